/*
 * Builds the GetToBeConfirmedOrderDataReq call on the order service, sending the order id in a
 * Param body and reading the reply as GetToBeConfirmedOrderDataRes.
 */
package com.elvelin.framework.code;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

/**
 * Fetches an order awaiting confirmation, to re-submit it.
 */
public class GetToBeCconfirmedOrderDataReq extends BaseRequest<GetToBeConfirmedOrderDataRes> {
    public GetToBeCconfirmedOrderDataReq(String orderId) {
        super(ApiConstants.ORDER_URL, "GetToBeConfirmedOrderData", new Param(orderId), GetToBeConfirmedOrderDataRes.class);
    }

    public static class Param implements Serializable {
        public String OrderId;

        public Param(String orderId) {
            OrderId = orderId;
        }
    }
}
