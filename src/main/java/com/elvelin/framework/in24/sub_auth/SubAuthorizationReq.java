/*
 * Builds the "ConfirmFjClient" request carrying a list of authorization ids under AuthIds,
 * answered as CommonRes.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class SubAuthorizationReq extends BaseRequest {
    public SubAuthorizationReq(List<String> auths) {
        super(ApiConstants.BASE_URL, "ConfirmFjClient", new Param(auths), CommonRes.class);
    }

    public static class Param implements Serializable {
        public List<String> AuthIds;

        public Param(List<String> authIds) {
            AuthIds = authIds;
        }
    }
}
