/*
 * Holds a title and a value shown side by side; the fixed view type 2 selects the adapter's
 * two-text row.
 */
package com.elvelin.framework.ui22.order.detail;

public class TextPairInfoData implements OrderDetailInfoData {

    public String title;
    public String value;

    public TextPairInfoData(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
