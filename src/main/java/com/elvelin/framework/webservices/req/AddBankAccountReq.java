/*
 * Request for the AddBankAccount operation on the user service, carrying name, bank code, account
 * number, province and city, with the reply read as AddBankCardRes.
 */
package com.elvelin.framework.webservices.req;

import com.elvelin.framework.bank_card.AddBankCardRes;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class AddBankAccountReq extends BaseRequest {
    public AddBankAccountReq(String name, String bankCode, String bankAccount, String province, String city) {
        super(ApiConstants.USER_SERVICE, "AddBankAccount", new Param(name, bankCode, bankAccount, province, city), AddBankCardRes.class);
    }

    @Override
    public AddBankCardRes mockResponse() {
        AddBankCardRes res = new AddBankCardRes();
        res.Code = BaseResponse.CODE_SUCCESS;
        res.Data = new AddBankCardRes.Data();
        res.Data.OrderId = "123";

        return res;
    }

    public static class Param implements Serializable {
        public String Name;
        public String BankCode;
        public String BankAccount;
        public String Province;
        public String City;

        /**
         * Arguments are copied as given with no checks, so nulls pass through unchanged.
         */
        public Param(String name, String bankCode, String bankAccount, String province, String city) {
            this.Name = name;
            this.BankCode = bankCode;
            this.BankAccount = bankAccount;
            this.Province = province;
            this.City = city;
        }
    }
}
