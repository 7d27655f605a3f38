/*
 * Validates a quantity typed into the cart's quantity dialog and applies it to the product held by
 * the owning QuantityClickListener. It follows the same steps as the plus and minus buttons:
 * ShopCartCountUpdateService is called, the entity's Number and the count text are updated, and
 * the shared selection is re-set if the product is selected.
 */
package app.cart;

import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.ui22.cart.ShopCartCountUpdateService;
import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.Set;

public class QuantityInputListener implements InputDialog.Listener {
    public final QuantityClickListener clickListener;

    public QuantityInputListener(QuantityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onConfirm(String value, Serializable tag) {
        try {
            int newNumber = Integer.parseInt(value);
            // Checks run in order: below 1, then over the purchase limit when IsXG == 1, then over
            // 9999; for example, 12 with XGNum 10 fails the second check.
            if (newNumber < 1) {
                ToastUtil.showMessage("输入的数值最小为1");
                return false;
            } else if (clickListener.entity.IsXG == 1 && newNumber > clickListener.entity.XGNum) {
                ToastUtil.showMessage(clickListener.productAdapter.getCartFragment().getString(R.string.trolley_v2_sub_item_tip_restriction, "" + clickListener.entity.XGNum));
                return false;
            } else if (newNumber > 9999) {
                ToastUtil.showMessage("输入的数值最大为9999");
                return false;
            }

            ShopCartCountUpdateService.updateProductCount(clickListener.productAdapter.getCartFragment().getContext(), clickListener.entity.ID, newNumber);
            clickListener.entity.Number = newNumber;
            clickListener.holder.countView.setText(String.valueOf(newNumber));
            Set<ProductCartInfoEntity> newSet = clickListener.productAdapter.getCartFragment().viewModel.selectedGoods.getValue();
            if (newSet.contains(clickListener.entity)) { // 选中商品数量变化
                clickListener.productAdapter.getCartFragment().viewModel.selectedGoods.setValue(newSet);
            }
            return true;
        } catch (NumberFormatException e) {
            ToastUtil.showMessage("输入的数值不合法");
            return false;
        }
    }
}
