/*
 * Shows the order's goods in a RecyclerView. onCreateViewHolder inflates one row layout and caches
 * its views in GoodsViewHolder. onBindViewHolder hands the holder to bindItem, which fills the
 * image, name, channel name, price and quantity from the entity at that position. Every element of
 * goods is cast to ProductCartInfoEntity when bound.
 */
package com.elvelin.framework.ui22.order.submit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.List;

import utils.ListUtils;

public class SubmitGoodsAdapter extends RecyclerView.Adapter {
    public List goods;
    public SubmitGoodsAdapter(List goods) {
        this.goods = goods;
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public TextView desc;
        public TextView price;
        public TextView count;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            price = (TextView) itemView.findViewById(R.id.price);
            count = (TextView) itemView.findViewById(R.id.count);
        }
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_order_goods_item, parent, false));
    }

    public void bindItem(GoodsViewHolder holder, int position) {
        ProductCartInfoEntity item = (ProductCartInfoEntity) goods.get(position);
        // The image is requested at the width and height in the view's layout params.
        ImageUtil.loadImage(holder.image, item.IMG, holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);
        holder.name.setText(item.Name);
        holder.desc.setText(item.ChannelName);

        // Smaller text for the last three characters of the price (the decimal part).
        SpannableString ss = new SpannableString("\u00a5" + DecimalUtil.formatDecimal(new BigDecimal(item.SellPrice)));
        // The span covers the last three characters; for "¥12.50" that is ".50". It is drawn at
        // size 10, taken as dp because the second argument is true. SPAN_INCLUSIVE_EXCLUSIVE only
        // matters if the text is edited later.
        ss.setSpan(new AbsoluteSizeSpan(10, true), ss.length() - 3, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.price.setText(ss);
        // Quantity is shown as "x " followed by Number, e.g. "x 3".
        holder.count.setText("x " + item.Number);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(goods);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsViewHolder) holder, position);
    }

}
