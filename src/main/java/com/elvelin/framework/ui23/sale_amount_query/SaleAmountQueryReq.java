/*
 * Builds the "GetBrandSales" request to ApiConstants.SERVICE_URL, carrying the start and end month
 * strings as a Serializable parameter and naming SaleAmountQueryRes as the reply type.
 */
package com.elvelin.framework.ui23.sale_amount_query;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class SaleAmountQueryReq extends BaseRequest {
    public SaleAmountQueryReq(String startMonth, String endMonth) {
        super(ApiConstants.SERVICE_URL, "GetBrandSales", new Param(startMonth, endMonth), SaleAmountQueryRes.class);
    }

    public static class Param implements Serializable {
        String startMonth;
        String endMonth;

        public Param(String startMonth, String endMonth) {
            this.startMonth = startMonth;
            this.endMonth = endMonth;
        }
    }
}
