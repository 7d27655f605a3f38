/*
 * A request for one province's cities, sent to the bank-info endpoint as GetBankInfoCityList with
 * the province code as its only parameter.
 */
package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import config.ApiConstants;
import request.BaseRequest;

import java.io.Serializable;

public class GetCitiesReq extends BaseRequest {

    public GetCitiesReq(String provinceCode) {
        super(ApiConstants.BANK_INFO_URL, "GetBankInfoCityList", new Param(provinceCode), CitiesRes.class);
    }

    public static class Param implements Serializable {
        /**
         * This has the same name as the province code field in ProvincesRes.
         */
        String PVCSEQ;

        public Param(String provinceCode) {
            this.PVCSEQ = provinceCode;
        }
    }
}
