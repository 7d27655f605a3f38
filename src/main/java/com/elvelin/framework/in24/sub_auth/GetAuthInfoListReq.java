/*
 * Request with no parameters that calls GetFjClientInfoList on the API URL and parses the reply as
 * GetAuthInfoList2Res.
 */
package com.elvelin.framework.in24.sub_auth;

import config.ApiConstants;
import request.BaseRequest;

public class GetAuthInfoListReq extends BaseRequest {
    public GetAuthInfoListReq() {
        super(ApiConstants.API_URL,
                "GetFjClientInfoList", null, GetAuthInfoList2Res.class);
    }
}
