/*
 * Shows a strip of order tabs, one per list item. Each tab carries a shared title chosen from the
 * order state plus the item's own label. setSelection replaces the list and the selected item
 * together and then redraws. The tab whose item is that exact instance is marked activated, and
 * tapping any tab passes its item to the click listener.
 */
package com.elvelin.framework.ui22.order.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.ui22.order.list.OrderListRes;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

public class OrderTabAdapter extends RecyclerView.Adapter<OrderTabAdapter.OrderTabHolder> {

    public static class OrderTabHolder extends RecyclerView.ViewHolder {

        public TextView nameView, orderIdView;

        public OrderTabHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            orderIdView = itemView.findViewById(R.id.order_id);
        }
    }

    public String title;
    public OnItemClick<OrderListRes.Item> clickListener;

    public OrderTabAdapter(OrderReqState state, OnItemClick<OrderListRes.Item> clickListener) {

        title = titleFor(state);

        this.clickListener = clickListener;
    }

    /**
     * Both receive states share one label and cancelled has its own. Any other state uses its
     * name, and a null state gives a null title.
     */
    public static String titleFor(OrderReqState state) {
        if (state == OrderReqState.TO_RECEIVE || state == OrderReqState.RECEIVED) {
            return "交货单号";
        } else if (state == OrderReqState.CANCELD) {
            return "取消批次";
        } else if (state != null) {
            return state.name;
        }
        return null;
    }

    public List items;

    public OrderListRes.Item selectedItem;

    public void setSelection(List items, OrderListRes.Item selectedItem) {
        this.items = items;
        this.selectedItem = selectedItem;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public void onBindViewHolder(OrderTabHolder holder, int position) {

        bindTab(holder, position);
    }

    public void bindTab(OrderTabHolder holder, int position) {

        // Elements must be OrderListRes.Item, or the cast fails.
        final OrderListRes.Item item = (OrderListRes.Item) items.get(position);

        holder.nameView.setText(title);
        holder.orderIdView.setText(item.Lable);

        // This compares identity, not equals, so selectedItem must be the same object as the list
        // element, not a copy.
        holder.itemView.setActivated(item == selectedItem);

        // The item is captured on each bind, so a recycled holder reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(item);
            }
        });
    }

    @Override
    public OrderTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_order_tab_item, parent, false));
    }
}
