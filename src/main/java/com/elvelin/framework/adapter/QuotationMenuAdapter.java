/*
 * Backs the category list. Each row inflates item_quotation_menu, shows the entity's CatalogName,
 * and is marked activated when its position equals the stored current position. setCurrentPosition
 * only stores the index. The highlight moves on screen only when rows are redrawn, for example
 * after notifyDataSetChanged, and getmCurrentPosition reads the stored index back.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧分类列表；当前选中的一行以 activated 状态显示。
 */
public class QuotationMenuAdapter extends BaseAdapter {
    private final List<SlidingEntity> data;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until a position is set. An index outside the
     * list highlights no row.
     */
    private int mCurrentPosition;

    public QuotationMenuAdapter(List<SlidingEntity> data, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.data = data != null ? data : new ArrayList<SlidingEntity>();
        this.inflater = LayoutInflater.from(context);
    }

    public List<SlidingEntity> getData() {
        return data;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SlidingEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quotation_menu, parent, false);
        }
        TextView name = convertView.findViewById(R.id.name);
        name.setText(getItem(position).CatalogName);
        // The state is set both on and off, so a recycled row that was highlighted loses the
        // highlight when it shows another position.
        convertView.setActivated(position == mCurrentPosition);
        return convertView;
    }
}
