/*
 * Describes the SearchPayResult call to PAY_URL for one order, sending a Param of order id and
 * type and reading the reply as a BaseResponse.
 */
package com.elvelin.framework.pickshopping.ui;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class PaySituationReq extends BaseRequest {

    public PaySituationReq(String orderNo, String type) {
        super(
                ApiConstants.PAY_URL,
                "SearchPayResult",
                new Param(orderNo, type),
                BaseResponse.class
        );
    }

    /**
     * Serializable payload; the two constants are values for its type field.
     */
    public static class Param implements Serializable {

        public static final String TYPE_ONLINE_ORDER = "ASDM";
        public static final String TYPE_CHARGE_ORDER = "ASDP";

        String orderId;
        String type;

        public Param(String orderId, String type) {
            this.orderId = orderId;
            this.type = type;
        }
    }
}
