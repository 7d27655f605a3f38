/*
 * Builds the request that sends a base64 image to the "IdCardFrontOcr" action and parses the reply
 * as IdCardRes.
 */
package com.elvelin.framework.in24.first_auth;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class IdCardReq extends BaseRequest<IdCardRes> {
    public IdCardReq(String imgBase64) {
        super(ApiConstants.BASE_URL, "IdCardFrontOcr", new Param(imgBase64), IdCardRes.class);
    }

    public static class Param implements Serializable {
        public String imgBase64;

        public Param(String imgBase64) {
            this.imgBase64 = imgBase64;
        }
    }
}
