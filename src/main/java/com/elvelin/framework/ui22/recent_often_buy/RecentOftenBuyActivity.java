/*
 * Shows the goods list loaded by RecentOftenBuyViewModel in a GoodsListAdapter wrapped by an
 * EmptyStateAdapter, which shows a placeholder image and text when there are no items. The
 * activity is the adapter's listener. A detail tap opens the goods detail screen, and the arrival
 * notice and add-to-cart actions are passed on to the view model.
 */
package com.elvelin.framework.ui22.recent_often_buy;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.good_list.GoodsListAdapter;
import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity;
import com.elvelin.vip.R;

import java.util.List;

import app.vip.ui.EmptyStateAdapter;

public class RecentOftenBuyActivity extends AppCompatActivity implements GoodsListAdapter.Listener {
    RecyclerView rv;
    EmptyStateAdapter adapter;
    RecentOftenBuyViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recent_often_buy_activity);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        adapter = new EmptyStateAdapter(new GoodsListAdapter(this), R.drawable.default_cart, 0) {
            @Override
            public void bindEmptyHolder(EmptyViewHolder viewHolder) {
                super.bindEmptyHolder(viewHolder);

                // Replaces the empty-state text after the base class has bound the holder.
                viewHolder.text.setText("暂无记录");
            }
        };
        rv.setAdapter(adapter);

        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public ViewModel create(@NonNull Class modelClass) {
                return new RecentOftenBuyViewModel(getApplication());
            }
        }).get(RecentOftenBuyViewModel.class);

        // Each new list replaces the inner adapter's items. The cast holds because the inner
        // adapter is the GoodsListAdapter created above.
        vm.goodsList.observe(this, new Observer<List<GoodsListRes.Good>>() {
            @Override
            public void onChanged(List<GoodsListRes.Good> goods) {
                ((GoodsListAdapter) adapter.getInnerAdapter()).setItems(goods);
            }
        });
    }

    @Override
    public void onDetail(GoodsListRes.Good good) {
        // Passes SupplyOrganID, SellerID, BusiOrgId and ProductID to the detail screen; ProductID
        // goes under the lower-case key productid.
        startActivity(new Intent(this, SpuGoodsDetailActivity.class)
                .putExtra("SupplyOrganID", good.SupplyOrganID)
                .putExtra("SellerID", good.SellerID)
                .putExtra("BusiOrgId", good.BusiOrgId)
                .putExtra("productid", good.ProductID));
    }

    @Override
    public void onAddArrivalNotice(GoodsListRes.Good good) {
        vm.addArrivalNotice(good);
    }

    @Override
    public void onAddTrolley(GoodsListRes.Good good) {
        vm.addToCart(good);
    }
}
