/*
 * Request that uploads one Base64 image as UploadIDBase64ReturnInfo to the upload host and expects
 * an IDCardInfoResponse in reply.
 */
package com.elvelin.framework.activity;

import com.elvelin.framework.register.response.IDCardInfoResponse;

import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;

public class ModifyPersonInLawOrContactImgUploadReq extends BaseRequest {

    public ModifyPersonInLawOrContactImgUploadReq(String fileName, String imgBase64Str, boolean isOnlineUpload) {
        super(AppConfig.UPLOAD_HOST, "UploadIDBase64ReturnInfo", new Param(fileName, imgBase64Str, isOnlineUpload), IDCardInfoResponse.class);
    }

    public static class Param implements Serializable {
        String fileName;
        String fileBase64Str;
        String imgType;

        public Param(String fileName, String imgBase64Str,  boolean isOnlineContacts) {
            // The constructor's isOnlineUpload flag arrives here: imgType is "other" when it is
            // true and "noOCR" when it is false.
            this.imgType = isOnlineContacts ? "other" : "noOCR";
            this.fileName = fileName;
            this.fileBase64Str = imgBase64Str;
        }

    }

}
