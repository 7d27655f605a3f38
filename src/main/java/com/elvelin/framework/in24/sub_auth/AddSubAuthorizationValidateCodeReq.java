/*
 * Builds the "CheckVerificationCode" request, which wraps the code and its type in
 * AddEditSubAuthorizationReq.Code next to the phone and expects a CommonRes.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class AddSubAuthorizationValidateCodeReq extends BaseRequest {
    public AddSubAuthorizationValidateCodeReq(String phone, String code, String type) {
        // Param is built inside the constructor, so callers pass only the three strings and never
        // handle the wrapper.
        super(ApiConstants.MAIN_SERVICE, "CheckVerificationCode", new Param(phone, new AddEditSubAuthorizationReq.Code(code, type)), CommonRes.class);
    }

    public static class Param implements Serializable {
        public Param(String authPhone, AddEditSubAuthorizationReq.Code verificationCode) {
            AuthPhone = authPhone;
            VerificationCode = verificationCode;
        }

        public String AuthPhone;
        public AddEditSubAuthorizationReq.Code VerificationCode;
    }
}
