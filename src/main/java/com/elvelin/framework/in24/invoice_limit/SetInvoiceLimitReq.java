/*
 * Describes the SaveInvoiceLimit call on API v1, sending the typed limit in a Param object and
 * reading the reply as CommonRes.
 */
package com.elvelin.framework.in24.invoice_limit;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class SetInvoiceLimitReq extends BaseRequest {
    public SetInvoiceLimitReq(String invoiceLimit) {
        super(ApiConstants.apiV1, "SaveInvoiceLimit", new Param(invoiceLimit), CommonRes.class);
    }
    /**
     * Its field name InvoiceMaxMoney matches the field read back in InvoiceInfoRes.Invoice.
     */
    public static class Param implements Serializable {
        String InvoiceMaxMoney;

        public Param(String invoiceMaxMoney) {
            InvoiceMaxMoney = invoiceMaxMoney;
        }
    }
}
