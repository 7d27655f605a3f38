/*
 * Login request to the LoginNewMerge endpoint, whose response parses as LoginRolesResponse. The
 * password is upper-cased before it goes into the Param body, so it must not be null.
 */
package com.elvelin.framework.boot;

import com.elvelin.framework.activity.response.LoginRolesResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class LoginReq extends BaseRequest {
    public LoginReq(String account, String password) {
        super(ApiConstants.HOST_TYPE, "LoginNewMerge", new Param(account, password.toUpperCase()), LoginRolesResponse.class);
    }

    public static class Param implements Serializable {
        String Account, Password;

        public Param(String account, String password) {
            Account = account;
            Password = password;
        }
    }
}
