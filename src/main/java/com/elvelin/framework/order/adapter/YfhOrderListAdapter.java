/*
 * Shows a list of orders, each row with a checkbox, order id, end date, optional remark and a
 * nested list of its goods driven by YfhOrderGoodsListAdapter. This adapter is itself the listener
 * of those goods adapters: goods ticks and quantity steps are applied here to the entities in
 * dataSource, then notifyDataSetChanged rebinds every row and rebuilds each nested list from the
 * changed entities. Taps on an order's checkbox or goods area are only handed, with the order
 * entity, to the YfhOrderOnClickListener.
 */
package com.elvelin.framework.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.YfhOrderGoodsEntity;
import com.elvelin.framework.order.entity.YfhOrderInfoEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

import java.util.List;

public class YfhOrderListAdapter extends RecyclerView.Adapter implements YfhOrderGoodsListAdapter.YfhOrderGoodsOnClickListener{

    private List<YfhOrderInfoEntity> dataSource;
    /**
     * Gets order-level taps; when null, those taps do nothing.
     */
    private YfhOrderOnClickListener listener;
    /**
     * Overwritten on every bind, so it refers only to the nested adapter of the most recently
     * bound row.
     */
    private YfhOrderGoodsListAdapter goodsAdapter;
    /**
     * Used to build the dialog shown when an order's goods quantities may not be changed.
     */
    private Context mContext;

    public YfhOrderListAdapter(Context context, YfhOrderOnClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.yfh_order_list_cell,parent,false);

        return new YfhOrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final YfhOrderListViewHolder viewHolder = (YfhOrderListViewHolder) holder;
        // Guards against a position past the end of the list; dataSource is non-null here because
        // getItemCount returns 0 while it is null.
        if (dataSource.size() > position){

            final YfhOrderInfoEntity order = dataSource.get(position);

            if (order.isSelect){
                viewHolder.selectImg.setImageResource(R.drawable.ico_checked);
            }else {
                viewHolder.selectImg.setImageResource(R.drawable.ico_unchecked);
            }
            // A fresh goods adapter on every bind, with this class as its listener, so the nested
            // list always reflects the current order entity, including its showGoods flag.
            goodsAdapter = new YfhOrderGoodsListAdapter(this);
            viewHolder.goodsRecycleView.setAdapter(goodsAdapter);
            goodsAdapter.reloadData(order);
            // The arrow points up while the goods are shown and down while they are hidden.
            if (order.showGoods){
                viewHolder.downArrow.setImageResource(R.drawable.ico_pull_up);
            }else{
                viewHolder.downArrow.setImageResource(R.drawable.ico_drop_down);
            }
            viewHolder.orderIdText.setText("预分货订单号：" + order.OrderID);
            viewHolder.endTimeText.setText("截止日期：" + order.EndDate);
            // The remark line is hidden when Remark is empty, so that row shows no blank label.
            if (StringUtils.isEmpty(order.Remark)){
                viewHolder.remarkText.setVisibility(View.GONE);
            }else {
                viewHolder.remarkText.setVisibility(View.VISIBLE);
                viewHolder.remarkText.setText("备注：" + order.Remark);
            }
            viewHolder.selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){

                        listener.chooseOrder(order);
                    }
                }
            });
            // Taps on the goods area only hand the order to the listener; this adapter never
            // changes showGoods itself.
            viewHolder.goodsItemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){

                        listener.showGoods(order);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int index = 0;
        if (dataSource != null){
            index = dataSource.size();
        }
        return index;
    }

    public class YfhOrderListViewHolder extends RecyclerView.ViewHolder {

        ImageView selectImg;
        TextView orderIdText;
        TextView endTimeText;
        TextView remarkText;
        LinearLayout goodsItemsLayout;
        ImageView downArrow;
        RecyclerView goodsRecycleView;
        public YfhOrderListViewHolder(final View itemView) {
            super(itemView);
            selectImg = itemView.findViewById(R.id.select_img);
            orderIdText = itemView.findViewById(R.id.yfh_orderid_text);
            endTimeText = itemView.findViewById(R.id.yfh_end_time_text);
            remarkText = itemView.findViewById(R.id.remark);
            goodsItemsLayout = itemView.findViewById(R.id.goods_items_layout);
            downArrow = itemView.findViewById(R.id.down_arrow);
            goodsRecycleView = itemView.findViewById(R.id.goods_recycle_view);
            // Set once per holder, since the nested RecyclerView lays out no rows without a layout
            // manager.
            LinearLayoutManager layoutManager = new LinearLayoutManager(goodsRecycleView.getContext());
            goodsRecycleView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void chooseGoods(YfhOrderInfoEntity clickedOrder,YfhOrderGoodsEntity clickedGoods) {
        // Finds the clicked order by OrderID in this adapter's list, not by reference, and stops
        // at the first match.
        for (YfhOrderInfoEntity order : dataSource){
            if (order.OrderID.equals(clickedOrder.OrderID)){
                // the order counts as selected only when all of its goods are selected
                int i = 0;
                for (YfhOrderGoodsEntity goods : order.Goods){
                    if (clickedGoods.PKID.equals(goods.PKID)){
                        // Goods are matched by PKID and set to the opposite of the clicked goods'
                        // flag.
                        goods.isSelect = !clickedGoods.isSelect;
                    }
                    if (goods.isSelect){
                        i ++;
                    }
                }
                // Example: with three goods of which two are selected, ticking the third makes i
                // equal 3 and selects the order; an order with no goods counts as selected, since
                // 0 equals 0.
                if (i ==order.Goods.size()){
                    order.isSelect = true;
                }else {
                    order.isSelect = false;
                }
                break;
            }
        }

        // Rebinds all rows, so both the order checkbox and the nested goods checkboxes redraw from
        // the entities.
        notifyDataSetChanged();
    }

    @Override
    public void changeGoodsQty(YfhOrderInfoEntity orderInfo,YfhOrderGoodsEntity goods, String type) {

        // For an order without SplitBill this only shows a dialog saying the quantity can't be
        // changed, and nothing is refreshed.
        if (!orderInfo.SplitBill){
            new AlertDialog.Builder(mContext).setMessage("商品数量不可更改！").setPositiveButton("知道了",null ).show();
            return;
        }
        // The step starts from the tapped goods' editQty, so every goods in the order with the
        // same GoodsID gets the same result.
        Integer baseQty = Integer.valueOf(goods.editQty);
        if (type.equals("reduce")){
            for (YfhOrderInfoEntity order : dataSource){
                if (orderInfo.OrderID.equals(order.OrderID)){
                    for (YfhOrderGoodsEntity g : order.Goods){
                        if (goods.GoodsID.equals(g.GoodsID)){
                            // The result is kept within 0 to SumQty. Example: editQty 0 stays
                            // 0, and editQty 5 with SumQty "3" becomes 3.
                            Integer i = baseQty - 1;
                            if ( i< 0){
                                i = 0;
                            }
                            if (i > Integer.parseInt(goods.SumQty)){
                                i = Integer.parseInt(goods.SumQty);
                            }
                            g.editQty = i;
                        }
                    }
                    break;
                }
            }
        }else if (type.equals("add")){
            // Same search as the reduce branch: the order by OrderID, then its goods by GoodsID,
            // stopping after the first matching order.
            for (YfhOrderInfoEntity order : dataSource){
                if (orderInfo.OrderID.equals(order.OrderID)){
                    for (YfhOrderGoodsEntity g : order.Goods){
                        if (goods.GoodsID.equals(g.GoodsID)){
                            // Only the upper bound is applied here. Example: with SumQty "4",
                            // editQty 4 stays 4.
                            Integer i = baseQty + 1;
                            if (i > Integer.parseInt(goods.SumQty)){
                                i = Integer.parseInt(goods.SumQty);
                            }
                            g.editQty = i;
                        }
                    }
                    break;
                }
            }
        }
        // Also runs when type is neither "add" nor "reduce", redrawing without changing anything.
        notifyDataSetChanged();
    }

    /**
     * Keeps the list by reference, so the entity changes made by chooseGoods and changeGoodsQty
     * are seen by whoever passed the list in.
     */
    public void reloadData(List<YfhOrderInfoEntity> dataSource){
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * chooseOrder receives taps on an order's checkbox, and showGoods receives taps on its goods
     * area.
     */
    public interface YfhOrderOnClickListener{
        public void chooseOrder(YfhOrderInfoEntity orderEntity);
        public void showGoods(YfhOrderInfoEntity orderEntity);

    }
}
