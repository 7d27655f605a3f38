/*
 * Opens an InputDialog for editing one cart product's quantity, prefilled with its current Number
 * and limited to numeric input; QuantityInputListener reads back the adapter, entity and holder
 * kept here when the value is confirmed.
 */
package app.cart;

import android.text.InputType;
import android.view.View;

import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.ui22.widget.InputDialog;

public class QuantityClickListener implements View.OnClickListener {
    public final CartFragment.ProductAdapter productAdapter;
    public final ProductCartInfoEntity entity;
    public final CartFragment.ProductViewHolder holder;

    public QuantityClickListener(CartFragment.ProductAdapter productAdapter, ProductCartInfoEntity entity, CartFragment.ProductViewHolder holder) {
        this.productAdapter = productAdapter;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) { // 点开数量dialog
        // Shown on the cart fragment's child fragment manager, reached through the adapter.
        InputDialog.newInstance("修改数量", "" + entity.Number, InputType.TYPE_CLASS_NUMBER, "确定", "取消", null).setListener(new QuantityInputListener(this)).show(productAdapter.getCartFragment().getChildFragmentManager(), InputDialog.class.getSimpleName());
    }
}
