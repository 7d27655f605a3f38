/*
 * Sends a list of image URLs to ApiConstants.UPLOAD_REBACK_IMGS_URL under the method name
 * AddReBackImgs, wrapped in an UploadPicRequest, and parses the reply as UploadPicRes.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.repository.bean.response.UploadPicRes;

import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 批量添加图片到退货功能
 */
public class AddReBackImgsReq extends BaseRequest {

    public AddReBackImgsReq(List imgurls) {
        super(ApiConstants.UPLOAD_REBACK_IMGS_URL,"AddReBackImgs",new UploadPicRequest(imgurls),UploadPicRes.class);
    }
}
