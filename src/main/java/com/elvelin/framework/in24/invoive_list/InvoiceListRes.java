/*
 * Response to GetInvoiceInfo: Data holds one page of invoices, and the view model reads TOTALROWS
 * from the first row of page 1 as the overall row count.
 */
package com.elvelin.framework.in24.invoive_list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class InvoiceListRes extends BaseResponse {

    public List<Invoice> Data;

    public static class Invoice implements Serializable {
        int TOTALROWS;// 总行数
        String SID;// 自增ID
        String ORGANNAME;// 门店名称
        String IDATE;// 开票日期
        // 用户名称
        String CLIENTNAME;
        String SUMMONEY;// 订单金额
        String PATH;// 发票附源
    }
}
