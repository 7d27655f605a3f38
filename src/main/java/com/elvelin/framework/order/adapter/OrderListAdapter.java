/*
 * Shows a paged list of orders followed by one status footer row. reloadData copies the orders and
 * records whether more pages exist, getItemCount adds one row to the list size, and
 * getItemViewType marks the position just past the orders as the footer. Each order row picks its
 * state icon and action buttons from the numeric State and from the buy-again setting in
 * ActivityUtils. Taps on the row or its buttons go to the OrderListOnClickListener given to the
 * constructor, together with that row's model.
 */
package com.elvelin.framework.order.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.order.entity.OrderListModel;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<OrderListModel> dataSource;
    private OrderListOnClickListener onClickListener;
    /**
     * Chooses the footer's text; it is set together with the list in reloadData.
     */
    private Boolean haveNoMoreData;

    public OrderListAdapter(Context context, OrderListOnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void reloadData(List<OrderListModel> data, Boolean haveNoMoreData) {
        // Copying means later changes to the caller's list don't show until reloadData runs again.
        this.dataSource = new ArrayList<>(data);
        this.haveNoMoreData = haveNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen; each method receives the model of the row whose view was
     * tapped.
     */
    public interface OrderListOnClickListener {
        public void goDetail(OrderListModel model);

        public void payOrder(OrderListModel model);

        public void cancelOrderAction(OrderListModel model);

        public void buyAgain(OrderListModel model);

        public void checkLogisticInfo(OrderListModel model);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 is the footer position reported by getItemViewType; every other type gets the
        // order cell.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.order_list_footer, parent, false);
            return new OrderListFooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.order_list_cell, parent, false);
            return new OrderListViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size, one past the last order. With 3 orders, positions 0 to 2
        // are orders and position 3 is the footer.
        if (dataSource.size() == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer text depends only on haveNoMoreData: one message when no more pages remain,
        // another while more can be loaded.
        if (holder instanceof OrderListFooterViewHolder) {
            OrderListFooterViewHolder orderListFooterViewHolder = (OrderListFooterViewHolder) holder;
            if (haveNoMoreData) {
                orderListFooterViewHolder.moreText.setText("没有数据了哦～");
            } else {
                orderListFooterViewHolder.moreText.setText("上拉加载更多～");
            }
        } else if (holder instanceof OrderListViewHolder) {
            OrderListViewHolder orderListViewHolder = (OrderListViewHolder) holder;
            if (dataSource.size() > position) {
                DecimalFormat decimalFormat=new DecimalFormat("0.00");
                OrderListModel model = dataSource.get(position);
                orderListViewHolder.sellerNameText.setText(model.SellerName);
                orderListViewHolder.nameMobileText.setText(model.LinkMan + "  " + model.LinkTel);
                orderListViewHolder.addressText.setText(model.LinkAddress);
                // The total uses the same rule as the goods price. A numeric SumMoney gets two
                // decimals, so "99" shows "¥99.00"; anything else is shown as given.
                orderListViewHolder.goodsSumText.setText("共"+ model.GoodsQty +"件商品，订单金额¥"+(DensityUtil.isNumber(model.SumMoney) ? decimalFormat.format(Double.parseDouble(model.SumMoney)):model.SumMoney));
                // For the release amount, a positive number is shown formatted, zero or negative
                // hides the line, and non-numeric text is shown as it is. Visibility is set on
                // every path because the holder may be reused from a row that was in a different
                // state.
                if(DensityUtil.isNumber(model.ReturnMoney)){
                    if(Double.parseDouble(model.ReturnMoney)>0){
                        orderListViewHolder.returnMoneyText.setVisibility(View.VISIBLE);
                        orderListViewHolder.returnMoneyText.setText("(占用金额释放：¥"+decimalFormat.format(Double.parseDouble(model.ReturnMoney))+")");
                    }else{
                        orderListViewHolder.returnMoneyText.setVisibility(View.GONE);
                    }
                }else{
                    orderListViewHolder.returnMoneyText.setVisibility(View.VISIBLE);
                    orderListViewHolder.returnMoneyText.setText("(占用金额释放："+"¥"+model.ReturnMoney+")");
                }

                orderListViewHolder.orderNoText.setText("订单编号：" + model.Orderid);
                orderListViewHolder.orderTimeText.setText("下单时间：" + model.CreateTime);

                // Read once per bind and applied to the buy-again button in every listed state. In
                // states 3, 5 and 6 it alone decides whether the bottom bar shows, since buy-again
                // is the only button those states can show.
                boolean otherTest = ActivityUtils.isBuyAgainEnabled();

                // Every listed state sets the bottom bar, all four buttons and the icon, because a
                // recycled holder keeps the visibility left by the order it showed before.
                switch (DensityUtil.toInt(model.State)) {
                    case 1: // 待确认
                        // State 1 always shows cancel, so the bar is always visible, while pay
                        // stays hidden.
                        orderListViewHolder.bottomLayout.setVisibility(View.VISIBLE);
                        orderListViewHolder.payBtn.setVisibility(View.GONE);
                        orderListViewHolder.cancelBtn.setVisibility(View.VISIBLE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_daiqueren);
                        break;
                    case 2: // 待付款
                        // State 2 is the only state that shows the pay button, next to cancel.
                        orderListViewHolder.bottomLayout.setVisibility(View.VISIBLE);
                        orderListViewHolder.payBtn.setVisibility(View.VISIBLE);
                        orderListViewHolder.cancelBtn.setVisibility(View.VISIBLE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_daifukuan);
                        break;
                    case 3: // 处理中
                        orderListViewHolder.bottomLayout.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.payBtn.setVisibility(View.GONE);
                        orderListViewHolder.cancelBtn.setVisibility(View.GONE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_chulizhong);
                        break;
                    case 4: // 待收货
                        // In state 4 the bar shows when buy-again or the logistics button would be
                        // visible. With both off, the bar is hidden rather than shown empty.
                        orderListViewHolder.bottomLayout.setVisibility((otherTest || model.LosVisible) ? View.VISIBLE : View.GONE);
                        orderListViewHolder.payBtn.setVisibility(View.GONE);
                        orderListViewHolder.cancelBtn.setVisibility(View.GONE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        if(model.LosVisible) {
                            orderListViewHolder.logisticBtn.setVisibility(View.VISIBLE);
                        } else {
                            orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        }
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_daishouhuo);
                        break;
                    case 5: // 已完成
                        orderListViewHolder.bottomLayout.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.payBtn.setVisibility(View.GONE);
                        orderListViewHolder.cancelBtn.setVisibility(View.GONE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_yiwancheng);
                        break;
                    case 6: // 已取消
                        orderListViewHolder.bottomLayout.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.payBtn.setVisibility(View.GONE);
                        orderListViewHolder.cancelBtn.setVisibility(View.GONE);
                        orderListViewHolder.buyAgainBtn.setVisibility(otherTest ? View.VISIBLE : View.GONE);
                        orderListViewHolder.logisticBtn.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageResource(R.drawable.ico_order_state_yiquxiao);
                        break;
                    default:
                        // Unknown states hide the whole bar and clear the icon; the buttons' own
                        // visibility is not reset here.
                        orderListViewHolder.bottomLayout.setVisibility(View.GONE);
                        orderListViewHolder.stateImg.setImageDrawable(null);
                        break;
                }

                // Listeners are set again on each bind so a reused holder reports the model it now
                // shows, captured from this bind's position. Each handler checks for a null
                // listener before calling it, so taps are simply ignored when none was given.
                orderListViewHolder.orderCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.goDetail(model);
                        }
                    }
                });
                orderListViewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.payOrder(model);
                        }
                    }
                });
                orderListViewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.cancelOrderAction(model);
                        }
                    }
                });
                orderListViewHolder.buyAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.buyAgain(model);
                        }
                    }
                });
                orderListViewHolder.logisticBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.checkLogisticInfo(model);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no footer; an empty list gives one row, the footer
        // alone.
        return dataSource == null ? 0 : dataSource.size() + 1;
    }

    public class OrderListFooterViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;

        public OrderListFooterViewHolder(View itemView) {
            super(itemView);

            moreText = itemView.findViewById(R.id.more_text);
        }
    }

    /**
     * Looks up the order cell's views once, when the holder is created, so each bind only sets
     * their content and visibility.
     */
    public class OrderListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout orderCell;
        TextView sellerNameText, nameMobileText, addressText, goodsSumText,returnMoneyText, orderNoText, orderTimeText;
        LinearLayout bottomLayout;
        TextView payBtn, cancelBtn, buyAgainBtn, logisticBtn;
        ImageView stateImg;

        public OrderListViewHolder(View itemView) {
            super(itemView);

            orderCell = itemView.findViewById(R.id.order_cell);

            sellerNameText = itemView.findViewById(R.id.seller_name);
            stateImg = itemView.findViewById(R.id.state_image);
            nameMobileText = itemView.findViewById(R.id.name_mobile_text);
            addressText = itemView.findViewById(R.id.address_text);
            goodsSumText = itemView.findViewById(R.id.goods_sum_text);
            returnMoneyText = itemView.findViewById(R.id.return_money_text);
            orderNoText = itemView.findViewById(R.id.order_no_text);
            orderTimeText = itemView.findViewById(R.id.order_time_text);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            payBtn = itemView.findViewById(R.id.pay_button);
            cancelBtn = itemView.findViewById(R.id.cancel_button);
            logisticBtn = itemView.findViewById(R.id.logistic_button);
            buyAgainBtn = itemView.findViewById(R.id.buy_again_button);


        }
    }

}
