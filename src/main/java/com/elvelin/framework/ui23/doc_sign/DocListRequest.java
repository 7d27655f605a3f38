/*
 * Builds one page request for the document list, choosing between two endpoints and their request
 * bodies by mode.
 */
package com.elvelin.framework.ui23.doc_sign;

import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;

import config.AppConfig;
import request.BaseRequest;

public class DocListRequest extends BaseRequest {

    /**
     * In new mode the body carries the type and time filter ids with paging. Otherwise it carries
     * paging only, so typeId and timeId are ignored. Both replies parse as GetSignDocListRes.
     */
    public DocListRequest(boolean newMode, int page, int pageSize, int typeId, int timeId) {
        super(AppConfig.DOC_SIGN_URL, newMode ? "Yqz_FileList_YQ_New" : "Yqz_FileList_DQ", newMode ? new GetSignedDocListReq(typeId, timeId, page, pageSize) : new GetSignDocListReq(page, pageSize), GetSignDocListRes.class);
    }
}
