/*
 * Request that uploads one image, given as a base64 string, under a credit type to the
 * UploadCreditFile action at ApiConstants.CREDIT_URL, parsing the reply as ResourceImgUploadRes.
 * Param is the request body: creditType is copied from the Item's type and the image is wrapped in
 * Img.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ResourceImgUploadReq extends BaseRequest<ResourceImgUploadRes> {

    public ResourceImgUploadReq(ResourcesConditionRes.Item type, String base64) {
        super(ApiConstants.CREDIT_URL, "UploadCreditFile", new Param(type, base64), ResourceImgUploadRes.class);
    }

    /**
     * The mock reply returns code "9999" and a message saying the upload is in local debugging, so
     * no upload result is produced.
     */
    @Override
    public ResourceImgUploadRes mockResponse() {
        ResourceImgUploadRes r = new ResourceImgUploadRes();
        r.Code = "9999";
        r.Message = "上传图片接口本地调试中...";
        return r;
    }

    public static class Img implements Serializable{
        String imgBase64;

        public Img(String imgBase64) {
            this.imgBase64 = imgBase64;
        }
    }
    public static class Param implements Serializable{
        int creditType;
        Img img;
        public Param(ResourcesConditionRes.Item type, String base64) {
            // The Item must be non-null, because its type is read here.
            this.creditType = type.type;
            this.img = new Img(base64);
        }
    }
}
