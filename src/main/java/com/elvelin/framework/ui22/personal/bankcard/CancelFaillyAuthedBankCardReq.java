/*
 * Request for the CancelBankAccount action on the bank account endpoint, sent with the order id of
 * one card and read back as a plain BaseResponse.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class CancelFaillyAuthedBankCardReq extends BaseRequest {
    public CancelFaillyAuthedBankCardReq(String orderId) {
        super(
                ApiConstants.bankAccountUrl,
                "CancelBankAccount",
                new Param(orderId),
                BaseResponse.class
        );
    }

    /**
     * Request body; its single field is named OrderId.
     */
    public static class Param implements Serializable {
        public String OrderId;

        public Param(String orderId) {
            this.OrderId = orderId;
        }
    }
}
