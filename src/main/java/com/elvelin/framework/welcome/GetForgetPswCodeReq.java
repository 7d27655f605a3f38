/*
 * A request asking the GetRecordCode method on PASSWORD_API to send a code for an account, with
 * replies read as GetCodeRes.
 */
package com.elvelin.framework.welcome;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetForgetPswCodeReq extends BaseRequest {//根据账号获取验证码的接口

    public GetForgetPswCodeReq(String account) {
        super(ApiConstants.PASSWORD_API, "GetRecordCode",
                new Param(account), GetCodeRes.class);
    }

    /**
     * Wraps the account string unchanged.
     */
    public static class Param implements Serializable {
        String Account;

        public Param(String account) {
            Account = account;
        }
    }
}
