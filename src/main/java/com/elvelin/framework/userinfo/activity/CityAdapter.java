/*
 * Shows a list of CityResponse.CityEntity items, one text row per entry with its CityName, using
 * the same row layout and text id as the area list. The list starts empty, and getList hands out
 * that same instance, so callers fill it in place and every adapter method reads from it.
 */
package com.elvelin.framework.userinfo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CityResponse.CityEntity> mList;
    private Context mContext;

    /**
     * Returns the backing list itself, not a copy, so entries added through it are what the
     * adapter methods read next.
     */
    public List<CityResponse.CityEntity> getList() {
        return this.mList;
    }

    public CityAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<CityResponse.CityEntity>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call. The position must lie within 0 to getCount()-1, or
        // the list lookup throws.
        View v = inflater.inflate(R.layout.resgin_province_item, null);
        TextView t = (TextView) v.findViewById(R.id.pro_txt);
        t.setText(mList.get(position).CityName);
        return v;
    }
}
