/*
 * A plain holder with no logic; isSelect is its only field that is not text.
 */
package com.elvelin.framework.register.entity;

import java.io.Serializable;

/**
 * 发票类型选项：类型编号、名称，以及是否选中。
 */
public class InvoiceTypeEntity implements Serializable {
    public String invoiceTypeId;
    public String invoiceTitle;
    public boolean isSelect;
}
