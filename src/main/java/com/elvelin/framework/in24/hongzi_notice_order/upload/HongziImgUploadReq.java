/*
 * Builds the "UploadRedFile" request to ApiConstants.SERVICE_URL, which carries one image given by
 * its local path; the reply is read as StringRes, and the upload chain uses its Data as the
 * uploaded URL.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.submit_resources.edit.ResourceImgUploadReq;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class HongziImgUploadReq extends BaseRequest {

    public HongziImgUploadReq(String path) {
        super(ApiConstants.SERVICE_URL, "UploadRedFile", new Param(path), StringRes.class);
    }

    public static class Param implements Serializable {

        ResourceImgUploadReq.Img img;

        public Param(String path) {
            img = new ResourceImgUploadReq.Img(path);
        }
    }
}
