/*
 * Builds the request that sends a phone number and its verification code to the
 * "Yqz_ChangeAuthInfoPhone" action and parses the reply as CommonRes.
 */
package com.elvelin.framework.in24.first_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ChangeFirstAuthorizationPhoneReq extends BaseRequest<CommonRes> {
    public ChangeFirstAuthorizationPhoneReq(String phone, String code) {
        super(ApiConstants.BASE_URL, "Yqz_ChangeAuthInfoPhone", new Param(phone, code), CommonRes.class);
    }

    public static class Param implements Serializable {
        public String Phone, Code;
        /**
         * Fixed at "4", the same type FirstAuthViewModel.sendCode passes to GetCodeReq when it
         * requests the code.
         */
        public String Type = "4";
        public Param(String phone, String code) {
            Phone = phone;
            Code = code;
        }
    }
}
