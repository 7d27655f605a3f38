/*
 * Request that sends only the order id to the SignatureCreditInformation action and expects a
 * plain BaseResponse; its mock reports success through BaseResponse.success().
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ResourceSubmitConfirmReq extends BaseRequest<BaseResponse> {

    public ResourceSubmitConfirmReq(String orderId) {
        super(ApiConstants.CREDIT_URL, "SignatureCreditInformation", new Param(orderId), BaseResponse.class);
    }

    @Override
    public BaseResponse mockResponse() {
        return BaseResponse.success();
    }

    public static class Param implements Serializable{
        String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }

}
