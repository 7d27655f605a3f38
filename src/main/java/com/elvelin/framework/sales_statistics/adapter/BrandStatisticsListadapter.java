/*
 * Lists per-brand sales totals for BrandStatisticsListActivity and passes a tapped brand back
 * through BrandStatisticsOnListener. The activity creates this adapter with itself as the listener
 * and hands each fetched list to reloadData, which replaces the rows and redraws them. Each row
 * shows the brand name, a whole-number sale count and an amount with two decimals.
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

import com.elvelin.framework.sales_statistics.entity.BrandStatisticsEntity;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 品牌销量统计Adapter
 */

public class BrandStatisticsListadapter extends RecyclerView.Adapter {
    /**
     * Null before the first reloadData, and again whenever the activity passes a null list;
     * getItemCount maps that to zero rows.
     */
    private List<BrandStatisticsEntity> dataSource;
    private Context mContext;

    /**
     * May be null, in which case a tapped row does nothing.
     */
    private BrandStatisticsOnListener onListener;

    public BrandStatisticsListadapter(Context mContext, BrandStatisticsOnListener onListener) {
        this.mContext = mContext;
        this.onListener = onListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandStatisticsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.brand_statistics_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrandStatisticsViewHolder viewHolder = (BrandStatisticsViewHolder) holder;
        // Skips binding for a position past the end of the list.
        if (dataSource.size() > position) {
            final BrandStatisticsEntity entity = dataSource.get(position);
            viewHolder.brandName.setText(entity.brandName);
            // The sale count is shown truncated: "15.8" parses to 15.8 and the int cast gives 15.
            int saleCount = (int) Double.parseDouble(entity.numberSum);
            viewHolder.saleCount.setText(String.valueOf(saleCount));

            double price = Double.parseDouble(entity.amountSum);
            // Non-positive amounts are written as "0.00" directly.
            if (price <= 0) {
                viewHolder.price.setText("0.00");
            } else {
                // Two fixed decimals with thousands grouping: 1234567.5 becomes "1,234,567.50",
                // and 0.5 becomes "0.50".
                DecimalFormat priceFormat = new DecimalFormat("###,##0.00");
                viewHolder.price.setText(priceFormat.format(Double.valueOf(entity.amountSum)));
            }

            // Set again on every bind so a recycled cell reports its current entity, which is
            // captured as final for the listener.
            viewHolder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.selectBrand(entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Keeps the passed list, null included, and rebinds all visible rows.
     */
    public void reloadData(List<BrandStatisticsEntity> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public class BrandStatisticsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView brandName;
        TextView saleCount;
        TextView price;

        public BrandStatisticsViewHolder(View itemView) {
            super(itemView);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            brandName = (TextView) itemView.findViewById(R.id.brand_name);
            saleCount = (TextView) itemView.findViewById(R.id.sale_count);
            // The amount view has the id sale_price and is held in the field named price.
            price = (TextView) itemView.findViewById(R.id.sale_price);
        }
    }

    public interface BrandStatisticsOnListener {
        void selectBrand(BrandStatisticsEntity entity);
    }
}
