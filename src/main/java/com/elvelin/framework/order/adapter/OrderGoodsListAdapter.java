/*
 * Shows a plain list of goods lines in one cell layout, each line with a name, a price and a
 * quantity. reloadData copies the given list, and onCreateViewHolder always builds an
 * OrderGoodsViewHolder. onBindViewHolder then fills that holder's three text views from the entry
 * at its position.
 */
package com.elvelin.framework.order.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<OrderGoodsInfoModel> dataSource;

    public OrderGoodsListAdapter(Context context) {
        this.context = context;
    }

    public void reloadData(List<OrderGoodsInfoModel> data) {
        // Copies into a new ArrayList, so later changes to the caller's list don't reach the
        // adapter until the next reload.
        this.dataSource = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.order_goods_cell,parent,false);
        return new OrderGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderGoodsViewHolder orderGoodsViewHolder = (OrderGoodsViewHolder)holder;
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        if(dataSource.size() > position) {
            OrderGoodsInfoModel infoModel = dataSource.get(position);
            orderGoodsViewHolder.goodsName.setText(infoModel.Name);
            // When DensityUtil.isNumber accepts Money, it is parsed and given two decimals: "12.5"
            // becomes "¥12.50". Otherwise the raw Money text follows the ¥ sign.
            orderGoodsViewHolder.goodsPrice.setText("¥"+ (DensityUtil.isNumber(infoModel.Money) ? decimalFormat.format(Double.parseDouble(infoModel.Money)):infoModel.Money));
            // Quantity gets an x prefix, e.g. Qty 3 shows "x3".
            orderGoodsViewHolder.goodsNum.setText("x" + infoModel.Qty);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        TextView goodsName, goodsPrice, goodsNum;

        public OrderGoodsViewHolder(View itemView) {
            super(itemView);

            goodsName = itemView.findViewById(R.id.goods_name_text);
            goodsPrice = itemView.findViewById(R.id.goods_price_text);
            goodsNum = itemView.findViewById(R.id.goods_num_text);

        }
    }

}
