/*
 * Shows the latest logistics message and time for an order. Tapping the row opens
 * OrderLogisticInfoActivity for that order. fillCell stores the model that the click handler later
 * reads.
 */
package com.elvelin.framework.order.views;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

public class OrderDetailLogisticInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout layout;
    private TextView lastMessage;
    private TextView lastTime;

    private OrderDetailModel detailModel;

    public OrderDetailLogisticInfoViewHolder(View itemView) {
        super(itemView);

        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        lastMessage = (TextView) itemView.findViewById(R.id.last_logistic_text);
        lastTime = (TextView) itemView.findViewById(R.id.last_time_text);

        // The listener is registered once per holder. The handler reads detailModel at tap time,
        // so it follows the order bound last.
        layout.setOnClickListener(this);
    }


    public void fillCell(OrderDetailModel detailModel) {
        if(detailModel!=null) {
            // The model is stored only when it is non-null, so a null bind leaves the previous
            // order and its texts in place.
            this.detailModel = detailModel;
            // With no message, both texts are cleared. LosTime is written only together
            // with a message.
            if (detailModel.LosMessage != null && StringUtils.isNotEmpty(detailModel.LosMessage)) {
                lastMessage.setText(detailModel.LosMessage);
                lastTime.setText(detailModel.LosTime);
            } else {
                lastMessage.setText("");
                lastTime.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.layout:
                Intent intent = new Intent(layout.getContext(), OrderLogisticInfoActivity.class);
                // The activity is started from the row's own context and receives only Orderid as
                // its extra.
                intent.putExtra("order_no", detailModel.Orderid);
                layout.getContext().startActivity(intent);
                break;
        }
    }
}
