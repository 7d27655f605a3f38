/*
 * Request with no parameters whose endpoint depends on the flag: Yqz_GetClientMSSPID when yqz is
 * true and FJ_GetAuthInfoMSSPID otherwise, both parsed as CloudSignGetMsspIdRes.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.cloud_sign.Bean.CloudSignGetMsspIdRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetMsspIdReq extends BaseRequest {
    public GetMsspIdReq(boolean yqz) {
        super(ApiConstants.API_URL,
                yqz ? "Yqz_GetClientMSSPID" : "FJ_GetAuthInfoMSSPID", null, CloudSignGetMsspIdRes.class);
    }
}
