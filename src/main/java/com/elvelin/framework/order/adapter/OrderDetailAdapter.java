/*
 * Builds the order detail screen as a RecyclerView of mixed rows. reloadData supplies a list of
 * OrderDetailDisplayModel, and getItemViewType reads each entry's showType. onCreateViewHolder
 * turns that type into a layout and a holder class, and onBindViewHolder hands the entry's
 * detailModel to that holder's fillCell. The list given to reloadData is the state every callback
 * reads, so it has to be set before rows can be shown.
 */
package com.elvelin.framework.order.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.order.entity.OrderDetailDisplayModel;
import com.elvelin.framework.order.entity.OrderDetailViewType;
import com.elvelin.framework.order.views.OrderDetailAddressViewHolder;
import com.elvelin.framework.order.views.OrderDetailCancelGoodsViewHolder;
import com.elvelin.framework.order.views.OrderDetailDisposeGoodsViewHolder;
import com.elvelin.framework.order.views.OrderDetailGoodsViewHolder;
import com.elvelin.framework.order.views.OrderDetailItemsViewHolder;
import com.elvelin.framework.order.views.OrderDetailLogisticInfoViewHolder;
import com.elvelin.framework.order.views.OrderDetailPriceItemViewHolder;
import com.elvelin.framework.order.views.OrderDetailRelateOrderListViewHolder;
import com.elvelin.framework.order.views.OrderDetailStateViewHolder;
import com.elvelin.vip.R;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private OrderDetailClickListener listener;
    /**
     * Null until reloadData runs, and getItemCount then reports zero rows, so the RecyclerView
     * asks for no rows.
     */
    private List<OrderDetailDisplayModel> dataSource;

    public OrderDetailAdapter(Context context, OrderDetailClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. Later edits to that list
     * show only after another notify call.
     */
    public void reloadData(List<OrderDetailDisplayModel> data) {
        this.dataSource = data;
        notifyDataSetChanged();
    }

    public interface OrderDetailClickListener {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == OrderDetailViewType.STATE) {
            View view = inflater.inflate(R.layout.order_detail_state_view, parent, false);
            return new OrderDetailStateViewHolder(view);
        } else if(viewType == OrderDetailViewType.LOGISTIC_INFO) {
            View view = inflater.inflate(R.layout.order_detail_logistic_info_cell, parent, false);
            return new OrderDetailLogisticInfoViewHolder(view);
        } else if(viewType == OrderDetailViewType.ADDRESS) {
            View view = inflater.inflate(R.layout.order_detail_address_view, parent, false);
            return new OrderDetailAddressViewHolder(view);
        } else if(viewType == OrderDetailViewType.GOODS) {
            View view = inflater.inflate(R.layout.order_detail_goods_list_view, parent, false);
            return new OrderDetailGoodsViewHolder(view);
        } else if(viewType == OrderDetailViewType.RELATE_ORDER) {
            View view = inflater.inflate(R.layout.order_detail_relate_order_cell, parent, false);
            return new OrderDetailRelateOrderListViewHolder(view);
        } else if(viewType == OrderDetailViewType.CANCEL_GOODS) {
            View view = inflater.inflate(R.layout.order_detail_cancel_goods_cell, parent, false);
            return new OrderDetailCancelGoodsViewHolder(view);
        } else if(viewType == OrderDetailViewType.DISPOSE_GOODS) {
            // DISPOSE_GOODS reuses the cancel-goods layout and only the holder class differs,
            // which is what lets onBindViewHolder tell the two rows apart by instanceof.
            View view = inflater.inflate(R.layout.order_detail_cancel_goods_cell, parent, false);
            return new OrderDetailDisposeGoodsViewHolder(view);
        } else if(viewType == OrderDetailViewType.ITEMS) {
            View view = inflater.inflate(R.layout.order_detail_number_time_cell, parent, false);
            return new OrderDetailItemsViewHolder(view);
        } else if(viewType == OrderDetailViewType.PRICE_ITEM) {
            View view = inflater.inflate(R.layout.order_detail_price_items_cell, parent, false);
            return new OrderDetailPriceItemViewHolder(view);
        }
        // Any other view type reaches this line, including the DEFAULT that getItemViewType gives
        // for positions past the list.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // When position is past the list, binding is skipped and the holder keeps whatever it
        // showed before.
        if(dataSource.size() > position) {
            OrderDetailDisplayModel model = dataSource.get(position);

            // Dispatch goes by the holder's class, which onCreateViewHolder picked from showType.
            // Every branch passes the same field, the entry's detailModel, to that holder's
            // fillCell.
            if(holder instanceof OrderDetailStateViewHolder) {
                ((OrderDetailStateViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailLogisticInfoViewHolder) {
                ((OrderDetailLogisticInfoViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailAddressViewHolder) {
                ((OrderDetailAddressViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailGoodsViewHolder) {
                ((OrderDetailGoodsViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailRelateOrderListViewHolder) {
                ((OrderDetailRelateOrderListViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailCancelGoodsViewHolder) {
                ((OrderDetailCancelGoodsViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailDisposeGoodsViewHolder) {
                ((OrderDetailDisposeGoodsViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailItemsViewHolder) {
                ((OrderDetailItemsViewHolder) holder).fillCell(model.detailModel);
            } else if(holder instanceof OrderDetailPriceItemViewHolder) {
                ((OrderDetailPriceItemViewHolder) holder).fillCell(model.detailModel);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same bounds check as onBindViewHolder. An in-range position returns the entry's
        // showType, which must be one of the types onCreateViewHolder handles to get a holder.
        if(dataSource.size() > position) {
            return dataSource.get(position).showType;
        }
        return OrderDetailViewType.DEFAULT;
    }
}
