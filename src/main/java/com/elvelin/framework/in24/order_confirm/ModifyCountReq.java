/*
 * Request to UpdateDzOrderGoodItem that carries an order id and the goods lines to change, reusing
 * CheckRes.Data2 as the line type. The reply is decoded only as a BaseResponse.
 */
package com.elvelin.framework.in24.order_confirm;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class ModifyCountReq extends BaseRequest {
    public ModifyCountReq(int orderId, List<CheckRes.Data2> updateOrderInfo) {
        super(ApiConstants.SERVICE_URL, "UpdateDzOrderGoodItem", new Param(orderId, updateOrderInfo), BaseResponse.class);
    }

    public static class Param implements Serializable {
        /**
         * The list is stored as passed. OrderConfirmViewModel passes copies that have no
         * GoodsName.
         */
        List<CheckRes.Data2> updateOrderInfo;
        public int orderId;

        public Param(int orderId, List<CheckRes.Data2> updateOrderInfo) {
            this.orderId = orderId;
            this.updateOrderInfo = updateOrderInfo;
        }
    }
}
