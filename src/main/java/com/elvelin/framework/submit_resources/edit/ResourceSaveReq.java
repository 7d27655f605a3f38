/*
 * Request that saves a resource record through the AddCreditInformation action. The body Param
 * copies the order id, the credit type code and name from the Item, and the ImageId of each image,
 * in list order, when it is constructed.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class ResourceSaveReq extends BaseRequest<ResourceSaveRes> {

    public ResourceSaveReq(String orderId, ResourcesConditionRes.Item type, List<Image> images) {
        super(ApiConstants.CREDIT_URL, "AddCreditInformation", new Param(orderId,type, images), ResourceSaveRes.class);
    }

    /**
     * The mock returns code "9999" with a local-debugging message instead of a saved result.
     */
    @Override
    public ResourceSaveRes mockResponse() {
        ResourceSaveRes r = new ResourceSaveRes();
        r.Code = "9999";
        r.Message = "保存资料接口处于本地调试状态";
        return r;
    }



    public static class Img implements Serializable{
        String imageId;

        public Img(String imageId) {
            this.imageId = imageId;
        }
    }

    public static class Param implements Serializable {
        //新增时为空
        String orderId;

        int creditType;
        String creditTypeName;
        List<Img> imgList;

        /**
         * Each Image must already hold imageInfo with an ImageId, meaning it has been uploaded;
         * only the ids are sent, not the image data.
         */
        public Param(String orderId, ResourcesConditionRes.Item type, List<Image> images){
            this.orderId = orderId;
            this.creditType = type.type;
            this.creditTypeName = type.typeName;
            this.imgList = new ArrayList<>(images.size());
            for (Image image : images) {
                imgList.add(new Img(image.imageInfo.ImageId));
            }
        }
    }
}
