/*
 * Adapter that lists the names of a goods detail's gift entries, one TextView row per NewGift. The
 * backing list starts empty and callers fill it through getList, followed by notifyDataSetChanged.
 * A GiftHolder stored as the row's tag lets recycled rows skip inflation and findViewById, so
 * getView only rebinds the text.
 */
package com.elvelin.framework.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailZPAdapter extends BaseAdapter {
    private List<NewGoodsDetailEntity.NewGift> giftList;
    private LayoutInflater inflater;
    private Context context;

    public List<NewGoodsDetailEntity.NewGift> getList() {
        return giftList;
    }

    public GoodsDetailZPAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.giftList = new ArrayList<NewGoodsDetailEntity.NewGift>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return giftList != null ? giftList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0; position is the only way to tell them apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftHolder holder = null;
        // When there is no view to recycle, the goods_detail_zp row is inflated and its holder is
        // stored as the tag for later reuse.
        if (convertView == null) {
            holder = new GiftHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_zp, null);
            holder.text = ((TextView) convertView.findViewById(R.id.zptxt));
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        NewGoodsDetailEntity.NewGift entity = giftList.get(position);
        // The name is set on every call, including for recycled rows, so a reused row never keeps
        // the previous gift's name.
        holder.text.setText(entity.name);
        return convertView;
    }

    class GiftHolder {
        TextView text;
    }
}
