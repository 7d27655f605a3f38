/*
 * Builds the "CheckFjClientIsExistToBeReceived" request from a GetAuthInfoList2Res.Auth item and
 * expects a plain BaseResponse.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class CheckRemoveAuthReq extends BaseRequest {
    public CheckRemoveAuthReq(GetAuthInfoList2Res.Auth item) {
        // Only the item's AuthName and AuthPhone are copied into Param, so nothing else about the
        // item is sent.
        super(ApiConstants.MAIN_SERVICE, "CheckFjClientIsExistToBeReceived", new Param(item.AuthName, item.AuthPhone), BaseResponse.class);
    }

    public static class Param implements Serializable {
        public Param(String name, String phone) {
            AuthName = name;
            AuthPhone = phone;
        }

        String AuthName;
        String AuthPhone;
    }
}
