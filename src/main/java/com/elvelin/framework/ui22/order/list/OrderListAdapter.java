/*
 * Shows a list of orders in a RecyclerView, one card per order, and sends the card's button taps
 * to an outside listener. A caller hands over a new list with setItems, which works out what
 * changed and refreshes only the affected rows. Each row is then filled by bindOrder. bindOrder
 * first sets the fields that every order has, then turns order.State into a code. That code picks
 * which sections, buttons and state label the card shows. Delivery, receipt and cancellation
 * sub-lists keep their expanded or collapsed flag on the order object itself, so the flag survives
 * scrolling and rebinding.
 */
package com.elvelin.framework.ui22.order.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import utils.ListUtils;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    /**
     * Holds the current orders by reference and is replaced wholesale by setItems. It may be null
     * before the first setItems call.
     */
    @Nullable
    public List<OrderListRes.Order> items;
    /**
     * May be null. Every click handler reads this field at click time, not at bind time, so a
     * listener set later through setOrderListener also reaches rows that are already bound.
     */
    public OrderListOnClickListener orderListener;

    public OrderListAdapter() {
    }

    /**
     * The parameter type is assigned straight to an OrderListOnClickListener field, so
     * OrderListActionHandler must be a subtype of that interface.
     */
    public OrderListAdapter(OrderListActionHandler orderListener) {
        this.orderListener = orderListener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindOrder(@NonNull final OrderViewHolder holder, int position) {
        // Only positions below getItemCount are valid here, and that count comes from the same
        // items list.
        final OrderListRes.Order order = items.get(position);
        holder.titleText.setText(order.SellerName);
        holder.typeText.setText(order.OrderType);
        // The avatar shows the first character of the contact name, or nothing when the name is
        // null or empty.
        holder.icoText.setText(order.LinkMan != null && order.LinkMan.length() > 0 ? order.LinkMan.substring(0, 1) : null);
        holder.nameText.setText(order.LinkMan);
        holder.phoneText.setText(order.LinkTel);
        holder.addressText.setText(order.LinkAddress);
        final StringBuilder sb = new StringBuilder();
        // The total money is formatted only when ListUtils.isNotEmpty accepts it; otherwise the
        // raw value is appended unchanged.
        sb.append("共" + order.GoodsQty).append("件商品，订单金额¥").append(ListUtils.isNotEmpty(order.SumMoney) ? DecimalUtil.formatString(order.SumMoney) : order.SumMoney);
        if (ListUtils.isNotEmpty(order.ReturnMoney)) {
            // The returned amount is added only when it parses above zero, so "0.00" adds nothing.
            // A non-numeric string throws NumberFormatException from Double.parseDouble.
            if (Double.parseDouble(order.ReturnMoney) > 0) {
                sb.append("；(占用金额释放：¥").append(DecimalUtil.formatString(order.ReturnMoney)).append(")");
            }
        }
        holder.infoText.setText(sb);

        holder.orderNoText.setText("订单编号：" + order.Orderid);
        // Tapping the action view copies the order id to the clipboard and confirms with a toast.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.copyToClipboard(v.getContext(), order.Orderid);
                ToastUtil.showMessage("已复制");
            }
        });
        holder.orderTimeText.setText("下单时间：" + order.CreateTime);

        // The role and the state code are read once per bind, and every branch below uses them.
        final boolean specialRole = RoleUtil.isSpecialRole();
        final int code = ListUtils.getStateCode(order.State);

        // Code 6 shows the state label in gray; every other code uses the main color.
        holder.stateText.setTextColor(ContextCompat.getColor(holder.stateText.getContext(), code == 6 ? R.color.gray : R.color.main));

        // Each case sets the visibility of the summary layout, the processing summary, the
        // sub-item section and the bottom bar. Holders are reused, so a section that one case
        // leaves untouched would keep whatever an earlier order showed. In every handled case, the
        // buy-again button appears only for the special role.
        switch (code) {
            case 1:
            case 7: {
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);
                holder.subItemsLayout.setVisibility(View.GONE);

                holder.bottomLayout.setVisibility(View.VISIBLE);
                // The confirm button's text depends on whether the order has a PDF URL: with one
                // it asks for a signature, without one it asks for confirmation.
                holder.confirmButton.setText(StringUtil.isEmpty(order.OrderPdfUrl) ? "去确认" : "去签章");
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                holder.stateText.setText("待确认");
                break;
            }
            case 3: {
                holder.layout.setVisibility(View.GONE);

                // From here on, cases 3, 4, 5, 6, -1 and 8 read order.OrderItem without a null
                // check, so orders in those states must carry it.
                if (order.OrderItem.Processing != null) {
                    holder.processingSummaryText.setVisibility(View.VISIBLE);
                    holder.processingSummaryText.setText("处理中：" + order.OrderItem.Processing.Qty + "件，总计¥" + DecimalUtil.formatDecimal(new BigDecimal(order.OrderItem.Processing.Money)));
                } else {
                    holder.processingSummaryText.setVisibility(View.GONE);
                }
                holder.subItemsLayout.setVisibility(View.GONE);

                // In the processing state the bottom bar appears only for the special role, and
                // only the buy-again button inside it is made visible.
                holder.bottomLayout.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                holder.stateText.setText("处理中");
                break;
            }
            case 4: {
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);

                if (order.OrderItem.ToBeReceived != null) {
                    holder.subItemsLayout.setVisibility(View.VISIBLE);
                    holder.expandHintText.setVisibility(View.VISIBLE);
                    holder.summaryText.setText("待收货：" + order.OrderItem.ToBeReceived.Qty + "件");
                    // Each tap flips the open flag stored on ToBeReceived and shows or hides the
                    // sub-list to match. The flag lives on the order, not on the holder, so it
                    // follows the order when the row is recycled.
                    holder.expandToggleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // flip the expanded state and show the sub-item list accordingly
                            holder.subItemList.setVisibility((order.OrderItem.ToBeReceived.open = !order.OrderItem.ToBeReceived.open) ? View.VISIBLE : View.GONE);
                            // The arrow sits at 0 degrees when open and 180 when collapsed.
                            holder.expandArrow.setRotation(order.OrderItem.ToBeReceived.open ? 0 : 180);
                        }
                    });
                    // The saved open flag is applied again on every bind, so a row scrolled back
                    // into view keeps its expanded or collapsed look.
                    holder.subItemList.setVisibility(order.OrderItem.ToBeReceived.open ? View.VISIBLE : View.GONE);
                    // A new OrderItemAdapter is made on every bind, with the delivery-number
                    // label, the delivery list, the parent order and the current listener.
                    holder.subItemList.setAdapter(new OrderItemAdapter("交货单号：", order.OrderItem.ToBeReceived.LosOrderList, order, orderListener));
                    holder.expandArrow.setRotation(order.OrderItem.ToBeReceived.open ? 0 : 180);

                } else {
                    holder.subItemsLayout.setVisibility(View.GONE);
                }

                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.VISIBLE);

                holder.stateText.setText("待收货");
                // The detail button does the same as tapping the whole row: it passes the order,
                // its request state, the sub-items for that state and a null item.
                holder.detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            OrderReqState reqState = OrderReqState.get(order.State);
                            orderListener.goDetail(
                                    order,
                                    reqState,
                                    order.getSubItems(reqState),
                                    null);
                        }
                    }
                });
                break;
            }
            case 5: {
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);

                if (order.OrderItem.Received != null) {
                    holder.subItemsLayout.setVisibility(View.VISIBLE);
                    holder.expandHintText.setVisibility(View.VISIBLE);
                    holder.summaryText.setText("已收货：" + order.OrderItem.Received.Qty + "件");
                    holder.expandToggleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.subItemList.setVisibility((order.OrderItem.Received.open = !order.OrderItem.Received.open) ? View.VISIBLE : View.GONE);
                            holder.expandArrow.setRotation(order.OrderItem.Received.open ? 0 : 180);
                        }
                    });
                    holder.subItemList.setVisibility(order.OrderItem.Received.open ? View.VISIBLE : View.GONE);
                    holder.subItemList.setAdapter(new OrderItemAdapter("交货单号：", order.OrderItem.Received.LosOrderList, order, orderListener));
                    holder.expandArrow.setRotation(order.OrderItem.Received.open ? 0 : 180);

                } else {
                    holder.subItemsLayout.setVisibility(View.GONE);
                }

                holder.bottomLayout.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                holder.stateText.setText("已收货");
                break;
            }
            case -1:
            case 8: {
                // When the All summary is present, the four counts (to receive, received,
                // processing, cancelled) fill the summary layout; otherwise that layout is hidden.
                if (order.OrderItem.All != null) {
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.waitReceiveText.setText("待收货：" + order.OrderItem.All.ToBeReceived + "件");
                    holder.receivedText.setText("已收货：" + order.OrderItem.All.Received + "件");
                    holder.processingText.setText("处理中：" + order.OrderItem.All.Processing + "件");
                    holder.cancelledText.setText("已取消：" + order.OrderItem.All.Cancel + "件");
                } else {
                    holder.layout.setVisibility(View.GONE);
                }
                holder.processingSummaryText.setVisibility(View.GONE);
                holder.subItemsLayout.setVisibility(View.GONE);

                holder.bottomLayout.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                // Codes -1 and 8 share this branch and differ only in their label.
                holder.stateText.setText(code == -1 ? "未完成" : "已完成");
                break;
            }
            case 6: {
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);
                // The cancelled section shows only when a Cancel block exists with a quantity
                // above zero. An empty cancellation such as Qty 0 hides it.
                if ((order.OrderItem.Cancel != null) && (order.OrderItem.Cancel.Qty > 0)) {
                    holder.subItemsLayout.setVisibility(View.VISIBLE);
                    // The expand hint is hidden here, but the header still toggles the
                    // cancellation-batch list.
                    holder.expandHintText.setVisibility(View.GONE);
                    holder.summaryText.setText("已取消：" + order.OrderItem.Cancel.Qty + "件，总计¥" + DecimalUtil.formatDecimal(new BigDecimal(order.OrderItem.Cancel.Money)));
                    holder.expandToggleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.subItemList.setVisibility((order.OrderItem.Cancel.open = !order.OrderItem.Cancel.open) ? View.VISIBLE : View.GONE);
                            holder.expandArrow.setRotation(order.OrderItem.Cancel.open ? 0 : 180);
                        }
                    });
                    holder.subItemList.setVisibility(order.OrderItem.Cancel.open ? View.VISIBLE : View.GONE);
                    holder.subItemList.setAdapter(new OrderItemAdapter("取消批次：", order.OrderItem.Cancel.CancelOrderList, order, orderListener));
                    holder.expandArrow.setRotation(order.OrderItem.Cancel.open ? 0 : 180);

                } else {
                    holder.subItemsLayout.setVisibility(View.GONE);
                }

                holder.bottomLayout.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                holder.stateText.setText("已取消");
                break;
            }
            case 2: {
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);
                holder.subItemsLayout.setVisibility(View.GONE);

                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.confirmButton.setVisibility(View.GONE);
                // The pay and cancel buttons show only while the order has no batch number.
                holder.payButton.setVisibility(StringUtil.isEmpty(order.BatchNumber) ? View.VISIBLE : View.GONE);
                holder.cancelButton.setVisibility(StringUtil.isEmpty(order.BatchNumber) ? View.VISIBLE : View.GONE);
                holder.buyAgainButton.setVisibility(specialRole ? View.VISIBLE : View.GONE);
                holder.logisticButton.setVisibility(View.GONE);
                holder.detailButton.setVisibility(View.GONE);

                holder.stateText.setText("待付款");
                break;
            }
            // An unknown code clears the label and hides the four sections. Button visibility is
            // left as it was, but the whole bottom bar is hidden.
            default: {
                holder.stateText.setText("");
                holder.layout.setVisibility(View.GONE);
                holder.processingSummaryText.setVisibility(View.GONE);
                holder.subItemsLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
            }
        }


        // Tapping anywhere on the row opens the detail view with the same arguments as the detail
        // button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    OrderReqState reqState = OrderReqState.get(order.State);
                    orderListener.goDetail(
                            order,
                            reqState,
                            order.getSubItems(reqState),
                            null);
                }
            }
        });
        // The remaining button listeners are attached on every bind, whatever the buttons'
        // visibility. They capture this bind's order, so a recycled holder never acts on the
        // previous order.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    orderListener.confirmOrder(order);
                }
            }
        });
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    OrderReqState reqState = OrderReqState.get(order.State);
                    orderListener.payOrder(
                            order,
                            reqState,
                            order.getSubItems(reqState),
                            null);
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    orderListener.cancelOrderAction(order);
                }
            }
        });
        holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    orderListener.buyAgain(order);
                }
            }
        });
        holder.logisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    orderListener.checkLogisticInfo(order);
                }
            }
        });
    }

    /**
     * Replaces the list and reports the differences so that only the changed rows are animated and
     * rebound.
     */
    public void setItems(final List<OrderListRes.Order> items) {
        // The old list is captured before the field is overwritten, so the diff can compare the
        // two.
        final List<OrderListRes.Order> oldItems = this.items;
        this.items = items;
        // calculateDiff runs on the calling thread, and dispatchUpdatesTo then sends the insert,
        // remove, move and change notifications to this adapter.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return ListUtils.size(oldItems);
            }

            @Override
            public int getNewListSize() {
                // items here is the parameter, which hides the field, so this is the new list.
                return ListUtils.size(items);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                OrderListRes.Order oldItem = (OrderListRes.Order) ListUtils.getItem(oldItems, oldItemPosition);
                OrderListRes.Order newItem = (OrderListRes.Order) ListUtils.getItem(items, newItemPosition);
                // Rows count as the same order when their Orderid strings are equal. For example,
                // going from [A, B] to [B, C] keeps B, removes A and inserts C. The old item's
                // Orderid must not be null.
                return oldItem != null && newItem != null && oldItem.Orderid.equals(newItem.Orderid);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // This always returns false, so every order kept across the update is also
                // rebound, and any changed state or amounts get redrawn.
                return false;
            }
        }).dispatchUpdatesTo(this);
    }

    public void setOrderListener(OrderListOnClickListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    /**
     * Looks up every view once when the row is created. bindOrder then only sets text, visibility
     * and listeners on these fields.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView icoText, titleText, typeText, stateText, nameText, phoneText, addressText,
                orderNoText, orderTimeText, infoText, summaryText, expandHintText;
        public TextView confirmButton, payButton, cancelButton, logisticButton, detailButton, buyAgainButton;
        public View layout, subItemsLayout, expandToggleLayout;
        public TextView processingSummaryText;
        public TextView waitReceiveText, receivedText, processingText, cancelledText;
        public ImageView expandArrow;
        public RecyclerView subItemList;
        public LinearLayout bottomLayout;

        public View actionView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            typeText = itemView.findViewById(R.id.type);
            stateText = itemView.findViewById(R.id.state);
            icoText = itemView.findViewById(R.id.ico);
            nameText = itemView.findViewById(R.id.name);
            phoneText = itemView.findViewById(R.id.phone);
            addressText = itemView.findViewById(R.id.address);
            orderNoText = itemView.findViewById(R.id.order_no_text);
            actionView = itemView.findViewById(R.id.action);
            orderTimeText = itemView.findViewById(R.id.order_time_text);
            infoText = itemView.findViewById(R.id.info);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            confirmButton = itemView.findViewById(R.id.confirm);
            payButton = itemView.findViewById(R.id.pay_button);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            logisticButton = itemView.findViewById(R.id.logistic_button);
            detailButton = itemView.findViewById(R.id.detail_button);
            buyAgainButton = itemView.findViewById(R.id.buy_again_button);

            layout = itemView.findViewById(R.id.layout);
            waitReceiveText = itemView.findViewById(R.id.textView1);
            receivedText = itemView.findViewById(R.id.textView2);
            processingText = itemView.findViewById(R.id.textView3);
            cancelledText = itemView.findViewById(R.id.textView4);

            processingSummaryText = itemView.findViewById(R.id.textView5);

            subItemsLayout = itemView.findViewById(R.id.layout2);
            expandToggleLayout = itemView.findViewById(R.id.title_layout);
            expandHintText = itemView.findViewById(R.id.textView7);
            summaryText = itemView.findViewById(R.id.textView6);
            expandArrow = itemView.findViewById(R.id.arrow);
            subItemList = itemView.findViewById(R.id.rv);
            // The sub-list gets its layout manager once here. Each bind only swaps the adapter.
            subItemList.setLayoutManager(new LinearLayoutManager(subItemList.getContext()));
        }
    }

    /**
     * Receives the actions from an order card. Each method is given the order the card was bound
     * to.
     */
    public interface OrderListOnClickListener {
        /**
         * Tapping the row or the detail button in this adapter always passes null for item.
         */
        void goDetail(@NonNull OrderListRes.Order order, @Nullable OrderReqState state,
                      @Nullable ArrayList<OrderListRes.Item> items, @Nullable OrderListRes.Item item);

        void confirmOrder(OrderListRes.Order order);

        void cancelOrderAction(OrderListRes.Order order);

        void buyAgain(OrderListRes.Order order);

        void payOrder(@NonNull OrderListRes.Order order, @Nullable OrderReqState state,
                      @Nullable ArrayList<OrderListRes.Item> items, @Nullable OrderListRes.Item item);

        void checkLogisticInfo(OrderListRes.Order order);
    }
}
