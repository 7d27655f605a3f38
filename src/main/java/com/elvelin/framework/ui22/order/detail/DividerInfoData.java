/*
 * Marks a divider row: view type 3 makes OrderDetailAdapter inflate the divider layout and bind
 * nothing.
 */
package com.elvelin.framework.ui22.order.detail;

public class DividerInfoData implements OrderDetailInfoData {
    @Override
    public int getViewType() {
        return 3;
    }
}
