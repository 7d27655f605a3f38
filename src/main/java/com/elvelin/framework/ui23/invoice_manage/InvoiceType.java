/*
 * Lists the three invoice types, each with a two-digit id and a display name for the bottom list
 * dialog.
 */
package com.elvelin.framework.ui23.invoice_manage;

import com.elvelin.framework.ui22.widget.ListBottomDialog;

public enum InvoiceType implements ListBottomDialog.Item {

    NORMAL_ELEC("03", "普通发票（电子）"),
    NORMAL_PAPER("02","普通发票（纸质）"),
    INCRE_VALUE("01","增值税专用发票");

    String id;
    String name;

    InvoiceType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any other id, including null; a new constant also needs a branch here.
     */
    public static InvoiceType getById(String id) {
        if("03".equals(id)) {
            return InvoiceType.NORMAL_ELEC;
        } else if("02".equals(id)) {
            return InvoiceType.NORMAL_PAPER;
        } else if("01".equals(id)) {
            return InvoiceType.INCRE_VALUE;
        }
        return null;
    }

}
