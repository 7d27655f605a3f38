/*
 * Adapter that shows one row per province, each displaying ProvinceName in the pro_txt view of
 * resgin_province_item. The list starts empty. Callers fill it through getList and then call
 * notifyDataSetChanged so that a bound list view redraws.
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

public class ProvinceAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    private List<ProvinceResponse.ProvinceEntity> mList;
    /**
     * Returns the backing list itself, so additions made through it show up in getCount and
     * getView.
     */
    public List<ProvinceResponse.ProvinceEntity> getList() {
        return mList;
    }

    public ProvinceAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<ProvinceResponse.ProvinceEntity>();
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.resgin_province_item, null);
        TextView nTextView = (TextView) convertView.findViewById(R.id.pro_txt);
        nTextView.setText(mList.get(position).ProvinceName);
        return convertView;
    }
}
