/*
 * Handles a tap that raises a goods row's rejected count in pendingMap by one, which lowers its
 * signed count, and then redraws the row's counters.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.view.View;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;

public class AcceptIncrementListener implements View.OnClickListener {
    public final GoodsAdapter adapter;
    public final OrderGoodsInfoModel model;
    public final MultiOrderToReceiveActivity.GoodsViewHolder holder;
    public final int qty;

    public AcceptIncrementListener(GoodsAdapter adapter, OrderGoodsInfoModel model, int qty, MultiOrderToReceiveActivity.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.qty = qty;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final Integer _pending = (Integer) adapter.observer.activity.vm.pendingMap.get(model);
        // qty is the row's total, captured when the row was bound. With qty 5, a stored 5 becomes
        // 6 and the tap is ignored, so the rejected count never exceeds the total.
        final int pending = (_pending == null || _pending == 0) ? 1 : _pending + 1;
        if (pending <= qty) {
            adapter.observer.activity.vm.pendingMap.put(model, pending);
            GoodsAdapter.refreshCounts(adapter, holder, pending, qty);
        }
    }
}
