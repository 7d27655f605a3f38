/*
 * Builds the regular change-password request, calling ChangePassword on CHANGE_PASSWORD_API with
 * the old password, new password and code, and BaseResponse as the reply type.
 */
package com.elvelin.framework.welcome;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ModifyPswConfirmReq extends BaseRequest {//常规修改密码接口
    public ModifyPswConfirmReq(String oldPassword, String newPassword, String code) {
        super(ApiConstants.CHANGE_PASSWORD_API, "ChangePassword",
                new Param(oldPassword, newPassword, code), BaseResponse.class);
    }

    /**
     * Carries the three values unchanged under the names OldPWD, NewPWD and code.
     */
    public static class Param implements Serializable {
        String OldPWD;
        String NewPWD;
        String code;

        public Param(String oldPassword, String newPassword, String code) {
            OldPWD = oldPassword;
            NewPWD = newPassword;
            this.code = code;
        }
    }
}
