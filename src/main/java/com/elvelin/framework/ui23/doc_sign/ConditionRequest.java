/*
 * Builds the request for the document-list filter options: it sends no body and parses the reply
 * as GetSignedDocFiltersRes.
 */
package com.elvelin.framework.ui23.doc_sign;

import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;

import config.AppConfig;
import request.BaseRequest;

public class ConditionRequest extends BaseRequest {
    public ConditionRequest() {
        super(AppConfig.DOC_SIGN_URL, "Yqz_Condition_YQ", null, GetSignedDocFiltersRes.class);
    }
}
