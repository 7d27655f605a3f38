/*
 * Shows recharge orders, each with its order number and remark and two buttons, reserve and check.
 * Each button forwards the row's entity and the adapter's context to the OnActionListener. The
 * listener comes from the constructor and can be swapped through setOnActionListener; while it is
 * null, button taps do nothing. reloadData swaps in a copy of a new list and redraws every row.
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

import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private ArrayList<RechargetOrderListEntity> dataSource;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_order_list_item_view,parent,false);

        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecycleViewHolder viewHolder=(RecycleViewHolder) holder;

        if(position<dataSource.size()) {
            RechargetOrderListEntity entity=dataSource.get(position);
            viewHolder.rechargeNoText.setText("充值单号: "+entity.ORDERID);
            viewHolder.payThemeText.setText("付款主题:"+entity.REMARK);
            // Both button listeners are set on every bind, so a recycled row acts on the entity it
            // currently shows.
            viewHolder.reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        // Passes the context given to the constructor rather than the clicked
                        // view's context.
                        listener.reserveAction(mContext,entity);
                    }
                }
            });
            viewHolder.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        listener.searchAction(mContext,entity);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataSource==null?0:dataSource.size();
    }

    public RechargeOrderListAdapter(Context context, OnActionListener listener){
        this.mContext=context;
        this.dataSource=new ArrayList<>();
        this.listener=listener;
    }

    public class RecycleViewHolder extends RecyclerView.ViewHolder{
        TextView rechargeNoText;
        TextView payThemeText;
        Button reserveButton;
        Button searchButton;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            rechargeNoText=itemView.findViewById(R.id.recharge_no);
            payThemeText=itemView.findViewById(R.id.pay_theme);
            reserveButton=itemView.findViewById(R.id.reserve_button);
            searchButton=itemView.findViewById(R.id.check_button);
        }
    }

    /**
     * reserveAction fires from reserve_button and searchAction from check_button.
     */
    public interface OnActionListener{
        public void reserveAction(Context context, RechargetOrderListEntity order);
        public void searchAction(Context context, RechargetOrderListEntity order);
    }

    public void reloadData(List<RechargetOrderListEntity> dataSource) {
        // Copies the list, so the caller may keep changing its own; the argument must be non-null.
        this.dataSource=new ArrayList<RechargetOrderListEntity>(dataSource);
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener listener)
    {
        this.listener=listener;
    }

    /**
     * Declared last, but the constructor sets it before any row can be bound.
     */
    private OnActionListener listener;
}
