/*
 * Builds the "Yqz_ChangeAuthInfo" request on the main service and expects a CommonRes. Param
 * carries the name, card and phone, a list of Img entries pairing a Base64 string with a style,
 * and a verification code as a plain string.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class ChangeFirstAuthorizationReq extends BaseRequest {
    public ChangeFirstAuthorizationReq(Param param) {
        super(ApiConstants.MAIN_SERVICE, "Yqz_ChangeAuthInfo", param, CommonRes.class);
    }

    public static class Param implements Serializable {

        public Param(String authName, String authCart, String authPhone, List<Img> Imglist, String code) {
            AuthName = authName;
            AuthCart = authCart;
            AuthPhone = authPhone;
            this.Imglist = Imglist;
            Code = code;
        }

        /**
         * Type is fixed to "5" for every instance and, unlike the other Param fields, is not a
         * constructor argument.
         */
        public String Type = "5";
        public String AuthName;
        public String AuthCart;
        public String AuthPhone;
        public List<Img> Imglist;
        public String Code;
    }

    public static class Img implements Serializable {

        public Img(String base64, int style) {
            this.base64 = base64;
            this.style = style;
        }

        String base64;
        int style;
    }
}
