/*
 * Shows an order's goods in a section that can be opened and closed. fillCell keeps the model,
 * fills the money line and, when showGoods is set, loads GoodsList into a nested
 * OrderGoodsListAdapter. Tapping the title row flips showGoods on the model itself and refills the
 * same list object. It then updates the arrow and money line through changeArrowImg. Because the
 * flag lives on the model, the open or closed state stays with the model across rebinds.
 */
package com.elvelin.framework.order.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.adapter.OrderGoodsListAdapter;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderDetailGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LinearLayout goodsTitleLayout;
    private ImageView arrow;
    private RecyclerView recycleView;
    private LinearLayout goodsMoneyBg;
    private TextView goodsMoney;

    private OrderDetailModel detailModel;
    private ArrayList<OrderGoodsInfoModel> dataSource;
    private OrderGoodsListAdapter adapter;

    public OrderDetailGoodsViewHolder(View itemView) {
        super(itemView);

        goodsTitleLayout = (LinearLayout) itemView.findViewById(R.id.goods_title_layout);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        recycleView = (RecyclerView) itemView.findViewById(R.id.goods_recycle_view);
        goodsMoneyBg = (LinearLayout) itemView.findViewById(R.id.goods_money_bg);
        goodsMoney = (TextView) itemView.findViewById(R.id.goods_money_text);

        // The nested adapter and layout manager are created once per holder here and reused on
        // every bind.
        goodsTitleLayout.setOnClickListener(OrderDetailGoodsViewHolder.this);

        adapter = new OrderGoodsListAdapter(recycleView.getContext());
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext()));
        recycleView.setAdapter(adapter);
    }


    public void fillCell(OrderDetailModel detailModel) {
        if(detailModel!=null) {
            this.detailModel = detailModel;
            // The check is isAmountAvailable, which looks at SumMoney. When it passes, GoodsMoney
            // is parsed and formatted, so "12.5" becomes ¥12.50. Otherwise GoodsMoney is shown as
            // is.
            if (detailModel.isAmountAvailable()) {
                DecimalFormat format = new DecimalFormat("0.00");
                goodsMoney.setText("¥" + format.format(Double.valueOf(detailModel.GoodsMoney)));
            } else {
                goodsMoney.setText("¥" + detailModel.GoodsMoney);
            }

            // A fresh list is made on each bind, so entries from an order bound earlier are not
            // carried over.
            dataSource = new ArrayList<>();

            if (detailModel.showGoods) {
                dataSource.addAll(detailModel.GoodsList);
                goodsMoneyBg.setVisibility(View.VISIBLE);
            } else {
                goodsMoneyBg.setVisibility(View.GONE);
            }

            changeArrowImg();

            adapter.reloadData(dataSource);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_title_layout:

                detailModel.showGoods = !detailModel.showGoods;
                // Calling removeAll with the list itself empties it in place before it is
                // refilled.
                dataSource.removeAll(dataSource);
                if (detailModel.showGoods) {
                    dataSource.addAll(detailModel.GoodsList);
                }
                changeArrowImg();
                adapter.reloadData(dataSource);
                break;
        }
    }

    /**
     * Sets the arrow and the money line together so both always match showGoods. With no model
     * bound, both show the closed state.
     */
    private void changeArrowImg() {
       if(detailModel!=null) {
           if (detailModel.showGoods) {
               arrow.setImageResource(R.drawable.ico_arrow_up);
               goodsMoneyBg.setVisibility(View.VISIBLE);
           } else {
               arrow.setImageResource(R.drawable.ico_arrow_down);
               goodsMoneyBg.setVisibility(View.GONE);
           }
       }else{
           arrow.setImageResource(R.drawable.ico_arrow_down);
           goodsMoneyBg.setVisibility(View.GONE);
       }
    }
}
