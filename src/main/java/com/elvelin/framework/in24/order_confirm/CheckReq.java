/*
 * Request to the CheckDzOrderStock service at ApiConstants.SERVICE_URL that sends a single order
 * id and decodes the reply as CheckRes.
 */
package com.elvelin.framework.in24.order_confirm;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class CheckReq extends BaseRequest {
    public CheckReq(String orderId) {
        super(ApiConstants.SERVICE_URL, "CheckDzOrderStock", new Param(orderId), CheckRes.class);
    }

    public static class Param implements Serializable {
        public String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }
}
