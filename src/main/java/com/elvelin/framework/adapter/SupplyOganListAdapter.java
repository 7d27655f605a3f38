/*
 * Shows YfhSupplyOganEntity rows in a RecyclerView. Each bound row displays SupplyOrganName and a
 * checked or unchecked icon taken from isSelect, and a tap passes that row's entity to the
 * OnActionListener. The adapter never changes isSelect itself, so a new selection appears only
 * after reloadData or another notify call redraws the rows.
 */
package com.elvelin.framework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.order.entity.YfhSupplyOganEntity;
import com.elvelin.vip.R;

import java.util.List;

/**
 * The supply organs of SupplyOganListDialog, one row each with its name and whether it is the chosen
 * one; a tapped row is handed to the listener, which marks it and reloads.
 */
public class SupplyOganListAdapter extends RecyclerView.Adapter<SupplyOganListAdapter.ViewHolder> {

    /**
     * May be null, either from the constructor or from reloadData. getItemCount then reports 0, so
     * no row is bound.
     */
    private List<YfhSupplyOganEntity> dataSource;
    private final OnActionListener listener;

    public SupplyOganListAdapter(List<YfhSupplyOganEntity> dataSource, OnActionListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.supply_ogan_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final, so the click listener below captures this row's entity rather than looking the
        // position up later.
        final YfhSupplyOganEntity entity = dataSource.get(position);
        holder.nameText.setText(entity.SupplyOrganName);
        holder.selectImg.setImageResource(entity.isSelect ? R.drawable.ico_checked : R.drawable.ico_unchecked);
        // A new listener is set on every bind. This replaces the one a recycled view held for the
        // entity it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectValue(entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public void reloadData(List<YfhSupplyOganEntity> dataSource) {
        this.dataSource = dataSource;
        // Redraws every row without diffing, which also refreshes each row's check icon after the
        // listener has changed isSelect values.
        notifyDataSetChanged();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does not call findViewById
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView selectImg;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.supply_ogan_name);
            selectImg = itemView.findViewById(R.id.select_img);
        }
    }

    public interface OnActionListener {
        void selectValue(YfhSupplyOganEntity entity);
    }
}
