/*
 * Shows an order's related orders in a nested list under a tappable header that expands or
 * collapses it. The constructor builds a vertical RelativeOrderListAdapter once. fillCell and
 * onClick both fill dataSource from the model's RelateOrderList only while showRelateOrders is
 * true, then pass it to reloadData. Collapsing hands the adapter an empty list rather than hiding
 * the view. The flag lives on the model, so it survives rebinds.
 */
package com.elvelin.framework.order.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.order.adapter.RelativeOrderListAdapter;
import com.elvelin.framework.order.entity.MainRelateOrderModel;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class OrderDetailRelateOrderListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LinearLayout goodsTitleLayout;
    private ImageView arrow;
    private RecyclerView recycleView;
    private OrderDetailModel detailModel;
    private RelativeOrderListAdapter adapter;
    private ArrayList<MainRelateOrderModel> dataSource;

    public OrderDetailRelateOrderListViewHolder(View itemView) {
        super(itemView);
        goodsTitleLayout = (LinearLayout) itemView.findViewById(R.id.relate_title_layout);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        recycleView = (RecyclerView) itemView.findViewById(R.id.order_recycle_view);
        goodsTitleLayout.setOnClickListener(this);
        // The adapter and layout manager are set once here, so rebinding only swaps data, not the
        // list setup.
        adapter = new RelativeOrderListAdapter(recycleView.getContext());
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext()));
        recycleView.setAdapter(adapter);
    }

    public void fillCell(OrderDetailModel model) {
        // A null model is ignored, leaving the previous binding and its dataSource in place.
        if (model != null) {
            detailModel = model;
            // A new list is made on every bind; onClick later empties and refills this same
            // instance.
            dataSource = new ArrayList<>();
            if (detailModel.showRelateOrders) {
                dataSource.addAll(model.RelateOrderList);
            }
            adapter.reloadData(dataSource);
            changeArrowImg();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relate_title_layout: {
                if (detailModel != null) {
                    detailModel.showRelateOrders = !detailModel.showRelateOrders;
                    // Empties the current list in place before refilling it, so the adapter gets
                    // the same list object back.
                    dataSource.removeAll(dataSource);
                    if (detailModel.showRelateOrders) {
                        dataSource.addAll(detailModel.RelateOrderList);
                    }
                    adapter.reloadData(dataSource);
                    changeArrowImg();
                }
            }
            break;
            default:
                break;
        }
    }

    private void changeArrowImg() {
        if (detailModel != null) {
            if (detailModel.showRelateOrders) {
                arrow.setImageResource(R.drawable.ico_arrow_up);
            } else {
                arrow.setImageResource(R.drawable.ico_arrow_down);
            }
        } else {
            arrow.setImageResource(R.drawable.ico_arrow_down);
        }

    }
}
