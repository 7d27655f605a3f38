/*
 * Shows each GoodsTrolleyEntity in the list as a row with a check box and - and + buttons. Every
 * tap edits the entity in place, then changed redraws the list and tells the listeners the group
 * index and row position. The screen fills the list through getList and sets the listeners; the
 * uncheck callback goes only to a context that implements onCancelCheckListener.
 */
package com.elvelin.framework.trolley.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one seller on the old cart screen (TrolleyActivity): check a good, change its count
 * with - and +. The screen (the context) hears of each change through the three listeners; the
 * count is checked against stock and limits when the screen checks out.
 */
public class TrolleyAdapter extends BaseAdapter {
    private final Context context;
    /** The position of this seller's group on the screen. */
    private final int index;
    /**
     * Starts empty and is never replaced, so getList hands out the live list. After adding rows,
     * the caller must call notifyDataSetChanged for them to show.
     */
    private final List<GoodsTrolleyEntity> list = new ArrayList<>();
    private onCountChangeListener onCountChangeListener;
    /**
     * Public, and also set by setGoodsTrolleyOperationListener; changed reads it either way and
     * skips it when null.
     */
    public onGoodsTrolleyOperationListener onGoodsTrolleyOperationListener;

    /** details: the same goods as goods details, which the rows do not show. */
    public TrolleyAdapter(Context context, int index, List<NewGoodsDetailEntity> details) {
        this.context = context;
        this.index = index;
    }

    public List<GoodsTrolleyEntity> getList() {
        return list;
    }

    public void setOnCountChangeListener(onCountChangeListener onCountChangeListener) {
        this.onCountChangeListener = onCountChangeListener;
    }

    public void setGoodsTrolleyOperationListener(onGoodsTrolleyOperationListener onGoodsTrolleyOperationListener) {
        this.onGoodsTrolleyOperationListener = onGoodsTrolleyOperationListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Reuses a recycled row when one is given. Its contents and click listeners are all set
        // again below, so nothing of the old good stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_trolley_sub_item, parent, false);
        }
        final GoodsTrolleyEntity entity = list.get(position);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.trolley_sub_item);
        // ImageLoader ignores the width hint 0 and lets Glide size the image to the view.
        ImageLoader.loadImage(context, entity.getImgUrl(), (ImageView) view.findViewById(R.id.image), 0);
        ((TextView) view.findViewById(R.id.name)).setText(entity.getProducts_name());
        ((TextView) view.findViewById(R.id.spec)).setText(entity.getSpec_array());
        ((TextView) view.findViewById(R.id.desc)).setText(entity.getDesc());
        ((TextView) view.findViewById(R.id.cost_price)).setText("￥" + entity.getCost_price());
        ((TextView) view.findViewById(R.id.trolley_sub_item_count)).setText(entity.getNumber());
        // Set before the click listener is attached, and setChecked does not fire a click
        // listener, so binding a row never counts as a tap.
        checkBox.setChecked(entity.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.setChecked(checkBox.isChecked());
                // Only unchecking calls cancelCheck, and only when the context implements the
                // interface; checking a good sends no such call.
                if (!checkBox.isChecked() && context instanceof onCancelCheckListener) {
                    ((onCancelCheckListener) context).cancelCheck();
                }
                changed(position);
            }
        });
        view.findViewById(R.id.trolley_sub_item_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number must be integer text, or parseInt throws. At 1 the tap is ignored, so "1"
                // stays "1" while "3" becomes "2"; the count never drops below 1 here.
                int number = Integer.parseInt(entity.getNumber());
                if (number <= 1) return;
                entity.setNumber(String.valueOf(number - 1));
                changed(position);
            }
        });
        view.findViewById(R.id.trolley_sub_item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied here: "5" becomes "6" whatever the stock.
                entity.setNumber(String.valueOf(Integer.parseInt(entity.getNumber()) + 1));
                changed(position);
            }
        });
        return view;
    }

    /**
     * Runs after every check, minus or plus tap, always in this order: redraw, then the operation
     * listener with group and row, then the count listener with the group alone.
     */
    private void changed(int position) {
        notifyDataSetChanged();
        if (onGoodsTrolleyOperationListener != null) onGoodsTrolleyOperationListener.delete(index, position);
        if (onCountChangeListener != null) onCountChangeListener.onCountChange(index);
    }

    public interface onCancelCheckListener {
        void cancelCheck();
    }

    public interface onCountChangeListener {
        void onCountChange(int index);
    }

    /** The screen is told which good of which group the user acts on (it keeps it to delete). */
    public interface onGoodsTrolleyOperationListener {
        void delete(int index, int position);
    }
}
