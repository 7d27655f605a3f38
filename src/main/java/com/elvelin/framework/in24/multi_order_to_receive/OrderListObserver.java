/*
 * Turns each orderData update into a fresh GoodsAdapter on the activity's RecyclerView, or clears
 * the adapter when the update is null. It also holds the activity and the 9dp row spacing that the
 * adapter reads.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import androidx.lifecycle.Observer;

import java.util.List;

import utils.ListUtils;

/**
 * 订单信息监听
 *
 */
public class OrderListObserver implements Observer<List<Object>> {
    public final MultiOrderToReceiveActivity activity;
    public int topMargin;

    public OrderListObserver(MultiOrderToReceiveActivity activity) {
        this.activity = activity;
        topMargin = ListUtils.dp2px(activity, 9.0F);
    }

    @Override
    public void onChanged(List<Object> data) {
        updateList(data);
    }

    public void updateList(List<Object> list) {
        activity.rv.setAdapter(list == null ? null : new GoodsAdapter(this, list));
    }
}
