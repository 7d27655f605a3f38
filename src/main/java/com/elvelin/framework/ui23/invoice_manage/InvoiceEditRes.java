/*
 * Reply to the invoice save request; its Data holds the type, html and order id that the edit
 * screen forwards to the signing activity.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class InvoiceEditRes extends BaseResponse {
    public Data Data;
    public static class Data implements Serializable {
        public String type;
        public String html;
        public String orderId;
    }
}
