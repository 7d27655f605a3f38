/*
 * Lists sales grouped by sort name in a RecyclerView, with no click handling. reloadData swaps the
 * list and redraws all rows. Each row shows its sort name, a whole-number sale count and an amount
 * with two decimals.
 */
package com.elvelin.framework.sales_statistics.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.sales_statistics.entity.BrandInfoEntty;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 品牌销量统计Adapter
 */

public class BrandSortAdapter extends RecyclerView.Adapter {
    /**
     * Null until reloadData is called; getItemCount turns that into zero rows, so binding never
     * sees null.
     */
    private List<BrandInfoEntty> dataSource;
    private Context mContext;

    public BrandSortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandSortViewHolder(LayoutInflater.from(mContext).inflate(R.layout.brand_sort_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrandSortViewHolder viewHolder = (BrandSortViewHolder) holder;
        // Skips a position beyond the current list size.
        if (dataSource.size() > position) {
            BrandInfoEntty entty = dataSource.get(position);
            viewHolder.sortName.setText(entty.sortName);
            // numberSum must parse as a number; casting to int drops the fraction, so "7.6" shows
            // 7.
            int saleCount = (int) Double.parseDouble(entty.numberSum);
            viewHolder.saleCount.setText(String.valueOf(saleCount));

            double price = Double.parseDouble(entty.amountSum);
            // Amounts at or below zero print as "0.00" without going through the formatter.
            if (price <= 0) {
                viewHolder.saleAmount.setText("0.00");
            } else {
                // Two fixed decimals with thousands grouping: 1234567.5 becomes "1,234,567.50",
                // and 0.5 becomes "0.50".
                DecimalFormat priceFormat = new DecimalFormat("###,##0.00");
                viewHolder.saleAmount.setText(priceFormat.format(Double.valueOf(entty.amountSum)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Stores the list reference as given and redraws every row through notifyDataSetChanged.
     */
    public void reloadData(List<BrandInfoEntty> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public class BrandSortViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView sortName;
        TextView saleCount;
        TextView saleAmount;

        /**
         * Finds each row view once per holder, so binding only has to set text.
         */
        public BrandSortViewHolder(View itemView) {
            super(itemView);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            sortName = (TextView) itemView.findViewById(R.id.sort_name);
            saleCount = (TextView) itemView.findViewById(R.id.sale_count);
            saleAmount = (TextView) itemView.findViewById(R.id.sale_amount);
        }
    }
}
