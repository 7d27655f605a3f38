/*
 * Supplies grid cells that each show one drawable resource id from the list, drawn as a square
 * ImageView whose side is fixed when the adapter is built. Each cell keeps a ViewHolder in its
 * tag, so a recycled view skips the lookup and resizing.
 */
package com.elvelin.framework.cloud_sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.vip.R;

import java.util.List;

public class CloudSignLegalPersonManagementAdapter extends BaseAdapter {

    List<Integer> data;

    int itemWidth;

    public CloudSignLegalPersonManagementAdapter(int itemWidth, List<Integer> data) {
        this.itemWidth = itemWidth;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero cells.
        return data == null ? 0 : data.size();
    }

    @Override
    public Integer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and sized only when no recycled one is passed in. The holder is
        // stored as the tag so later calls can reuse it.
        if (convertView == null) {
            convertView = ViewHolder.inflateItem(LayoutInflater.from(parent.getContext()), parent);
            holder = new ViewHolder(itemWidth, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(getItem(position));
        return convertView;
    }

    public static class ViewHolder {

        public ImageView icon;

        public static View inflateItem(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.mange_cloud_sign_item, parent, false);
        }

        public ViewHolder(int itemWidth, View itemView) {
            icon = itemView.findViewById(R.id.ico);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            // Width and height both take itemWidth, which keeps the icon square.
            params.width = itemWidth;
            params.height = itemWidth;
            icon.setLayoutParams(params);
        }
    }
}
