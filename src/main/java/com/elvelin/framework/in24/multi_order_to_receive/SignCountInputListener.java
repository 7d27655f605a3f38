/*
 * Takes the signed count typed into the dialog from EditSignCountListener and checks that it lies
 * between 0 and maxCount. It then stores the matching rejected count in pendingMap and redraws the
 * row.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.util.ToastUtil;

import java.io.Serializable;

public class SignCountInputListener implements InputDialog.Listener {
    public final EditSignCountListener owner;

    public SignCountInputListener(EditSignCountListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onConfirm(String editText, Serializable payload) {
        // Empty input, values below 0 or above maxCount show a message, return false and leave pendingMap
        // unchanged.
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
        if (count > owner.maxCount) {
            ToastUtil.showMessage("输入的数值超过商品总数：" + owner.maxCount);
            return false;
        }
        // pendingMap holds rejections, so the signed input is converted. With maxCount 5 and input
        // 3, 2 is stored as rejected, and the row then shows 3 signed and 2 rejected.
        owner.adapter.observer.activity.vm.pendingMap.put(owner.model, owner.maxCount - count);
        GoodsAdapter.refreshCounts(owner.adapter, owner.holder, owner.maxCount - count, owner.maxCount);
        return true;
    }
}
