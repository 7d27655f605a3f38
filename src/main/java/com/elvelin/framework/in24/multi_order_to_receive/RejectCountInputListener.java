/*
 * Checks the rejected count typed into the dialog opened by EditRejectCountListener, stores it in
 * pendingMap, and redraws the row.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.util.ToastUtil;

import java.io.Serializable;

public class RejectCountInputListener implements InputDialog.Listener {
    public final EditRejectCountListener owner;

    public RejectCountInputListener(EditRejectCountListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConfirm(String editText, Serializable payload) {
        // Empty or non-numeric input becomes -1, so it falls into the below-zero message;
        // returning false leaves pendingMap untouched.
        int count;
        try {
            count = editText == null || editText.isEmpty() ? -1 : Integer.parseInt(editText);
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count < 0) {
            ToastUtil.showMessage("输入的数值最小为0");
            return false;
        }
        // With max 5, typing 7 is refused, while typing 5 is stored and the row shows 0 signed.
        if (count > owner.max) {
            ToastUtil.showMessage("输入的数值超过商品总数：" + owner.max);
            return false;
        }
        owner.adapter.observer.activity.vm.pendingMap.put(owner.model, count);
        GoodsAdapter.refreshCounts(owner.adapter, owner.holder, count, owner.max);
        return true;
    }
}
