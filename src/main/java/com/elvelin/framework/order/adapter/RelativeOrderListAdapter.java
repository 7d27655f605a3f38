/*
 * Shows the sub-orders linked to an order as rows, each with its order number, item count, total
 * amount and a state label. The caller fills it through reloadData, which swaps the list and
 * redraws every row; until then the row count is zero. Tapping a row opens OrderDetailInfoActivity
 * for that sub-order, flagged as not being a parent order.
 */
package com.elvelin.framework.order.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.order.activity.OrderDetailInfoActivity;
import com.elvelin.framework.order.entity.MainRelateOrderModel;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.List;

public class RelativeOrderListAdapter extends RecyclerView.Adapter{

    private List<MainRelateOrderModel> dataSource;
    /**
     * Kept so row clicks can build the detail screen's Intent and start it.
     */
    private Context context;
    public RelativeOrderListAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the given list by reference and redraws all rows; passing null empties the list, since
     * getItemCount then returns 0.
     */
    public void reloadData(List<MainRelateOrderModel> dataSource){
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.relative_order_cell,parent,false);
        return new RelativeOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RelativeOrderViewHolder relativeOrderViewHolder = (RelativeOrderViewHolder) holder;
        // Guards against a position past the end of the current list; such a row is left showing
        // whatever it showed before.
        if (dataSource.size() > position) {
            // Two fixed decimals, so a Money of "12.5" shows as 12.50 and "3" as 3.00; Money must
            // parse as a number.
            DecimalFormat df = new DecimalFormat("0.00");
            // Final so the click listener below captures this row's order rather than reading the
            // list again at click time.
            final MainRelateOrderModel order = dataSource.get(position);
            relativeOrderViewHolder.orderNo.setText("子单号:" + order.Orderid);
            relativeOrderViewHolder.goodsSum.setText("共" + order.Qty + "件商品，商品总额\u00A5" +df.format(Double.parseDouble(order.Money)));
            relativeOrderViewHolder.relativeOrderCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailInfoActivity.class);
                    intent.putExtra("OrderId", order.Orderid);
                    // false tells the detail screen that this id belongs to a sub-order, not a
                    // parent order.
                    intent.putExtra("isParentOrder", false);
                    context.startActivity(intent);
                }
            });
            // State is a numeric string; codes 1 to 6 map to awaiting confirmation, awaiting
            // payment, processing, awaiting receipt, completed and cancelled, and any other code
            // leaves the label's text as it was.
            switch (Integer.parseInt(order.State)){
                case 1:
                    //待确认
                    relativeOrderViewHolder.orderState.setText("待确认");
                    break;
                case 2:
                    //待付款
                    relativeOrderViewHolder.orderState.setText("待付款");
                    break;
                case 3:
                    //处理中
                    relativeOrderViewHolder.orderState.setText("处理中");
                    break;
                case 4:
                    //待收货
                    relativeOrderViewHolder.orderState.setText("待收货");
                    break;
                case 5:
                    //已完成
                    relativeOrderViewHolder.orderState.setText("已完成");
                    break;
                case 6:
                    //已取消
                    relativeOrderViewHolder.orderState.setText("已取消");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before the first reloadData, counts as zero rows, which keeps
        // onBindViewHolder from running on it.
        int index = 0;
        if (dataSource != null){
            index =  dataSource.size();
        }
        return index;
    }

    /**
     * Looks up the row's views once when the row is created, so each bind only sets text and
     * listeners.
     */
    public class RelativeOrderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeOrderCell;
        TextView orderNo;
        TextView orderState;
        TextView goodsSum;
        public RelativeOrderViewHolder(View itemView) {
            super(itemView);
            relativeOrderCell = (RelativeLayout)itemView.findViewById(R.id.relative_order_cell);
            orderNo = (TextView)itemView.findViewById(R.id.order_no_text);
            orderState = (TextView)itemView.findViewById(R.id.order_state_text);
            goodsSum = (TextView)itemView.findViewById(R.id.goods_sum_text);
        }
    }
}
