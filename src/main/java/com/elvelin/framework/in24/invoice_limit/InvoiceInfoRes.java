/*
 * Holds the reply to the invoice-limit query: a Data object with the SFKP flag and the maximum
 * invoice amount, both as strings.
 */
package com.elvelin.framework.in24.invoice_limit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class InvoiceInfoRes extends BaseResponse {
    public Invoice Data;

    public static class Invoice implements Serializable {
        String SFKP;
        String InvoiceMaxMoney;
    }
}
