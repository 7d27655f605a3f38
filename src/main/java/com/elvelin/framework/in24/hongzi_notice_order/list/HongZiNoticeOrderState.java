/*
 * Approval-state choices for the filter dialog: key is compared with an item's STATE, value is the
 * label returned by getName, and ALL carries an empty key.
 */
package com.elvelin.framework.in24.hongzi_notice_order.list;

import com.elvelin.framework.ui22.widget.ListBottomDialog;

public enum HongZiNoticeOrderState implements ListBottomDialog.Item {
    ALL("", "全部"),
    TO_CHECK("1", "待审批"),
    HANDLED("2", "已受理"),
    REJECTED("3","已拒绝");

    public String value;
    public String key;

    HongZiNoticeOrderState(String key, String name) {
        this.key = key;
        this.value = name;
    }

    @Override
    public String getName() {
        return value;
    }
}
