/*
 * Shows each item of one order as a single text row, behind a shared prefix, and passes taps to
 * the order list's click listener. The constructor sets the prefix, item list, order and listener
 * as public fields, and they are read again at each bind and each tap, so reassigning them changes
 * later rows. A tap hands over the order, its state parsed from the order, that state's sub-items
 * and the tapped item.
 */
package com.elvelin.framework.ui22.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemViewHolder> {

    public String prefix;
    public List<OrderListRes.Item> items;
    public OrderListRes.Order order;
    public OrderListAdapter.OrderListOnClickListener listener;

    public OrderItemAdapter(String prefix, List<OrderListRes.Item> items, OrderListRes.Order order, OrderListAdapter.OrderListOnClickListener listener) {
        this.prefix = prefix;
        this.items = items;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public OrderItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the layout's root
        // must be a TextView, since ItemViewHolder casts it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderItemAdapter.ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final OrderListRes.Item item = items.get(position);
        // An empty label falls back to the item's value
        holder.textView.setText(prefix + ("".equals(item.Lable) ? item.Value : item.Lable));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The state is parsed from order.State when the row is tapped, not when it is
                    // bound. With no listener set, a tap does nothing.
                    OrderReqState state = OrderReqState.get(order.State);
                    listener.goDetail(order, state, order.getSubItems(state), item);
                }
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The row's root view is itself the TextView, so no child lookup is needed; any other
            // root type in the layout makes this cast throw ClassCastException.
            textView = (TextView) itemView;
        }
    }
}
