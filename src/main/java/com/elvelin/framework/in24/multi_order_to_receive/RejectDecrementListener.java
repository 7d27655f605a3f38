/*
 * Handles the reject minus button by lowering the row's rejected count in pendingMap by one and
 * redrawing its counters, so the signed count rises by one. The logic is the same as in
 * AcceptDecrementListener.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.view.View;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;

public class RejectDecrementListener implements View.OnClickListener {
    public final GoodsAdapter adapter;
    public final OrderGoodsInfoModel model;
    public final MultiOrderToReceiveActivity.GoodsViewHolder holder;
    public final int qty;

    public RejectDecrementListener(GoodsAdapter adapter, OrderGoodsInfoModel model, MultiOrderToReceiveActivity.GoodsViewHolder holder, int qty) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.qty = qty;
    }

    @Override
    public void onClick(View v) {
        final Integer _pending = (Integer) adapter.observer.activity.vm.pendingMap.get(model);
        // A missing or zero entry maps to -1, which the check skips, so counts stay at or above
        // zero. For example, a stored 1 becomes 0.
        final int pending = (_pending == null || _pending == 0) ? -1 : _pending - 1;
        if (pending >= 0) {
            adapter.observer.activity.vm.pendingMap.put(model, pending);
            GoodsAdapter.refreshCounts(adapter, holder, pending, qty);
        }
    }
}
