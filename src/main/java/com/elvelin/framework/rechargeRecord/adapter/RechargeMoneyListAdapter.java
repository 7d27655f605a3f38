/*
 * Shows recharge amounts, each as its Money value followed by "元", and reports a tapped amount to
 * the OnActionListener given to the constructor. The list starts empty and reloadData replaces it
 * as a whole.
 */
package com.elvelin.framework.rechargeRecord.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.rechargeRecord.entity.RechargeMoneyEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class RechargeMoneyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{//定义adapter
    Context mContext;
    ArrayList<RechargeMoneyEntity> dataSource;
    OnActionListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_money_item_view,parent,false);

        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         RecycleViewHolder viewHolder=(RecycleViewHolder) holder;
        // Skips binding for a position past the current list.
        if(position<dataSource.size())
        {
            RechargeMoneyEntity entity=dataSource.get(position);
            viewHolder.moneyText.setText(entity.Money+"元");
            // The listener is reset on every bind, so a recycled row reports the entity it now
            // shows.
            viewHolder.moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps do nothing.
                    if(listener!=null)
                    {
                        listener.moneySelected(entity);
                    }
                }
            });

        }
    }

    public RechargeMoneyListAdapter(Context context,OnActionListener listener){
        this.mContext=context;
        this.listener=listener;
        this.dataSource=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public class RecycleViewHolder extends RecyclerView.ViewHolder{
        TextView moneyText;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            moneyText=itemView.findViewById(R.id.money_text);
        }
    }

    public interface OnActionListener{
        void moneySelected(RechargeMoneyEntity entity);
    }

    public void reloadData(ArrayList<RechargeMoneyEntity> dataSource) {
        // Copies the list, so later changes to the caller's list appear only after another
        // reloadData; the argument must be non-null.
        this.dataSource=new ArrayList<>(dataSource);
        notifyDataSetChanged();
    }
}
