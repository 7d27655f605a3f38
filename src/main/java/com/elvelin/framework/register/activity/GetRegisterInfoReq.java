/*
 * Request for the GetRegistrationInfo call on the registration service: it sends the order id and
 * expects a RegisterInfoResponse, and the view model uses it to refill a saved registration.
 */
package com.elvelin.framework.register.activity;

import com.elvelin.framework.register.response.RegisterInfoResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetRegisterInfoReq extends BaseRequest {
    public GetRegisterInfoReq(String orderId) {
        super(ApiConstants.REGISTER_SERVICE_URL, "GetRegistrationInfo",
                new Param(orderId),
                RegisterInfoResponse.class);
    }

    public static class Param implements Serializable{
        public String orderId;

        public Param(String orderId) {
            this.orderId = orderId;
        }
    }
}
