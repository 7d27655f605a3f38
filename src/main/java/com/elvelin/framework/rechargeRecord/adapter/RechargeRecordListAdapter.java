/*
 * Shows the payment records of a recharge order: serial number, pay time, amount and status text.
 * A pay button appears only on records whose STATE is 1. Tapping it forwards the record and the
 * adapter's context to OnActionListener.payAction. reloadData replaces the list with a copy, or
 * with null to empty it, and redraws every row.
 */
package com.elvelin.framework.rechargeRecord.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.rechargeRecord.entity.RechargeRecordListEntity;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {//定义adapter
    Context mContext;
    ArrayList<RechargeRecordListEntity> dataSource;
    OnActionListener listener;

    public interface OnActionListener{
        public void payAction(Context context, RechargeRecordListEntity order);
    }

    public RechargeRecordListAdapter(Context context, OnActionListener listener){
        this.mContext=context;
        this.listener=listener;
        this.dataSource=new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_record_list_item_view,parent,false);

        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecycleViewHolder viewHolder=(RecycleViewHolder) holder;

        if(position<dataSource.size()) {
            RechargeRecordListEntity entity=dataSource.get(position);
            viewHolder.orderIdText.setText("支付流水号: "+entity.ORDERID);
            viewHolder.payTimeText.setText(entity.PAYTIME);

            //格式化金额
            DecimalFormat df = new DecimalFormat("##.##");
            // PAYMONEY must be numeric or parseDouble throws. "##.##" keeps at most two decimals
            // and drops trailing zeros, so "88.00" shows as "¥88" and "88.50" as "¥88.5".
            String payMoney=df.format(Double.parseDouble(entity.PAYMONEY));
            viewHolder.payAmountText.setText("¥"+payMoney);

            viewHolder.payStatusText.setText(entity.STATEDESC);

            // STATE must be an integer string; 1 is the only value that shows a pay button.
            if(Integer.parseInt(entity.STATE)==1)
            {
                viewHolder.payButton.setVisibility(View.VISIBLE);
                // Reassigned on each bind, so a recycled button pays for the record now shown.
                viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null)
                        {
                            listener.payAction(mContext,entity);
                        }
                    }
                });
            }
            else
            {
                // A gone button keeps any listener an earlier bind gave it, but it cannot be
                // tapped.
                viewHolder.payButton.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list means onBindViewHolder is never called while dataSource is
        // null.
        return dataSource==null?0:dataSource.size();
    }

    public class RecycleViewHolder extends RecyclerView.ViewHolder{
        TextView orderIdText;
        TextView payTimeText;
        TextView payAmountText;
        TextView payStatusText;
        Button payButton;


        public RecycleViewHolder(View itemView) {
            super(itemView);
            orderIdText=itemView.findViewById(R.id.order_id);
            payTimeText=itemView.findViewById(R.id.pay_time);
            payAmountText=itemView.findViewById(R.id.pay_amount);
            payStatusText=itemView.findViewById(R.id.pay_status);
            payButton=itemView.findViewById(R.id.pay_button);

        }

    }

    public void reloadData(List<RechargeRecordListEntity> dataSource) {
        // a null list clears the records
        this.dataSource=dataSource==null?null:new ArrayList<>(dataSource);
        notifyDataSetChanged();
    }

}
