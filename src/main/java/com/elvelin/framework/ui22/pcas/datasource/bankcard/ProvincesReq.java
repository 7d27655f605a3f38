package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import api.ApiConfig;
import request.BaseRequest;

public class ProvincesReq extends BaseRequest {

    public ProvincesReq() {
        super(ApiConfig.BANK_INFO_URL, "GetBankInfoProvinceList", null, ProvincesRes.class);
    }
}
