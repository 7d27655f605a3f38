/*
 * Handles the reject plus button by raising the row's rejected count in pendingMap by one and
 * redrawing its counters, so the signed count falls by one.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.view.View;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;

public class RejectIncrementListener implements View.OnClickListener {
    public final GoodsAdapter adapter;
    public final OrderGoodsInfoModel model;
    public final MultiOrderToReceiveActivity.GoodsViewHolder holder;
    public final int qty;

    public RejectIncrementListener(GoodsAdapter adapter, OrderGoodsInfoModel model, int qty, MultiOrderToReceiveActivity.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.qty = qty;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final Integer _pending = (Integer) adapter.observer.activity.vm.pendingMap.get(model);
        // A missing entry starts at 1. The result is stored only while it stays within qty; for
        // example, qty 2 with 2 already rejected ignores the tap.
        final int pending = (_pending == null || _pending == 0) ? 1 : _pending + 1;
        if (pending <= qty) {
            adapter.observer.activity.vm.pendingMap.put(model, pending);
            GoodsAdapter.refreshCounts(adapter, holder, pending, qty);
        }
    }
}
