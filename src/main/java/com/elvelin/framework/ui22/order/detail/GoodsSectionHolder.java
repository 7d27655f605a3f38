/*
 * Wires the goods section of the order detail screen: a tappable title that hides or shows the
 * goods list, the list itself backed by a GoodsAdapter with no row click listener, and a summary
 * line. The container must hold views with the ids goods_title, list and goods_desc.
 */
package com.elvelin.framework.ui22.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.util.List;

public class GoodsSectionHolder {
    public TextView titleView;
    public RecyclerView listView;
    public GoodsAdapter adapter;
    public TextView descView;

    public GoodsSectionHolder(View container, String title, List goods) {
        titleView = container.findViewById(R.id.goods_title);
        titleView.setText(title);

        titleView.setOnClickListener(new View.OnClickListener() {

            // true while the goods list is hidden
            public boolean expanded;

            @Override
            public void onClick(View v) {
                // Each tap flips the flag: the first tap hides the list and shows arrow_down, and
                // the second tap shows the list again with arrow_up.
                expanded = !expanded;
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, expanded ? R.drawable.arrow_down : R.drawable.arrow_up, 0);
                listView.setVisibility(expanded ? View.GONE : View.VISIBLE);
            }
        });

        // listView is assigned after the listener is registered; the listener reads it only when
        // tapped, and by then the constructor has finished.
        listView = container.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        listView.setAdapter(adapter = new GoodsAdapter(goods, null));

        descView = container.findViewById(R.id.goods_desc);
    }

    /**
     * When format is true, the amount goes through DecimalUtil; otherwise it is shown as given.
     * For example, size 3 produces text starting 共3件商品.
     */
    public void showSummary(int size, boolean format, String goodsMoneyDisplay) {
        descView.setText("共" + size
                + "件商品，商品金额" + "¥" + (format ? DecimalUtil.formatString(goodsMoneyDisplay) : goodsMoneyDisplay));
    }

}
