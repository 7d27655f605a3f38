/*
 * Lists the goods of a single YfhOrderInfoEntity and lets the user tick goods and edit a quantity
 * for each. reloadData takes the order and exposes its Goods only while showGoods is true, so a
 * collapsed order shows no rows. Checkbox and plus/minus taps go, with the order and the goods, to
 * a YfhOrderGoodsOnClickListener, which changes the entities and refreshes; typed quantities are
 * written straight into the goods' editQty. Each holder keeps its TextWatcher so the next bind can
 * detach it before the row is reused.
 */
package com.elvelin.framework.order.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.order.entity.YfhOrderGoodsEntity;
import com.elvelin.framework.order.entity.YfhOrderInfoEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

import java.util.List;

public class YfhOrderGoodsListAdapter extends RecyclerView.Adapter implements  View.OnClickListener{

    private List<YfhOrderGoodsEntity> dataSource;
    /**
     * Receives checkbox and quantity taps; when null, those taps do nothing.
     */
    private YfhOrderGoodsOnClickListener listener;
    /**
     * The order whose goods are shown; handed back with every listener call so the receiver can
     * find the goods inside it.
     */
    private YfhOrderInfoEntity orderInfo;


    public YfhOrderGoodsListAdapter(YfhOrderGoodsOnClickListener listener) {

        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.yfh_order_goods_list_cell,parent,false);
        return new YfhOrderGoodsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        YfhOrderGoodsListViewHolder viewHolder = (YfhOrderGoodsListViewHolder)holder;
        // dataSource is non-null here because getItemCount returns 0 while it is null, so no row
        // gets bound.
        if (dataSource.size() > position){
            final YfhOrderGoodsEntity goods = dataSource.get(position);
            viewHolder.goodsNametext.setText(goods.GoodsName);
            viewHolder.sumQtyText.setText("总数：" + goods.SumQty);
            viewHolder.completeQtyText.setText("已处理：" + goods.CompleteQty);
            // Goods with SplitBill get a checkbox and an editable quantity; other goods show the
            // quantity as plain text, and their checkbox is invisible but still keeps its space.
            if (goods.SplitBill){
                viewHolder.selectImg.setVisibility(View.VISIBLE);
                viewHolder.edit.setVisibility(View.VISIBLE);
                viewHolder.needQtyText.setVisibility(View.GONE);
                if (goods.isSelect){
                    viewHolder.selectImg.setImageResource(R.drawable.ico_checked);
                }else {
                    viewHolder.selectImg.setImageResource(R.drawable.ico_unchecked);
                }
                viewHolder.reduceImg.setOnClickListener(this);
                viewHolder.addImg.setOnClickListener(this);
            }else {
                viewHolder.selectImg.setVisibility(View.INVISIBLE);
                viewHolder.reduceImg.setOnClickListener(null);
                viewHolder.addImg.setOnClickListener(null);
                viewHolder.edit.setVisibility(View.GONE);
                viewHolder.needQtyText.setVisibility(View.VISIBLE);
            }
            viewHolder.selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.chooseGoods(orderInfo,goods);
                    }
                }
            });
            // These listeners replace the ones set in the SplitBill branch above, so plus and
            // minus taps reach the listener whatever goods.SplitBill is.
            viewHolder.addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.changeGoodsQty(orderInfo,goods,"add");
                    }
                }
            });
            viewHolder.reduceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.changeGoodsQty(orderInfo,goods,"reduce");
                    }
                }
            });

            // The old watcher must come off before setText, or filling a recycled row with this
            // goods' quantity would fire the previous goods' watcher and overwrite that goods'
            // editQty.
            if (viewHolder.watcher != null){
                viewHolder.edit.removeTextChangedListener(viewHolder.watcher);
            }
            // editQty goes into both views; which one is visible depends on SplitBill.
            viewHolder.edit.setText(String.valueOf(goods.editQty));
            viewHolder.needQtyText.setText(String.valueOf(goods.editQty));

            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty box leaves editQty unchanged, so clearing the field keeps the last
                    // number stored.
                    if (StringUtils.isNotEmpty(s.toString())){
                        // keep the entered quantity between 0 and the total quantity
                        int i = Integer.valueOf(s.toString());
                        if (i < 0){
                            i = 0;
                        }
                        // Example: with SumQty "10", typing 15 stores 10 while the box still shows
                        // 15 until Done is pressed; SumQty must parse as an integer.
                        if (i > Integer.parseInt(goods.SumQty)){
                            i = Integer.parseInt(goods.SumQty);
                        }
                        // Only the entity changes here, because writing back into the box would
                        // fire this watcher again.
                        goods.editQty = i;
                    }
                }
            };
            viewHolder.edit.addTextChangedListener(viewHolder.watcher);
            viewHolder.edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done replaces the typed text with the clamped editQty; returning false
                    // leaves the action to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        v.setText(String.valueOf(goods.editQty));
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int index = 0;
        if (dataSource != null){
            index =  dataSource.size();
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    public class YfhOrderGoodsListViewHolder extends RecyclerView.ViewHolder {

        ImageView selectImg;
        TextView goodsNametext;
        TextView sumQtyText;
        TextView completeQtyText;
        TextView needQtyText;
        ImageView reduceImg;
        ImageView addImg;
        EditText edit;
        /**
         * The watcher attached to edit by the last bind; null until the holder is first bound.
         */
        TextWatcher watcher;
        public YfhOrderGoodsListViewHolder(View itemView) {
            super(itemView);
            selectImg = itemView.findViewById(R.id.goods_select_img);
            goodsNametext = itemView.findViewById(R.id.goods_name_text);
            sumQtyText = itemView.findViewById(R.id.sum_qty_text);
            completeQtyText = itemView.findViewById(R.id.complete_qty_text);
            needQtyText = itemView.findViewById(R.id.need_qty_text);
            reduceImg = itemView.findViewById(R.id.reduce_img);
            addImg = itemView.findViewById(R.id.add_img);
            edit = itemView.findViewById(R.id.edit);
        }
    }

    /**
     * orderInfo must be non-null; a collapsed order (showGoods false) sets the list to null, so
     * getItemCount returns 0 and no goods rows appear.
     */
    public void reloadData(YfhOrderInfoEntity orderInfo){
        this.orderInfo = orderInfo;
        if (this.orderInfo.showGoods){
            dataSource = this.orderInfo.Goods;
        }else {
            dataSource = null;
        }

        notifyDataSetChanged();
    }

    private void reloadEditText(){

    }

    /**
     * Implemented by YfhOrderListAdapter; type is either "add" or "reduce".
     */
    public interface YfhOrderGoodsOnClickListener{
        public void chooseGoods(YfhOrderInfoEntity orderInfo,YfhOrderGoodsEntity goods);
        public void changeGoodsQty(YfhOrderInfoEntity orderInfo,YfhOrderGoodsEntity goods,String type);
    }

}
