/*
 * Lists titled signature images. Each Pair holds a title in first and a Base64 image string in
 * second, which is decoded and loaded with Glide into a recycled row.
 */
package com.elvelin.framework.cloud_sign;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.elvelin.vip.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SignImageAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public ViewHolder(View convertView) {
            titleView = convertView.findViewById(R.id.tv);
            imageView = convertView.findViewById(R.id.image);
        }
    }

    /**
     * May be null until setData is called; getCount then reports zero rows.
     */
    List<Pair> data;

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Pair getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its ViewHolder as the view tag, and recycled rows read it back instead
        // of searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_sign_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both pair members are cast without checks. A second value without the data:image prefix
        // is decoded whole.
        Pair item = getItem(position);
        // 去掉 data:image/png;base64, 前缀后解码
        holder.titleView.setText((CharSequence) item.first);
        // The prefix is cut up to and including its first comma, as in "data:image/png;base64,".
        Glide.with(parent.getContext()).load(Base64.decode(((String) item.second).startsWith("data:image") ? ((String) item.second).substring(((String) item.second).indexOf(',') + 1) : (String) item.second, Base64.DEFAULT)).fitCenter().into(holder.imageView);

        return convertView;
    }

    /**
     * Replaces the list reference and tells the attached view to rebind.
     */
    public void setData(List<Pair> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
