/*
 * Request named GetChangPasswordCode on AppConfig.apiPath, with a null third argument and replies
 * parsed as GetCodeRes.
 */
package com.elvelin.framework.welcome;

import config.AppConfig;
import request.BaseRequest;

public class ChangePasswordCodeReq extends BaseRequest<GetCodeRes> {
    public ChangePasswordCodeReq() {
        super(AppConfig.apiPath, "GetChangPasswordCode", null, GetCodeRes.class);
    }
}
