/*
 * Reply to CustomerBillRecord, carrying the Receive flag and the recorded BillType.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class InvoiceManageRes extends BaseResponse{

    public Data Data;

    public static class Data implements Serializable{

        /**
         * When true, InvoiceManageViewModel goes on to fetch the invoice details.
         */
        boolean Receive;

        String BillType;

        public Data() {
        }

        public Data(boolean Receive, String BillType) {
            this.Receive = Receive;
            this.BillType = BillType;
        }
    }
}
