package com.elvelin.framework.in24.order_confirm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;

/**
 * Selection and quantities of the adjust-quantity screen: one item per goods line short of stock,
 * selected at first, at its ordered quantity (its total). Selected lines are submitted with their
 * adjusted quantity, unselected ones with 0 (no longer ordered).
 */
public class AdjustQuantityViewModel extends BaseViewModel {
    public final MutableLiveData<List<AdjustItem>> items = new MutableLiveData<>();
    private final CheckRes.Data data;

    public static class AdjustItem {
        public final CheckRes.Data2 goods;
        public boolean selected = true;
        /** The ordered quantity, the upper bound of quantity. */
        public final int total;
        public int quantity;
        /** The typed quantity is not a whole number from 1 to total. */
        public boolean invalid;

        AdjustItem(CheckRes.Data2 goods) {
            this.goods = goods;
            this.total = goods.OldQty;
            this.quantity = goods.OldQty;
        }
    }

    public AdjustQuantityViewModel(@NonNull Application application, CheckRes.Data data) {
        super(application);
        this.data = data;
        List<AdjustItem> list = new ArrayList<>();
        for (CheckRes.Data2 goods : data.StockCheckErrorList) {
            list.add(new AdjustItem(goods));
        }
        items.setValue(list);
    }

    public int getOrderId() {
        return data.OrderId;
    }

    private List<AdjustItem> list() {
        return items.getValue();
    }

    public void toggleSelected(AdjustItem item) {
        item.selected = !item.selected;
        items.setValue(list());
    }

    public void toggleSelectAll() {
        boolean select = !isAllSelected();
        for (AdjustItem item : list()) {
            item.selected = select;
        }
        items.setValue(list());
    }

    public boolean isAllSelected() {
        for (AdjustItem item : list()) {
            if (!item.selected) return false;
        }
        return !list().isEmpty();
    }

    public int getSelectedCount() {
        int count = 0;
        for (AdjustItem item : list()) {
            if (item.selected) count++;
        }
        return count;
    }

    public int getTotalQuantity() {
        int sum = 0;
        for (AdjustItem item : list()) {
            if (item.selected) sum += item.quantity;
        }
        return sum;
    }

    /** The typed text: a whole number from 1 to total becomes the quantity, anything else marks the row invalid. */
    public void setQuantity(AdjustItem item, String text) {
        try {
            int quantity = Integer.parseInt(text.trim());
            item.invalid = quantity < 1 || quantity > item.total;
            if (!item.invalid) item.quantity = quantity;
        } catch (NumberFormatException e) {
            item.invalid = true;
        }
    }

    public void increaseQuantity(AdjustItem item) {
        if (item.quantity < item.total) {
            item.quantity++;
            item.invalid = false;
            items.setValue(list());
        }
    }

    public void decreaseQuantity(AdjustItem item) {
        if (item.quantity > 1) {
            item.quantity--;
            item.invalid = false;
            items.setValue(list());
        }
    }

    /** The 1-based rows that are selected and hold an invalid quantity. */
    public List<Integer> getInvalidQuantityRows() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list().size(); i++) {
            if (list().get(i).selected && list().get(i).invalid) rows.add(i + 1);
        }
        return rows;
    }

    /** Whether a selected row's quantity is above its stock (NewQty). */
    public boolean hasQuantityExceedingStock() {
        for (AdjustItem item : list()) {
            if (item.selected && item.quantity > item.goods.NewQty) return true;
        }
        return false;
    }

    /** The lines to submit: OldQty as ordered, NewQty the selected row's quantity or 0 when unselected. */
    public List<CheckRes.Data2> getSubmitItems() {
        List<CheckRes.Data2> result = new ArrayList<>();
        for (AdjustItem item : list()) {
            CheckRes.Data2 line = new CheckRes.Data2();
            line.GoodsId = item.goods.GoodsId;
            line.OldQty = item.goods.OldQty;
            line.NewQty = item.selected ? item.quantity : 0;
            result.add(line);
        }
        return result;
    }
}
