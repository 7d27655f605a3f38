/*
 * Lists one brand's sales month by month in a RecyclerView and reports a tapped row to a
 * BrandMonthOnListener. The owner passes rows in through reloadData, which swaps the list and
 * redraws every row. getItemCount and onBindViewHolder both read that list, and each row shows its
 * month, a whole-number sale count and an amount with two decimals.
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

public class BrandMonthListAdapter extends RecyclerView.Adapter {
    /**
     * Null until the first reloadData; getItemCount then reports zero, so no row is bound.
     */
    private List<BrandInfoEntty> dataSource;
    private Context mContext;

    /**
     * May be null, in which case taps are ignored.
     */
    private BrandMonthOnListener onListener;

    public BrandMonthListAdapter(Context mContext, BrandMonthOnListener monthOnListener) {
        this.mContext = mContext;
        this.onListener = monthOnListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandMonthViewHolder(LayoutInflater.from(mContext).inflate(R.layout.brand_month_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrandMonthViewHolder viewHolder = (BrandMonthViewHolder) holder;
        // Skips a position past the current list; binding is only reached once the count is
        // positive, which needs a non-null list.
        if (dataSource.size() > position) {
            final BrandInfoEntty info = dataSource.get(position);

            viewHolder.month.setText(info.month);
            // numberSum must be a numeric string; the int cast truncates toward zero, so "12.9"
            // shows 12.
            int saleCount = (int) Double.parseDouble(info.numberSum);
            viewHolder.saleCount.setText(String.valueOf(saleCount));

            double price = Double.parseDouble(info.amountSum);
            // Zero and negative amounts both print "0.00", so -3.5 is shown as 0.00.
            if (price <= 0) {
                viewHolder.saleAmount.setText("0.00");
            } else {
                // Groups thousands and always prints two decimals: 1234567.5 becomes
                // "1,234,567.50", and 0.5 becomes "0.50" because one integer digit is required.
                DecimalFormat priceFormat = new DecimalFormat("###,##0.00");
                viewHolder.saleAmount.setText(priceFormat.format(Double.valueOf(info.amountSum)));
            }

            // A fresh listener is set on every bind, replacing the one a recycled holder carried,
            // and it captures this row's info.
            viewHolder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.cellSelect(info);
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
     * Keeps the caller's list object itself; passing null empties the view.
     */
    public void reloadData(List<BrandInfoEntty> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public class BrandMonthViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cell;
        TextView month;
        TextView saleCount;
        TextView saleAmount;

        /**
         * Looks up the row views once per holder so each bind only sets text and listeners.
         */
        public BrandMonthViewHolder(View itemView) {
            super(itemView);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            month = (TextView) itemView.findViewById(R.id.month);
            saleCount = (TextView) itemView.findViewById(R.id.sale_count);
            saleAmount = (TextView) itemView.findViewById(R.id.sale_amount);
        }
    }

    public interface BrandMonthOnListener {
        void cellSelect(BrandInfoEntty info);
    }
}
