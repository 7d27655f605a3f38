/*
 * Holds one line of text plus a view type chosen by the caller; OrderDetailAdapter binds this
 * class for types 0, 1 and 4.
 */
package com.elvelin.framework.ui22.order.detail;

public class TextInfoData implements OrderDetailInfoData {

    public String text;
    public int viewType;

    public TextInfoData(String text, int viewType) {
        this.text = text;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }


}
