/*
 * Builds the paged GetInvoiceInfo request to the invoice API: it packs the date range,
 * business-organization id, page and page size into Param and names InvoiceListRes as the response
 * type. InvoiceListViewModel.loadInvoices creates it with a page size of 20.
 */
package com.elvelin.framework.in24.invoive_list;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class InvoiceListReq extends BaseRequest {
    public InvoiceListReq(String begin_time, String end_time, String BusiOrgId, int page, int pageSize) {
        super(ApiConstants.INVOICE_API_URL,
                "GetInvoiceInfo",
                new Param(begin_time, end_time, BusiOrgId, page, pageSize),
                InvoiceListRes.class);
    }

    public static class Param implements Serializable {
        /**
         * Filled as YYYYMMDD with a zero-padded month and day, the same format as end_time.
         */
        String begin_time;
        String end_time; //YYYYMMDD
        String BusiOrgId;
        int page;
        int pageSize;

        public Param(String begin_time, String end_time, String BusiOrgId, int page, int pageSize) {
            this.begin_time = begin_time;
            this.end_time = end_time;
            this.BusiOrgId = BusiOrgId;
            this.page = page;
            this.pageSize = pageSize;
        }
    }
}
