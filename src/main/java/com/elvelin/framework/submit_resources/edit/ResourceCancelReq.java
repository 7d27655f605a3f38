/*
 * Cancels a credit-information order by id. It uses the "CancelCreditInformation" action on
 * CREDIT_INFORMATION_API and expects only a base response; the mock returns a plain success.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

public class ResourceCancelReq extends BaseRequest<BaseResponse> {

    /**
     * Request body whose only field is the order id given to the constructor.
     */
    public static class Param implements Serializable {
        String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }

    public ResourceCancelReq(String orderId) {
        super(ApiConstants.CREDIT_INFORMATION_API, "CancelCreditInformation", new Param(orderId), BaseResponse.class);
    }

    @Override
    public BaseResponse mockResponse() {
        return BaseResponse.success();
    }
}
