/*
 * Opens an InputDialog where the user types a goods row's signed count. SignCountInputListener
 * checks the value and converts it back into a rejected count in pendingMap, using this listener's
 * fields.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.view.View;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.ui22.widget.InputDialog;

public class EditSignCountListener implements View.OnClickListener {
    public final GoodsAdapter adapter;
    public final OrderGoodsInfoModel model;
    public final MultiOrderToReceiveActivity.GoodsViewHolder holder;
    public final int maxCount;

    public EditSignCountListener(GoodsAdapter adapter, OrderGoodsInfoModel model, int maxCount, MultiOrderToReceiveActivity.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.maxCount = maxCount;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A missing entry counts as no rejections. So maxCount 5 with nothing stored prefills 5,
        // and maxCount 5 with 2 rejected prefills 3.
        final Integer rejected = (Integer) adapter.observer.activity.vm.pendingMap.get(model);
        // The dialog edits the signed count, which is the total minus the rejected count
        InputDialog.newInstance("修改签收数量", (maxCount - (rejected == null ? 0 : rejected)) + "", 2, "确定", "取消", null).
                setListener(new SignCountInputListener(this)).
                show(adapter.observer.activity.getSupportFragmentManager(), InputDialog.class.getSimpleName());
    }
}
