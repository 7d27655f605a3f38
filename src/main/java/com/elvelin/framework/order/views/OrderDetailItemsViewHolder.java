/*
 * Binds an order's number and creation time. The payment-time and cancellation-time rows are shown
 * only when those times are present.
 */
package com.elvelin.framework.order.views;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

public class OrderDetailItemsViewHolder extends RecyclerView.ViewHolder {

    private TextView orderNoText;
    private TextView orderTimeText;
    private TextView payTimeText;
    private TextView cancelTimeText;
    private LinearLayout payTimeBg;
    private LinearLayout cancelTimeBg;

    public OrderDetailItemsViewHolder(View itemView) {
        super(itemView);

        payTimeBg = (LinearLayout) itemView.findViewById(R.id.pay_time_bg);
        cancelTimeBg = (LinearLayout) itemView.findViewById(R.id.cancel_time_bg);

        orderNoText = (TextView) itemView.findViewById(R.id.order_no_text);
        orderTimeText = (TextView) itemView.findViewById(R.id.order_time_text);
        payTimeText = (TextView) itemView.findViewById(R.id.pay_time_text);
        cancelTimeText = (TextView) itemView.findViewById(R.id.cancel_time_text);
    }


    public void fillCell(OrderDetailModel model) {
        // A null model leaves every row as it was from the previous bind.
        if(model!=null){
            orderNoText.setText(model.Orderid);
            orderTimeText.setText(model.CreateTime);

            // The row is hidden when PayTime is null or StringUtils.isNotEmpty rejects it;
            // otherwise it shows the time. The else branch must hide it because holders are
            // reused, so a row made visible for one order has to be hidden again for the next.
            if (model.PayTime != null &&StringUtils.isNotEmpty(model.PayTime)) {
                payTimeBg.setVisibility(View.VISIBLE);
                payTimeText.setText(model.PayTime);
            } else {
                payTimeBg.setVisibility(View.GONE);
            }

            // CancelTime follows the same rule for its own row.
            if (model.CancelTime != null && StringUtils.isNotEmpty(model.CancelTime)) {
                cancelTimeBg.setVisibility(View.VISIBLE);
                cancelTimeText.setText(model.CancelTime);
            } else {
                cancelTimeBg.setVisibility(View.GONE);
            }
        }

    }
}
