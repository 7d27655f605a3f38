/*
 * Turns the taps on an order list row into navigation, dialogs or requests. Detail, confirm and
 * pay taps all end in goDetail, which packs the order id, the chosen state and its batches into
 * the intent for OrderDetailActivity. Cancel asks first, then hands the request to the shared
 * OrderListViewModel. Buy again sends its own request and announces a cart change on success. The
 * logistics tap opens a dialog fragment. Both the activity and the view model are supplied by the
 * screen that owns the list.
 */
package com.elvelin.framework.ui22.order.list;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.order.detail.LogisticDialogFragment;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;

import events.AppEvents;
import request.RequestSender;

/**
 * Carries out the taps of the order list rows. Confirming, signing and paying happen on the order
 * detail screen, so those taps open it.
 */
public class OrderListActionHandler implements OrderListAdapter.OrderListOnClickListener {
    /**
     * Used to start screens, show dialogs and scope the buy-again observer to the screen's
     * lifecycle.
     */
    public FragmentActivity activity;
    public OrderListViewModel viewModel;

    public OrderListActionHandler(FragmentActivity activity, OrderListViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    /**
     * Each argument except order may be null; the extras are still put, so the detail screen must
     * handle their absence.
     */
    @Override
    public void goDetail(@NonNull OrderListRes.Order order, @Nullable OrderReqState state,
                         @Nullable ArrayList<OrderListRes.Item> items, @Nullable OrderListRes.Item item) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("OrderId", order.Orderid);
        intent.putExtra("state", state);
        // The batch list is sent as an ArrayList so it travels as a Serializable extra.
        intent.putExtra("OrderSubIds", items);
        intent.putExtra("OrderSubId", item);
        activity.startActivity(intent);
    }

    @Override
    public void confirmOrder(OrderListRes.Order order) {
        // The state text is matched against the numeric codes, so an unknown code gives a null
        // state, and getSubItems then returns null for the batches.
        OrderReqState state = OrderReqState.get(order.State);
        goDetail(order, state, order.getSubItems(state), null);
    }

    @Override
    public void cancelOrderAction(final OrderListRes.Order order) {
        // Only the positive button acts; the negative one just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("确定取消该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Orders of a batch are cancelled together.
                        if (!StringUtil.isEmpty(order.BatchNumber)) {
                            viewModel.cancelBatchOrder(order.BatchNumber);
                        } else {
                            viewModel.cancelOrder(order.Orderid);
                        }
                    }
                })
                .show();
    }

    @Override
    public void buyAgain(OrderListRes.Order order) {
        // The reply LiveData is observed with the activity as owner, so the result is dropped once
        // the screen is gone; a failed or null reply shows nothing here.
        RequestSender.send(new BuyAgainReq(order.Orderid), true).observe(activity, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                if (res != null && res.isSuccess()) {
                    ToastUtil.showMessage("已加入购物车");
                    // Lets cart views elsewhere reload after the goods were added.
                    AppEvents.cartChanged.post(true);
                }
            }
        });
    }

    @Override
    public void payOrder(@NonNull OrderListRes.Order order, @Nullable OrderReqState state,
                         @Nullable ArrayList<OrderListRes.Item> items, @Nullable OrderListRes.Item item) {
        // Paying happens on the detail screen, so this opens it with the same arguments.
        goDetail(order, state, items, item);
    }

    @Override
    public void checkLogisticInfo(OrderListRes.Order order) {
        // Tagged with the dialog's class name in the fragment manager.
        LogisticDialogFragment.newInstance(order.Orderid)
                .show(activity.getSupportFragmentManager(), LogisticDialogFragment.class.getSimpleName());
    }
}
