/*
 * Builds the UploadIDBase64ReturnInfo request, which sends one side of the ID card as base64 and
 * expects an IDCardInfoResponse; the view model sends one request per side.
 */
package com.elvelin.framework.register.activity;

import com.elvelin.framework.register.response.IDCardInfoResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class IDCardUploadReq extends BaseRequest {
    public IDCardUploadReq(String type, String base64Str) {
        super(ApiConstants.REGISTER_SERVICE_URL, "UploadIDBase64ReturnInfo", new Param(type, base64Str), IDCardInfoResponse.class);
    }

    public static class Param implements Serializable{
        public static final String FRONT = "front";
        public static final String BACK = "back";

        /**
         * front   back
         * 身份证正面照和反面照各请求一次
         */
        String imgType;
        String fileName = "1.jpeg";
        /**
         data:image/png;base64,
         */
        String fileBase64Str;

        public Param(String imgType, String fileBase64Str) {
            this.imgType = imgType;
            // The data URI prefix is added here, so callers pass bare base64 text; every upload
            // names its file 1.jpeg.
            this.fileBase64Str = "data:image/png;base64," + fileBase64Str;
        }

    }
}
