/*
 * Holds one category of asset payments: a title and remark for the group plus its items, each
 * pairing an asset usage entry with the amount applied to it.
 */
package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentGroup {
    public String title;
    public String remark;
    public List<PaymentItem> items = new ArrayList<>();

    public PaymentGroup(String title, String remark) {
        this.title = title;
        this.remark = remark;
    }

    public static class PaymentItem {
        public AssetInfoAndUsageSubItem usageItem;
        /**
         * Kept as a decimal string; readers parse it with DecimalUtil, and updateAmount rewrites
         * it in place.
         */
        public String amount;

        public PaymentItem(AssetInfoAndUsageSubItem usageItem, String amount) {
            this.usageItem = usageItem;
            this.amount = amount;
        }
    }
}
