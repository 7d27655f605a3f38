/*
 * Backs a grid with one cell per SlidingpinpaiEntity. getView reuses a recycled cell or inflates
 * item_quotation_content, sets the entity's Name as the label, and loads its Logo with Glide,
 * showing the default brand drawable until the image arrives. The list is held by reference, so
 * edits made through getData appear after notifyDataSetChanged.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌宫格：每格是品牌图标和名称。
 */
public class QuotationContentAdapter extends BaseAdapter {
    private final List<SlidingpinpaiEntity> data;
    private final Context context;

    public QuotationContentAdapter(List<SlidingpinpaiEntity> data, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.data = data != null ? data : new ArrayList<SlidingpinpaiEntity>();
        this.context = context;
    }

    public List<SlidingpinpaiEntity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SlidingpinpaiEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an entity when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quotation_content, parent, false);
        }
        SlidingpinpaiEntity item = getItem(position);
        ImageView logo = convertView.findViewById(R.id.img);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.Name);
        // Runs on every bind, including for recycled cells. Loading into the same ImageView
        // replaces the request that the cell's previous brand started, so a stale logo does not
        // stay.
        Glide.with(context).load(item.Logo).placeholder(R.drawable.classify_brand_default).into(logo);
        return convertView;
    }
}
