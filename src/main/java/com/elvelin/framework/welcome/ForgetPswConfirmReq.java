/*
 * Builds the request that sets a new password from an account and a verification code, calling
 * RecoredPassword on PASSWORD_API with BaseResponse as the reply type.
 */
package com.elvelin.framework.welcome;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ForgetPswConfirmReq extends BaseRequest {//找回密码接口
    public ForgetPswConfirmReq(String account, String psw, String code) {
        super(ApiConstants.PASSWORD_API, "RecoredPassword",
                new Param(account, psw, code), BaseResponse.class);
    }

    /**
     * Holds the account, new password and check code exactly as passed; nothing is trimmed or
     * checked here.
     */
    public static class Param implements Serializable {
        String Account;
        String NewPwd;
        String CheckCode;

        public Param(String account, String psw, String code) {
            Account = account;
            NewPwd = psw;
            CheckCode = code;
        }
    }
}
