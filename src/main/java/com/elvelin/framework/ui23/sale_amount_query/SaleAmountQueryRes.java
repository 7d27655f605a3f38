/*
 * Reply model for the brand sales query, nested brand, then month, then product: Data holds the
 * brand list, each brand holds monthly totals, and each month holds per-product totals in Detail.
 */
package com.elvelin.framework.ui23.sale_amount_query;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

public class SaleAmountQueryRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<BrandSaleAmount> BrandList;
    }

    /**
     * Implementing ListBottomDialog.Item lets brands go straight into the activity's bottom list,
     * with getName supplying BrandName as the label.
     */
    public static class BrandSaleAmount implements Serializable, ListBottomDialog.Item {
        String BrandName;
        public List<BrandMonthSaleAmount> Month;
        boolean IsSelected;

        @Override
        public String getName() {
            return BrandName;
        }
    }

    public static class BrandMonthSaleAmount implements Serializable {
        public String Month;
        public String Amount;
        public int Quantity;
        public List<BrandMonthProductSaleAmount> Detail;
        /**
         * Toggled by the activity's month card to show or hide Detail.
         */
        public boolean open;
    }

    public static class BrandMonthProductSaleAmount implements Serializable {
        public String SortName;
        public String Amount;
        public int Quantity;
    }
}
