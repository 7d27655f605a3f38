/*
 * Reply whose Data is one ResResource.Img object, not a whole record or a list.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;

/**
 * UploadCreditFile 的返回：上传后的图片（ImageId、ImageUrl）。
 */
public class ResourceImgUploadRes extends BaseResponse {
    public ResResource.Img Data;
}
