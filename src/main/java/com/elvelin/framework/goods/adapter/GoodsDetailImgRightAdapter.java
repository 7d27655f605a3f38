/*
 * Adapter that shows a list of image URLs, one SimpleDraweeView per row, each loaded through
 * ImageLoader.load with a DraweeImageListener for that view. Callers fill it by adding to the list
 * from getList and then calling notifyDataSetChanged. Rows are recycled through an ImageHolder
 * kept in the view tag, so each row is inflated once and afterwards only rebound to a new URL.
 */
package com.elvelin.framework.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.util.ImageLoader;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailImgRightAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;
    private Context context;

    public List<String> getList() {
        return list;
    }

    public GoodsDetailImgRightAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<String>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so items can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        // A recycled view already carries its ImageHolder as its tag; only fresh views are
        // inflated and tagged.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_bgimg, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        final String imageUrl = list.get(position);
        ImageLoader.load(holder.image, imageUrl, new DraweeImageListener(holder.image));
        return convertView;
    }

    class ImageHolder {
        SimpleDraweeView image;
    }
}
