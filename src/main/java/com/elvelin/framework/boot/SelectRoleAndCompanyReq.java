/*
 * Request to the UserSelectClient endpoint that sends the chosen role id and client id; the reply
 * is a plain BaseResponse.
 */
package com.elvelin.framework.boot;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 选择角色和公司
 */
public class SelectRoleAndCompanyReq extends BaseRequest {
    public SelectRoleAndCompanyReq(String roleId, String clientId, boolean isCheckRole) {
        super(ApiConstants.HOST_TYPE, "UserSelectClient",
                new Param(roleId, clientId, isCheckRole), BaseResponse.class);
    }

    public static class Param implements Serializable {
        public String roleId;
        public String clientId;
        public int isCheckRole;

        public Param(String roleId, String clientId, boolean isCheckRole) {
            this.roleId = roleId;
            this.clientId = clientId;
            // The flag is sent as an int: true becomes 1 and false becomes 0.
            this.isCheckRole = isCheckRole ? 1 : 0;
        }
    }
}
