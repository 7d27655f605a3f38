/*
 * Binds the pending-goods summary row. fillCell sums quantity, and the value of Qty times Money,
 * over PendingGoodsList and shows both under a fixed title. It makes the row open
 * OrderAssociatedGoodsListActivity with that list.
 */
package com.elvelin.framework.order.views;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.order.activity.OrderAssociatedGoodsListActivity;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailDisposeGoodsViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout contentBg;
    private TextView title;
    private TextView goodsNumText;
    private TextView goodsPriceText;

    public OrderDetailDisposeGoodsViewHolder(View itemView) {
        super(itemView);

        contentBg = (RelativeLayout) itemView.findViewById(R.id.content_bg);


        title = (TextView) itemView.findViewById(R.id.title);
        goodsNumText = (TextView) itemView.findViewById(R.id.goods_num_text);
        goodsPriceText = (TextView) itemView.findViewById(R.id.goods_price_text);
    }

    public void fillCell(final OrderDetailModel detailModel) {
        title.setText("待受理商品");
        // With a null model only the title changes, and the earlier texts and click listener
        // remain.
        if(detailModel!=null){
            int pendingGoodsNum = 0;
            double pendingGoodsValue = 0;
            String unAvailableValue = null;

            DecimalFormat format = new DecimalFormat("0.00");
            for (OrderGoodsInfoModel infoModel : detailModel.PendingGoodsList) {
                // A Money value that isNumeric rejects ends the loop. That text replaces the
                // formatted total, and the count keeps only the entries already summed.
                if (!DensityUtil.isNumeric(infoModel.Money))
                {
                    unAvailableValue = infoModel.Money;
                    break;
                }
                pendingGoodsNum += Integer.parseInt(infoModel.Qty);
                // For example, Qty 3 at 2.5 plus Qty 1 at 0.4 gives a count of 4 and a value of
                // 7.9, shown through the 0.00 pattern as 7.90.
                pendingGoodsValue += Integer.parseInt(infoModel.Qty) * Double.parseDouble(infoModel.Money);

            }
            goodsNumText.setText("商品数量：" + String.valueOf(pendingGoodsNum) + "件");
            goodsPriceText.setText("商品总额：¥" +  (StringUtils.isEmpty(unAvailableValue) ? format.format(pendingGoodsValue)  : unAvailableValue));


            // The listener is replaced on each bind, so a tap sends the pending list of the model
            // bound last. The list is copied into an ArrayList for the Serializable extra.
            contentBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<OrderGoodsInfoModel> goodsList = new ArrayList<>(detailModel.PendingGoodsList);

                    Intent intent = new Intent(contentBg.getContext(),OrderAssociatedGoodsListActivity.class);
                    intent.putExtra("GoodsList",goodsList);
                    contentBg.getContext().startActivity(intent);
                }
            });
        }
    }
}
