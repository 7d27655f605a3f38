/*
 * Builds the "FJ_AddAuthInfoAll" request on the main service, expecting a CloudSignAuthRes. Param
 * carries the holder's name, card, phone, a type code with its name, and a list of Img entries.
 */
package com.elvelin.framework.in24.sub_auth;

import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthRes;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class AddSubAuthorizationReq extends BaseRequest {
    public AddSubAuthorizationReq(Param param) {
        super(ApiConstants.MAIN_SERVICE, "FJ_AddAuthInfoAll", param, CloudSignAuthRes.class);
    }

    public static class Param implements Serializable {
        public Param(String authName, String authCart, String authPhone, String type, String typeName, List<Img> Imglist) {
            AuthName = authName;
            AuthCart = authCart;
            AuthPhone = authPhone;
            Type = type;
            TypeName = typeName;
            this.Imglist = Imglist;
        }

        public String AuthName;
        public String AuthCart;
        public String AuthPhone;
        public String Type;
        public String TypeName;
        public List<Img> Imglist;
    }

    /**
     * Each entry pairs an image as a Base64 string with an int style, and both are stored as
     * given.
     */
    public static class Img implements Serializable {
        public Img(String imgBase64, int style) {
            ImgBase64 = imgBase64;
            this.style = style;
        }
        int style;
        String ImgBase64;
    }
}
