/*
 * Shows a list of logistics tracking steps in a RecyclerView. refreshData swaps in a copy of the
 * given list and redraws, onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills each row's content, carrier number and time. The row at index 0 is drawn
 * in one color and all later rows in gray, so the first entry stands out.
 */
package com.elvelin.framework.myshop.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.OrderLogisticDetailEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class OrderLogisticInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Non-null in the shown code: the constructor starts it empty, and refreshData replaces it
     * with a fresh copy.
     */
    ArrayList<OrderLogisticDetailEntity> dataSource;

    Context context;
    public OrderLogisticInfoAdapter(Context context){
        this.context=context;
        dataSource=new ArrayList<>();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_logistic_info_view, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the position is past the end of the list, which leaves the holder's
        // old text in place.
        if(position<dataSource.size()) {
            OrderLogisticDetailEntity entity=dataSource.get(position);
            RecycleViewHolder recycleViewHolder=(RecycleViewHolder)holder;

            recycleViewHolder.contentTV.setText(entity.CONTEXT);
            // The carrier number is shown after a fixed label, while the content and time are set
            // as received.
            recycleViewHolder.pkgNoTV.setText("承运单号："+entity.PKGNO);
            recycleViewHolder.routeTimeTV.setText(entity.ROUTETIME);

            // Colors are set in both branches because holders are reused. A row recycled from
            // position 0 would otherwise keep the highlight color at a later position.
            if(position==0){
                recycleViewHolder.contentTV.setTextColor(context.getResources().getColor(R.color.goods_textcolor));
                recycleViewHolder.pkgNoTV.setTextColor(context.getResources().getColor(R.color.goods_textcolor));
                recycleViewHolder.routeTimeTV.setTextColor(context.getResources().getColor(R.color.goods_textcolor));
            }else{
                recycleViewHolder.contentTV.setTextColor(context.getResources().getColor(R.color.gray_custom));
                recycleViewHolder.pkgNoTV.setTextColor(context.getResources().getColor(R.color.gray_custom));
                recycleViewHolder.routeTimeTV.setTextColor(context.getResources().getColor(R.color.gray_custom));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource==null?0:dataSource.size();
    }

    public class RecycleViewHolder extends  RecyclerView.ViewHolder{
        private TextView contentTV;
        private TextView pkgNoTV;
        private TextView routeTimeTV;


        public RecycleViewHolder(@NonNull View itemView) {
            super(itemView);
            contentTV=(TextView)itemView.findViewById(R.id.detail_content);
            pkgNoTV=(TextView)itemView.findViewById(R.id.pkg_no);
            routeTimeTV=(TextView)itemView.findViewById(R.id.route_time);
        }
    }

    public void refreshData(List<OrderLogisticDetailEntity> data){
        // Copies the list, so later changes to the caller's list do not reach the adapter without
        // another refreshData. A null argument throws here.
        dataSource=new ArrayList<>(data);
        notifyDataSetChanged();
    }
}
