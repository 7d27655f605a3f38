/*
 * Shows an order's goods as RecyclerView rows, each with a name, a price and a quantity. The
 * constructor takes a raw list whose elements must be OrderGoodsInfoModel, because binding casts
 * each one. The row count is read from that same list, so callers must notify the adapter after
 * changing it. A single click listener, which may be null, is shared by every row.
 */
package com.elvelin.framework.ui22.order.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView descView;
        public TextView priceView;
        public TextView countView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            priceView = itemView.findViewById(R.id.price);
            countView = itemView.findViewById(R.id.count);
        }
    }

    public View.OnClickListener clickListener;

    public GoodsAdapter(List goods, View.OnClickListener clickListener) {
        this.goods = goods;
        this.clickListener = clickListener;
    }

    public List goods;

    @Override
    public int getItemCount() {
        return ListUtils.size(goods);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {

        bindItem(holder, position);
    }

    public void bindItem(final GoodsViewHolder holder, int position) {
        // Throws ClassCastException if the list holds anything other than OrderGoodsInfoModel.
        final OrderGoodsInfoModel item = (OrderGoodsInfoModel) goods.get(position);
        holder.nameView.setText(item.Name);
        // Numeric amounts go through DecimalUtil.formatString; anything else, such as a blank or
        // non-numeric Money, is shown unchanged after the ¥ sign.
        holder.priceView.setText("¥" + (ListUtils.isNumeric(item.Money) ? DecimalUtil.formatString(item.Money) : item.Money));
        // Quantity is shown raw with an x prefix, e.g. Qty "3" becomes x3.
        holder.countView.setText("x" + item.Qty);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_activity_goods_item, parent, false));
    }
}
