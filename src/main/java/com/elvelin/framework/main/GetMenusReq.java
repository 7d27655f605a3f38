/*
 * Builds the "Build" request to the menu URL for one role, sending the role id in a serializable
 * Param and expecting a MenusResponse.
 */
package com.elvelin.framework.main;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetMenusReq extends BaseRequest {

    public GetMenusReq(String roleId) {
        super(ApiConstants.MENU_URL, "Build", new Param(roleId), MenusResponse.class);
    }

    public static class Param implements Serializable {
        String roleId;

        public Param(String roleId) {
            this.roleId = roleId;
        }
    }
}
