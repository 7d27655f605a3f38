/*
 * Opens an InputDialog where the user types a goods row's rejected count, prefilled from
 * pendingMap. RejectCountInputListener checks the typed value and stores it, reading this
 * listener's adapter, model, holder and max.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.view.View;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.ui22.widget.InputDialog;

public class EditRejectCountListener implements View.OnClickListener {
    public final GoodsAdapter adapter;
    public final OrderGoodsInfoModel model;
    public final MultiOrderToReceiveActivity.GoodsViewHolder holder;
    public final int max;

    public EditRejectCountListener(GoodsAdapter adapter, OrderGoodsInfoModel model, int max, MultiOrderToReceiveActivity.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.max = max;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final Integer rejected = (Integer) adapter.observer.activity.vm.pendingMap.get(model);
        // A row with no entry yet is shown as 0, and the dialog is shown through the activity's
        // support fragment manager.
        InputDialog.newInstance("修改拒收数量", (rejected == null ? 0 : rejected) + "", 2, "确定", "取消", null).
                setListener(new RejectCountInputListener(this)).
                show(adapter.observer.activity.getSupportFragmentManager(), InputDialog.class.getSimpleName());
    }
}
