/*
 * Builds the request that fetches logistics information for one order from the order endpoint,
 * wrapping the id in a serializable Param and expecting an OrderLogisticInfoResponse in reply.
 */
package com.elvelin.framework.ui22.order.detail;

import com.elvelin.framework.myshop.response.OrderLogisticInfoResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetOrderLogisticReq extends BaseRequest {

    public GetOrderLogisticReq(String orderId) {
        super(ApiConstants.ORDER_URL, ApiConstants.GET_ORDER_LOGISTIC, new Param(orderId), OrderLogisticInfoResponse.class);
    }

    public static class Param implements Serializable {
        String OrderID;

        public Param(String orderId) {
            OrderID = orderId;
        }
    }
}
