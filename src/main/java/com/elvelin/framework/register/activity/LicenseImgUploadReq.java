/*
 * Builds the UploadLicenseBase64ReturnInfo request, which sends the business license image as
 * base64 and expects a BusinessLicenseInfoResponse.
 */
package com.elvelin.framework.register.activity;

import com.elvelin.framework.register.response.BusinessLicenseInfoResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class LicenseImgUploadReq extends BaseRequest {
    public LicenseImgUploadReq(String base64Str) {
        super(ApiConstants.REGISTER_SERVICE_URL, "UploadLicenseBase64ReturnInfo", new Param(base64Str), BusinessLicenseInfoResponse.class);
    }

    public static class Param implements Serializable{

        String fileName = "1.jpeg";
        /**
         data:image/png;base64,
         */
        String fileBase64Str;

        public Param(String fileBase64Str) {
            // The data URI prefix is added here, so callers pass bare base64 text; the file is
            // always named 1.jpeg.
            this.fileBase64Str = "data:image/png;base64," + fileBase64Str;
        }

    }
}
