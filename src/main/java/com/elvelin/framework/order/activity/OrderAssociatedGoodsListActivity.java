/*
 * Reads the goods list from the launching Intent and shows it in a vertical RecyclerView through
 * OrderGoodsListAdapter; the close button finishes the screen.
 */
package com.elvelin.framework.order.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.order.adapter.OrderGoodsListAdapter;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods lines of an order section (cancelled or pending goods), passed as the "GoodsList"
 * extra.
 */
public class OrderAssociatedGoodsListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_associated_goods_list);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cast checks only that the extra is a List; a value of another type throws
        // ClassCastException here, while elements of the wrong type fail only when the adapter
        // reads them.
        @SuppressWarnings("unchecked")
        List<OrderGoodsInfoModel> goods = (List<OrderGoodsInfoModel>) getIntent().getSerializableExtra("GoodsList");
        RecyclerView list = findViewById(R.id.recyle_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        OrderGoodsListAdapter adapter = new OrderGoodsListAdapter(this);
        list.setAdapter(adapter);
        // A missing extra arrives as null and is replaced by an empty list, so reloadData never
        // receives null and the screen simply shows no rows.
        adapter.reloadData(goods == null ? new ArrayList<OrderGoodsInfoModel>() : goods);
    }
}
