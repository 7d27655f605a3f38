/*
 * Builds the request that sends a code, an optional Mcode and a money amount to the
 * "Yqz_ClientBankCheckMoney" endpoint at the base URL, with CommonRes as the reply type.
 */
package com.elvelin.framework.cloud_sign;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class ActiveCloudSignValidationReq extends BaseRequest {

    public static class Param implements Serializable {
        String Code;
        String Mcode;
        String Money;

        public Param(String code, String mcode, String money) {
            this.Code = code;
            // A null Mcode is sent as an empty string, while code and money are passed as given.
            this.Mcode = mcode == null ? "" : mcode;
            this.Money = money;
        }
    }

    public ActiveCloudSignValidationReq(String code, String mcode, String money) {
        super(ApiConstants.baseUrl, "Yqz_ClientBankCheckMoney", new Param(code, mcode, money), CommonRes.class);
    }
}
