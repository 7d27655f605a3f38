/*
 * Builds the batch check request sent to the BatchLogiCheck endpoint at ApiConstants.BASE_URL. It
 * carries a type code and the list of order items, and expects a BaseResponse as the reply type.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import com.elvelin.framework.http.BaseResponse;

import config.ApiConstants;
import request.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class MultiOrderToReceiveReq extends BaseRequest {

    public MultiOrderToReceiveReq(int type, List data) {
        super(ApiConstants.BASE_URL, "BatchLogiCheck", new Param(type, data), BaseResponse.class);
    }

    public static class Param implements Serializable {
        int Type;
        List<MultiReceiveReq.Item> OrderParas;

        public Param(int type, List<MultiReceiveReq.Item> data) {
            Type = type;
            OrderParas = data;
        }
    }
}
