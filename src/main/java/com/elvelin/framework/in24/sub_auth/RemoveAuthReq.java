/*
 * Builds the "DeleteFjClient" request from an Auth's name, phone and card number, answered as
 * CommonRes.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class RemoveAuthReq extends BaseRequest{
    /**
     * data must be non-null; its AuthCard is sent under the field name AuthIdCard.
     */
    public RemoveAuthReq(GetAuthInfoList2Res.Auth data) {
        super(ApiConstants.BASE_URL, "DeleteFjClient", new Param(data.AuthName, data.AuthPhone, data.AuthCard),
                CommonRes.class);
    }

    public static class Param implements Serializable {
        String AuthName;
        String AuthPhone;
        String AuthIdCard;

        public Param(String authName, String authPhone, String authCard) {
            AuthName = authName;
            AuthPhone = authPhone;
            AuthIdCard = authCard;
        }
    }
}
