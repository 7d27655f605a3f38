/*
 * Describes the GetCustomerBillInfo call on the invoice API, answered by an InvoiceInfoRes, and
 * offers a canned reply.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

import config.ApiConstants;
import request.BaseRequest;

public class CustomerBillInfoReq extends BaseRequest<InvoiceInfoRes>{

    public CustomerBillInfoReq() {
        super(ApiConstants.INVOICE_API, "GetCustomerBillInfo", null, InvoiceInfoRes.class);
    }

    @Override
    public InvoiceInfoRes mockResponse() {
        InvoiceInfoRes res = new InvoiceInfoRes();
        // The mock reply has a success code but leaves Data null, so callers take the success path
        // and get no invoice.
        res.Code = BaseResponse.CODE_SUCCESS;
        return res;
    }
}
