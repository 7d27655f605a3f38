/*
 * Describes the CustomerBillRecord call on the invoice API, sent with no parameter object and
 * answered by an InvoiceManageRes.
 */
package com.elvelin.framework.ui23.invoice_manage;

import config.ApiConstants;
import request.BaseRequest;

public class CustomerBillRecordReq extends BaseRequest<InvoiceManageRes>{

    public CustomerBillRecordReq() {
        super(ApiConstants.INVOICE_API, "CustomerBillRecord", null, InvoiceManageRes.class);
    }
}
