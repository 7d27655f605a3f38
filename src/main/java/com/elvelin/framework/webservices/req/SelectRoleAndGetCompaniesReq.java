/*
 * Sends the chosen role id to the UserSelectRole operation on the login service and reads the
 * reply as LoginOrgansResponse.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.activity.response.LoginOrgansResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class SelectRoleAndGetCompaniesReq extends BaseRequest {
    public SelectRoleAndGetCompaniesReq(String roleId) {
        super(ApiConstants.LOGIN_SERVICE, "UserSelectRole", new Param(roleId), LoginOrgansResponse.class);
    }

    public static class Param implements Serializable {
        public String roleId;

        /**
         * The role id is stored exactly as given, null or blank included.
         */
        public Param(String roleId) {
            this.roleId = roleId;
        }
    }

}
