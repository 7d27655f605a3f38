/*
 * Binds an order's contact name, phone and address into the address row of the order-detail list.
 */
package com.elvelin.framework.order.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.vip.R;

public class OrderDetailAddressViewHolder extends RecyclerView.ViewHolder {

    private TextView nameAndMobileText;
    private TextView addressText;


    public OrderDetailAddressViewHolder(View itemView) {
        super(itemView);

        nameAndMobileText = (TextView) itemView.findViewById(R.id.name_mobile_text);
        addressText = (TextView) itemView.findViewById(R.id.address_text);
    }

    public void fillCell(OrderDetailModel detailModel) {
        // Java string concatenation turns a null LinkMan or LinkTel into the text "null". Two
        // spaces separate the two values.
        nameAndMobileText.setText(detailModel.LinkMan + "  " + detailModel.LinkTel);
        addressText.setText(detailModel.LinkAddress);
    }
}
