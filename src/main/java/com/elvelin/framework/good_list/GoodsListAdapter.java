/*
 * Binds goods rows for the list screen: each row shows an image, name, channel, organisation name
 * and a price rounded to two decimals, and passes taps to a Listener. Rows with no stock replace
 * the cart icon with an arrival-notice control. Rows in stock check the cart tap against a zero
 * price or a missing channel. The items field comes from AbstractListAdapter.
 */
package com.elvelin.framework.good_list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.AbstractListAdapter;
import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.util.ImageUtil;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GoodsListAdapter extends AbstractListAdapter {

    /**
     * Receives row taps; the constructor sets it, and every row's click handlers use it.
     */
    public Listener listener;

    public GoodsListAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Row actions the hosting screen implements: open details, add to the cart, and request a
     * notice when stock arrives.
     */
    public interface Listener {

        void onDetail(GoodsListRes.Good item);

        void onAddTrolley(GoodsListRes.Good item);

        void onAddArrivalNotice(GoodsListRes.Good item);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView channelView;
        public TextView organNameView;
        public TextView noStockView;
        public ImageView cartIconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.child_title);
            priceView = itemView.findViewById(R.id.price);
            channelView = itemView.findViewById(R.id.thb);
            cartIconView = itemView.findViewById(R.id.goCart);
            noStockView = itemView.findViewById(R.id.no_stock);
            organNameView = itemView.findViewById(R.id.organ_name);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_list2, parent, false));
    }

    /**
     * Click listeners are attached again on every bind, so a recycled holder acts on its current
     * item and not the previous one.
     */
    public void bindGoodsItem(ItemViewHolder vh, int position) {
        final GoodsListRes.Good item = (GoodsListRes.Good) items.get(position);
        // The image is requested at the view's layout-parameter width and height.
        ImageUtil.loadImage(vh.imageView, item.GoodsUrl, vh.imageView.getLayoutParams().width, vh.imageView.getLayoutParams().height);
        vh.titleView.setText(item.Goodsname);
        vh.channelView.setText(item.ChannelName);
        vh.organNameView.setText(item.BusiOrgName);
        // Zero or negative stock counts as out of stock, e.g. Stock -1 shows the no-stock view and
        // hides the cart icon.
        if (item.Stock <= 0) {
            vh.noStockView.setVisibility(View.VISIBLE);
            vh.noStockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddArrivalNotice(item);
                }

            });
            vh.cartIconView.setVisibility(View.GONE);
            vh.priceView.setText("￥" + SystemUtil.roundToScale(item.Price + "", 2));
        } else {
            vh.noStockView.setVisibility(View.GONE);
            vh.cartIconView.setVisibility(View.VISIBLE);
            vh.cartIconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A price of 0.0 or an empty ChannelID shows a toast instead of adding the
                    // item to the cart.
                    if (item.Stock == 0 || item.Price == 0.0 || TextUtils.isEmpty(item.ChannelID)) {
                        Toast.makeText(v.getContext(), v.getContext().getString(R.string.add_trolly_toast), Toast.LENGTH_LONG).show();
                    } else {
                        listener.onAddTrolley(item);
                    }
                }
            });
            vh.priceView.setText("￥" + SystemUtil.roundToScale(item.Price + "", 2));
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetail(item);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem(((ItemViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }
}
