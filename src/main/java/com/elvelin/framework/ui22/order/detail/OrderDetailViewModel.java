/*
 * Drives an order detail screen: it keeps the chosen order out of a list of orders, loads that
 * order's detail, derives a payment countdown from it and runs stock check, confirmation and
 * cancellation requests. Refreshes from the constructor's listeners and from outside callers all
 * go through scheduleRefresh, which posts to MessageHandler so that at most one load is pending
 * and it runs later on the handler's looper. loadOrderDetail then either publishes the new detail,
 * moves on to another order, or sends finish or empty events to the screen. loading is set before
 * each request and cleared when its result arrives, and onCleared stops the timer and unregisters
 * from the three event sources.
 */
package com.elvelin.framework.ui22.order.detail;

import android.app.Application;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.code.GetToBeCconfirmedOrderDataReq;
import com.elvelin.framework.code.GetToBeConfirmedOrderDataRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.in24.order_confirm.CheckReq;
import com.elvelin.framework.in24.order_confirm.CheckRes;
import com.elvelin.framework.order.entity.OrderDetailData;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.order.response.OrderDetailRes;
import com.elvelin.framework.ui22.order.list.CancelOrderReq;
import com.elvelin.framework.ui22.order.list.OrderListRes;
import com.elvelin.framework.ui22.order.list.OrderReqState;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import base.ActionEvent;
import base.BaseViewModel;
import utils.ListUtils;
import events.AppEvents;
import request.RequestSender;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class OrderDetailViewModel extends BaseViewModel {

    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<OrderDetailData> orderDetail = new MediatorLiveData<>();
    public MediatorLiveData<List<OrderListRes.Item>> orderItems = new MediatorLiveData<>();
    public MediatorLiveData<OrderListRes.Item> selectedItem = new MediatorLiveData<>();
    public MediatorLiveData<Long> countdown = new MediatorLiveData<>();

    /**
     * Holds the running payment timer, so a new detail or onCleared can cancel it before another
     * one starts.
     */
    public CountDownTimer countDownTimer;
    public OrderReqState reqState;
    public String orderId;

    /**
     * MessageHandler keeps only a weak reference, so a pending message does not keep a cleared
     * model alive.
     */
    public Handler handler = new MessageHandler(this);

    public OrderDetailViewModel(Application app, String orderId, OrderReqState reqState, List<OrderListRes.Item> orderItemList, OrderListRes.Item selectedItem, final boolean shouldRefresh) {
        super(app);

        this.orderId = orderId;
        this.reqState = reqState;
        this.orderItems.setValue(orderItemList);
        OrderListRes.Item ditem = null;
        // Picks the item to show: the list entry whose Value equals the passed selectedItem's
        // Value, or the first entry when none was passed. If a selection was passed but matches
        // nothing, or the list is empty or null, selectedItem starts as null and loads fall back
        // to orderId.
        if (orderItemList != null && orderItemList.size() > 0) {
            if (selectedItem != null) {
                for (OrderListRes.Item item : orderItemList) {
                    if (item.Value.equals(selectedItem.Value)) {
                        ditem = item;
                        break;
                    }
                }
            } else {
                ditem = orderItemList.get(0);
            }
        }
        this.selectedItem.setValue(ditem);

        // The callback takes the selectedItem value and the value registered on AppEventBus and
        // queues a refresh with the shouldRefresh flag, which reaches loadOrderDetail as its
        // scheduled argument.
        LD.<OrderDetailData>merge(orderDetail).observe2(this.selectedItem, AppEvents.AppEventBus.register(this), new LD.OnChanged2<OrderListRes.Item, Boolean>() {
            @Override
            public void onChanged(OrderListRes.Item item, Boolean show) {
                scheduleRefresh(shouldRefresh);
            }
        });

        orderDetail.addSource(AppEvents.refreshEvents.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (orderDetail.getValue() == null) {
                    return;
                }
                // Only a detail whose State text equals the reqState of TO_CONFIRM or TO_CONFIRM2
                // reacts to refresh events; State is a string, so the enum number is turned into
                // text before comparing.
                if (!(("" + OrderReqState.TO_CONFIRM.reqState).equals(orderDetail.getValue().State) || ("" + OrderReqState.TO_CONFIRM2.reqState).equals(orderDetail.getValue().State))) {
                    return;
                }
                scheduleRefresh(false);
            }
        });

        orderDetail.addSource(AppEvents.OrderStateStore.register(this), new Observer<String>() {
            @Override
            public void onChanged(String orderId) {
                // A changed order id triggers a reload only when it concerns this screen: for
                // TO_RECEIVE it must equal the selected item's Value, and for UNCOMPLETE it must
                // match the ClNo of a ToBeReceived entry; the loop stops at the first match, so
                // one event queues one refresh.
                if (reqState == OrderReqState.TO_RECEIVE && OrderDetailViewModel.this.selectedItem.getValue() != null && OrderDetailViewModel.this.selectedItem.getValue().Value.equals(orderId)) {
                    scheduleRefresh(false);
                } else if (reqState == OrderReqState.UNCOMPLETE && orderDetail.getValue() != null && orderDetail.getValue().ToBeReceived != null) {
                    for (OrderGoodsInfoModel model : orderDetail.getValue().ToBeReceived) {
                        if (model.ClNo.equals(orderId)) {
                            scheduleRefresh(false);
                            break;
                        }
                    }
                }
            }
        });

        countdown.addSource(orderDetail, new Observer<OrderDetailData>() {
            @Override
            public void onChanged(OrderDetailData orderDetailData) {
                if (orderDetailData == null) {
                    return;
                }
                // The old timer is cancelled first, so two timers never write to countdown at
                // once.
                cancelCountdown();
                // A countdown exists only for State "2" with a non-empty MaxPaymentTime; every
                // other detail publishes null.
                if (!"2".equals(orderDetailData.State)
                        || !StringUtil.isNotEmpty(orderDetailData.MaxPaymentTime)) {
                    countdown.setValue(null);
                    return;
                }
                try {
                    // The deadline is parsed in the device's default time zone and then shifted by
                    // serverTimeDiff. For example, a MaxPaymentTime of 10:30:00 with a
                    // serverTimeDiff of 60000 gives a target of 10:29:00, so at 10:28:00 the timer
                    // runs for 60000 ms and ticks about once a second.
                    long target = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderDetailData.MaxPaymentTime).getTime() - App.getInstance().getGlobalData().serverTimeDiff;
                    long current = System.currentTimeMillis();
                    // A deadline that has already passed publishes 0 at once instead of starting a
                    // timer with a negative length.
                    if (current >= target) {
                        countdown.setValue(0L);
                        return;
                    }
                    countDownTimer = new CountDownTimer(
                            target - current, 1000
                    ) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdown.setValue(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            countdown.setValue(0L);
                        }
                    }.start();
                } catch (ParseException e) {
                    // An unparsable time publishes null, the same as having no countdown.
                    countdown.setValue(null);
                    e.printStackTrace();
                }
            }
        });
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCleared() {
        cancelCountdown();
        AppEvents.refreshEvents.unregister(this);
        AppEvents.AppEventBus.unregister(this);
        AppEvents.OrderStateStore.unregister(this);
        super.onCleared();
    }

    public void loadOrderDetail(final boolean scheduled) {
        loading.setValue(true);
        // The selected item's Value names the order to load, and orderId is used only when nothing
        // is selected; the result is attached to orderDetail, which is also where it gets
        // published.
        RequestSender.send(new GetOrderDetailReq(selectedItem.getValue() != null ? selectedItem.getValue().Value : orderId)).attachTo(orderDetail, new Observer<OrderDetailRes>() {
            @Override
            public void onChanged(OrderDetailRes res) {
                loading.setValue(false);
                if (res == null || !res.isSuccess() || res.Data == null) {
                    return;
                }
                // Because && binds tighter than ||, this finishes the screen when a HANDLING order
                // has no Processing entries or a CANCELD order has no Cancel entries, and it posts
                // true on AppEventBus, which the constructor also listens to.
                if (reqState == OrderReqState.HANDLING && ListUtils.size(res.Data.Processing) == 0
                        || reqState == OrderReqState.CANCELD && ListUtils.size(res.Data.Cancel) == 0) {
                    sendEvent(ActionEvent.finish());
                    AppEvents.AppEventBus.post(true);
                } else if (reqState == OrderReqState.TO_RECEIVE && !("" + OrderReqState.TO_RECEIVE.reqState).equals(res.Data.State)) {
                    // When a TO_RECEIVE order has left that state, it is removed from the list in
                    // place and the first remaining order becomes selected, which passes through
                    // the selectedItem listener; with nothing left, the screen gets an empty
                    // event.
                    List<OrderListRes.Item> source = orderItems.getValue();
                    source.remove(selectedItem.getValue());
                    if (source.size() > 0) {
                        orderItems.setValue(source);
                        selectedItem.setValue(source.get(0));
                    } else {
                        sendEvent(ActionEvent.empty());
                    }
                } else if (("" + OrderReqState.UNCOMPLETE.reqState).equals(res.Data.State) && scheduled) {
                    sendEvent(ActionEvent.finish());
                } else {
                    orderDetail.setValue(res.Data);
                }
            }
        });
    }

    public void scheduleRefresh(boolean scheduled) {
        // Removing both message kinds before sending keeps at most one load pending, so several
        // triggers in one pass lead to a single request. MessageHandler reads what 1 as a
        // scheduled load and 0 as a plain one.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(scheduled ? 1 : 0);
    }

    public void loadConfirmableOrder() {
        loading.setValue(true);
        RequestSender.send(new GetToBeCconfirmedOrderDataReq(orderId)).attachTo(getRequestHost(), new Observer<GetToBeConfirmedOrderDataRes>() {
            @Override
            public void onChanged(GetToBeConfirmedOrderDataRes res) {
                loading.setValue(false);
                if (res == null || !res.isSuccess() || res.Data == null) {
                    return;
                }
                // Only a confirmable order is passed on, as event code 10 with the fetched data;
                // otherwise a toast is shown and nothing else happens.
                if (!res.Data.confirmable()) {
                    ToastUtil.showMessage("非待确认订单不能进行提交确认");
                    return;
                }
                sendEvent(new ActionEvent(10, res.Data));
            }
        });
    }

    public void checkStock() {
        loading.setValue(true);
        RequestSender.send(new CheckReq(orderId)).attachTo(getRequestHost(), new Observer<CheckRes>() {
            @Override
            public void onChanged(CheckRes res) {
                if (res != null && res.isSuccess()
                        && res.Data != null) {
                    // With no stock errors the flow goes straight to loadConfirmableOrder, and
                    // loading stays true until that request answers. With errors, loading is
                    // cleared and the error data goes out as event code 11, while a failed or
                    // empty response only clears loading.
                    if (res.Data.StockCheckErrorList == null || res.Data.StockCheckErrorList.size() == 0) {
                        loadConfirmableOrder();
                        return;
                    } else {
                        loading.setValue(false);
                        sendEvent(new ActionEvent(11, res.Data));
                        return;
                    }
                }
                loading.setValue(false);
            }
        });
    }

    public void cancelOrder() {
        loading.setValue(true);
        RequestSender.send(new CancelOrderReq(orderId)).attachTo(orderDetail, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                loading.setValue(false);
                // On success it posts true on AppEventBus, the same source the constructor's
                // listener takes in.
                if (res != null && res.isSuccess()) {
                    AppEvents.AppEventBus.post(true);
                }
            }
        });
    }

    /**
     * Returns the Lable of the item whose Value equals defaultValue, or defaultValue itself when
     * no item matches, the list is null or the Lable is empty. For an item with Value "A" and
     * Lable "Paid", resolveLabel("A") gives "Paid" and resolveLabel("B") gives "B".
     */
    public String resolveLabel(String defaultValue) {
        String resolved = defaultValue;
        List<OrderListRes.Item> list = orderItems.getValue();
        if (list != null) {
            for (OrderListRes.Item item : list) {
                if (item.Value.equals(defaultValue)) {
                    if (!"".equals(item.Lable)) {
                        resolved = item.Lable;
                    }
                    break;
                }
            }
        }
        return resolved;
    }

    public static class MessageHandler extends Handler {
        public WeakReference<OrderDetailViewModel> ownerRef;

        public MessageHandler(OrderDetailViewModel viewModel) {
            ownerRef = new WeakReference<>(viewModel);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The load runs only while the model is still reachable, and what == 1 becomes the
            // scheduled flag.
            if (ownerRef.get() != null) {
                ownerRef.get().loadOrderDetail(msg.what == 1);
            }
        }
    }
}
