/*
 * Renders a mixed list in which each String is a delivery-order title and every other entry is an
 * OrderGoodsInfoModel goods row. Per-row totals come from the view model's qtyMap and rejected
 * counts from pendingMap. Each goods bind shows the name, unit price and line total, sets the
 * signed and rejected counters, and attaches six click listeners. Those listeners edit pendingMap
 * and call refreshCounts to redraw only their own row. The observer supplies the activity, its
 * inflater and the row spacing.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;

import java.util.List;

import utils.ListUtils;

/**
 * 订单数据适配器
 *
 */
public class GoodsAdapter extends RecyclerView.Adapter {
    public final OrderListObserver observer;
    /**
     * Entries are either String titles or OrderGoodsInfoModel rows; getItemViewType and
     * onBindViewHolder cast by that split.
     */
    public final List<Object> list;

    public GoodsAdapter(OrderListObserver observer, List<Object> list) {
        this.observer = observer;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a title row and 1 a goods row; onCreateViewHolder switches on these values.
        return list.get(position) instanceof String ? 0 : 1;
    }

    /**
     * The signed count is shown as qty minus pending. For example, qty 5 with 2 rejected shows 3
     * signed and 2 rejected, and the rejected number turns red whenever it is above zero.
     */
    public final void bindCounts(MultiOrderToReceiveActivity.GoodsViewHolder holder, int pending, int qty) {
        holder.signCount.setText((qty - pending) + "");
        holder.rejectCount.setText(pending + "");
        holder.rejectCount.setTextColor(ContextCompat.getColor(observer.activity, pending > 0 ? R.color.red : R.color.black_custom));
    }

    /**
     * Static entry point the listeners use to redraw one row without rebinding the whole list.
     */
    public static void refreshCounts(GoodsAdapter adapter, MultiOrderToReceiveActivity.GoodsViewHolder holder, int pending, int qty) {
        adapter.bindCounts(holder, pending, qty);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new MultiOrderToReceiveActivity.TitleViewHolder(observer.activity.inflater.inflate(R.layout.order_to_receive_activity_title_item, parent, false));
            default:
                return new MultiOrderToReceiveActivity.GoodsViewHolder(observer.activity.inflater.inflate(R.layout.order_to_receive_activity_goods_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof MultiOrderToReceiveActivity.TitleViewHolder) {
            ((TextView) rawHolder.itemView).setText("交货单号：" + list.get(position));
            return;
        }
        final MultiOrderToReceiveActivity.GoodsViewHolder holder = (MultiOrderToReceiveActivity.GoodsViewHolder) rawHolder;
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rawHolder.itemView.getLayoutParams();
        // A goods row directly after another goods row gets the observer's spacing. A row right
        // after a title, or at position 0 or 1, gets none.
        layoutParams.topMargin = position > 1 && list.get(position - 1) instanceof OrderGoodsInfoModel ? observer.topMargin : 0;
        final OrderGoodsInfoModel model = (OrderGoodsInfoModel) list.get(position);

        holder.nameText.setText(model.Name);
        CharSequence priceText = model.Money;
        CharSequence totalText = model.Money;
        // When Money is empty, the raw value is shown as it is. Otherwise the formatted price and
        // the price-times-Qty total each draw their last two characters at 11dp, so the formatted
        // strings must be at least two characters long.
        if (ListUtils.isNotEmpty(model.Money)) {
            SpannableString spannableString = new SpannableString(DecimalUtil.formatString(model.Money));
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceText = spannableString;

            SpannableString tmp = new SpannableString(DecimalUtil.formatDecimal(DecimalUtil.parseDecimal(model.Money).multiply(DecimalUtil.parseDecimal(model.Qty))));
            tmp.setSpan(new AbsoluteSizeSpan(11, true), tmp.length() - 2, tmp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalText = tmp;
        }
        holder.priceText.setText("¥ " + priceText);
        holder.totalText.setText("共" + model.Qty + "件商品，商品金额¥ " + totalText);

        // Rows with no pendingMap entry start with nothing rejected. qtyMap must hold every goods
        // model shown, because its value is unboxed to int.
        final Integer _pending = (Integer) observer.activity.vm.pendingMap.get(model);
        final int pending = _pending == null ? 0 : _pending;
        final int qty = (Integer) observer.activity.vm.qtyMap.get(model);
        bindCounts(holder, pending, qty);
        // Signing one fewer means rejecting one more, so the sign minus button raises the rejected
        // count and the sign plus button lowers it. Each listener keeps this holder and the qty
        // read at bind time.
        holder.signMinus.setOnClickListener(new AcceptIncrementListener(this, model, qty, holder));
        holder.signAdd.setOnClickListener(new AcceptDecrementListener(this, model, holder, qty));
        holder.signCount.setOnClickListener(new EditSignCountListener(this, model, qty, holder));
        holder.rejectMinus.setOnClickListener(new RejectDecrementListener(this, model, holder, qty));
        holder.rejectAdd.setOnClickListener(new RejectIncrementListener(this, model, qty, holder));
        holder.rejectCount.setOnClickListener(new EditRejectCountListener(this, model, qty, holder));
    }
}
