/*
 * Maps an order's numeric State to the header banner of the order detail screen: background, text
 * colours, title, description and icon. States 1 to 5 share the theme background with white text
 * and differ only in wording and icon. State 6 uses a fixed pale background with dark text. Any
 * other state leaves every view untouched, so whatever the holder last showed remains.
 */
package com.elvelin.framework.order.views;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.vip.R;

public class OrderDetailStateViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout bgLayout;
    private ImageView stateImg;
    private TextView stateText;
    private TextView stateDescText;

    public OrderDetailStateViewHolder(View itemView) {
        super(itemView);
        bgLayout = (LinearLayout) itemView.findViewById(R.id.state_layout);
        stateImg = (ImageView) itemView.findViewById(R.id.state_image);
        stateText = (TextView) itemView.findViewById(R.id.state_text);
        stateDescText = (TextView) itemView.findViewById(R.id.state_desc);
    }

    public void fillCell(OrderDetailModel model) {
        if (model != null) {
            // State must be a numeric string, or parseInt throws NumberFormatException; a null
            // model skips the whole update.
            int state = Integer.parseInt(model.State);
            switch (state) {
                // State 1: pending confirmation, asking the user to confirm and pay before the
                // order times out and is cancelled.
                case 1: {
                    bgLayout.setBackgroundResource(R.drawable.index_color);
                    stateText.setTextColor(stateText.getResources().getColor(R.color.white));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                    stateText.setText("待确认");
                    stateDescText.setText("请尽快确认订单并完成支付，超时将自动取消");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_daiqueren);
                }
                break;
                // State 2: awaiting payment; this is also the only state in which the price row
                // shows its payable amount.
                case 2: {
                    bgLayout.setBackgroundResource(R.drawable.index_color);
                    stateText.setTextColor(stateText.getResources().getColor(R.color.white));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                    stateText.setText("待付款");
                    stateDescText.setText("请尽快完成支付");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_daifukuan);
                }
                break;
                // State 3: paid and being processed before delivery.
                case 3: {
                    bgLayout.setBackgroundResource(R.drawable.index_color);
                    stateText.setTextColor(stateText.getResources().getColor(R.color.white));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                    stateText.setText("处理中");
                    stateDescText.setText("订单已支付，即将配送");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_daifahuo);
                }
                break;
                // State 4: shipped and awaiting receipt, pointing the user to tracking
                // information.
                case 4: {
                    bgLayout.setBackgroundResource(R.drawable.index_color);
                    stateText.setTextColor(stateText.getResources().getColor(R.color.white));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                    stateText.setText("待收货");
                    stateDescText.setText("订单已发货，请留意物流信息");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_daishouhuo);
                }
                break;
                // State 5: completed.
                case 5: {
                    bgLayout.setBackgroundResource(R.drawable.index_color);
                    stateText.setTextColor(stateText.getResources().getColor(R.color.white));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.white));
                    stateText.setText("已完成");
                    stateDescText.setText("交易完成！感谢支持！");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_yiwancheng);
                }
                break;
                // State 6: cancelled. This is the only case that sets a literal colour instead of
                // the theme drawable and switches both texts to dark colours. Because every case
                // sets all five properties, a holder reused across states is fully reset.
                case 6: {
                    bgLayout.setBackgroundColor(Color.parseColor("#FFF1EB"));
                    stateText.setTextColor(stateText.getResources().getColor(R.color.black_custom4));
                    stateDescText.setTextColor(stateDescText.getResources().getColor(R.color.common_text_color2));
                    stateText.setText("已取消");
                    stateDescText.setText("很遗憾，您的订单已取消");
                    stateImg.setImageResource(R.drawable.ico_order_detail_state_yiquexiao);
                }
                break;
                default:
                    break;
            }
        }
    }
}
