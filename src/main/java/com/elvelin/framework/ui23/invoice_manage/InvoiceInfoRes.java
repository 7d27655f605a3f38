/*
 * Reply to GetCustomerBillInfo; Data holds the invoice, or is null.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

public class InvoiceInfoRes extends BaseResponse{

    public InvoiceInfo Data;
}
