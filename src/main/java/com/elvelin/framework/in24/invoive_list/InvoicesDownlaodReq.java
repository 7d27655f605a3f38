/*
 * Builds the SendInvoiceEmail request to the invoice API, with a CommonRes response. Param turns
 * the chosen invoices into a comma-joined list of SIDs. That list goes into ALLCANCELNO when opAll
 * is set and into SELECTNO otherwise, so the server gets either "all except these" or "only
 * these".
 */
package com.elvelin.framework.in24.invoive_list;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;
import java.util.Set;

import config.ApiConstants;
import request.BaseRequest;

public class InvoicesDownlaodReq extends BaseRequest {

    public InvoicesDownlaodReq(String startDate, String endDate, String BusiOrgId
            , boolean opAll, Set<InvoiceListRes.Invoice> selectedInvoices, String email) {
        super(ApiConstants.INVOICE_API_URL,
                "SendInvoiceEmail",
                new Param(startDate, endDate, BusiOrgId,
                        opAll, selectedInvoices, email),
                CommonRes.class);
    }

    public static class Param implements Serializable {
        String STARTDATE;// YYYY-MM-DD，发票日期起始时间
        String ENDDATE; // 发票日期结束时间
        String BUSIORGID;// 单位GUID
        int OPALL;        // 是否全选：1 全选，0 选择部分
        String SELECTNO;           // 选中的订单id，多个用逗号隔开
        String ALLCANCELNO;        // 取消选中的订单id，多个用逗号隔开
        String EMAIL;            // 接收人邮箱

        public Param(String startDate, String endDate, String BusiOrgId,
                     boolean opAll, Set<InvoiceListRes.Invoice> selectedInvoices, String email) {
            STARTDATE = startDate;
            ENDDATE = endDate;
            BUSIORGID = BusiOrgId;
            OPALL = opAll?1:0;

            // A null or empty set leaves both id lists empty.
            if (selectedInvoices!=null && selectedInvoices.size()>0) {
                StringBuilder builder = new StringBuilder();
                for (InvoiceListRes.Invoice item:selectedInvoices) {
                    builder.append(item.SID);
                    builder.append(",");
                }
                // Drops the trailing comma: SIDs 7 and 9 give "7,9", in the set's iteration order.
                builder.deleteCharAt(builder.length()-1);

                if (opAll) {
                    ALLCANCELNO = builder.toString();
                } else {
                    SELECTNO = builder.toString();
                }
            }

            // Both id fields are always set, as empty strings when unused.
            if (ALLCANCELNO==null) ALLCANCELNO = "";
            if (SELECTNO==null) SELECTNO = "";

            EMAIL = email;
        }
    }
}
