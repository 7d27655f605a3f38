/*
 * Keeps its own item list, filled by setData, which replaces the list and clears the end flag, and
 * by addData, which appends. When pagable, the item count is one more than the data, and that last
 * position gets view type 1, the footer. Its text comes from the loading and noMoreData flags,
 * which the two setters change. Every change triggers a full notifyDataSetChanged.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品的两列宫格：每格商品名、价格和库存；pagable 时末尾一行（类型 1，占满两列）显示
 * "加载中..." 或 "没有更多了"。
 */
public class FindGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final boolean pagable;
    /**
     * The adapter's own list: caller lists are copied in with addAll, so later changes to them do
     * not show here.
     */
    private final List<QuotationMainEntity.QutationItemEntity> data = new ArrayList<>();
    private boolean loading;
    private boolean noMoreData;

    public FindGoodsAdapter(Context context, boolean pagable) {
        this.context = context;
        this.pagable = pagable;
    }

    public void setData(List<QuotationMainEntity.QutationItemEntity> list) {
        data.clear();
        // Cleared so a freshly replaced list can page again.
        noMoreData = false;
        addData(list);
    }

    public void addData(List<QuotationMainEntity.QutationItemEntity> list) {
        // A null list adds nothing but still refreshes, so setData(null) empties the grid.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setLoadingStatus(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setHasNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 5 items and pagable give 6; position 5 is the footer. Without paging, the count
        // is exactly data.size().
        return data.size() + (pagable ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // When not pagable, positions never reach data.size(), so type 1 never occurs.
        return position < data.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == 1 ? LayoutInflater.from(context).inflate(R.layout.item_find_goods_footer, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.item_find_goods, parent, false);
        // The holder caches nothing, so each bind looks its views up again.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer layout's root must be a TextView, since the item view is cast directly.
        if (getItemViewType(position) == 1) {
            ((TextView) holder.itemView).setText(loading ? "加载中..." : noMoreData ? "没有更多了" : "");
            return;
        }
        // Only positions below data.size() reach here.
        QuotationMainEntity.QutationItemEntity item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(item.Goodsname);
        ((TextView) holder.itemView.findViewById(R.id.price)).setText("￥" + DecimalUtil.formatString(String.valueOf(item.Price)));
        ((TextView) holder.itemView.findViewById(R.id.stock)).setText(item.Stock > 0 ? "库存" + item.Stock : "缺货");
    }
}
