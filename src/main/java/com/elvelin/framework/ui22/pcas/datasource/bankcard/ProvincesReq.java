/*
 * A request for the full province list from the bank-info endpoint; it takes no parameters, so
 * null is passed.
 */
package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import config.ApiConstants;
import request.BaseRequest;

public class ProvincesReq extends BaseRequest {

    public ProvincesReq() {
        super(ApiConstants.BANK_INFO_URL, "GetBankInfoProvinceList", null, ProvincesRes.class);
    }
}
