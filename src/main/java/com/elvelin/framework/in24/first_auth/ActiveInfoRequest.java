/*
 * Builds the client-info request for ActiveInfoViewModel, giving BaseRequest the CLIENT_INFO_URL
 * endpoint and CloudSignActiveInfoRes as its response class.
 */
package com.elvelin.framework.in24.first_auth;

import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;

import config.ApiConstants;
import request.BaseRequest;

public class ActiveInfoRequest extends BaseRequest {
    public ActiveInfoRequest() {
        super(ApiConstants.CLIENT_INFO_URL, "Yqz_ClientInfo_JH", null, CloudSignActiveInfoRes.class);
    }
}
