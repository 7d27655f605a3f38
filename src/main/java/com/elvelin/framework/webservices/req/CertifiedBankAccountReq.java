/*
 * Request for CertifiedBankAccount on the user service, sending order id, account number and money
 * amount, all as strings, and expecting only a plain BaseResponse.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class CertifiedBankAccountReq extends BaseRequest {
    public CertifiedBankAccountReq(String OrderId, String BankAccount, String Money) {
        super(ApiConstants.USER_SERVICE, "CertifiedBankAccount", new Param(OrderId, BankAccount, Money), BaseResponse.class);
    }

    @Override
    public BaseResponse mockResponse() {
        return BaseResponse.success();
    }

    public static class Param implements Serializable {
        /**
         * Unlike the other Param classes, these fields are package-private, and they are set only
         * through the constructor.
         */
        String OrderId;
        String BankAccount;
        String Money;

        public Param(String OrderId, String BankAccount, String Money) {
            this.OrderId = OrderId;
            this.BankAccount = BankAccount;
            this.Money = Money;
        }
    }
}
