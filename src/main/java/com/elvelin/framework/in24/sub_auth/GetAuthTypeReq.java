/*
 * Request with no parameters for FJ_GetAuthType whose reply is parsed as CloudSignAuthTypesRes;
 * SubAuthTypeViewModel sends it on construction to load the auth types.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthTypesRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetAuthTypeReq extends BaseRequest {
    public GetAuthTypeReq() {
        super(ApiConstants.API_URL,
                "FJ_GetAuthType", null, CloudSignAuthTypesRes.class);
    }
}
