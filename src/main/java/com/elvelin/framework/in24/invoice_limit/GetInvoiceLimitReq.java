/*
 * Describes the GetInvoiceLimit call on API v1, which sends no parameters and whose reply is read
 * as InvoiceInfoRes.
 */
package com.elvelin.framework.in24.invoice_limit;

import config.ApiConstants;
import request.BaseRequest;

public class GetInvoiceLimitReq extends BaseRequest {
    public GetInvoiceLimitReq() {
        super(ApiConstants.apiV1, "GetInvoiceLimit", null, InvoiceInfoRes.class);
    }
}
