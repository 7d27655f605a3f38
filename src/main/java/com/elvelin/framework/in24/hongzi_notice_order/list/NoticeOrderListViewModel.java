/*
 * Holds the state of a notice order list screen: a date range that defaults to the last three
 * months, a fixed list of state filters, the selected filter and the loaded orders. loadOrders
 * checks the range and sends a list request with both dates as year, month and day digit strings
 * plus the selected state key. It then reorders the result so rejected orders come first and
 * publishes it together with the rejected count. The loading flag is set before sending and
 * cleared when the response arrives, and while it is set further loads are blocked.
 */
package com.elvelin.framework.in24.hongzi_notice_order.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.ui22.order.list.Date;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import request.RequestSender;
import utils.ListUtils;
import base.BaseViewModel;

public class NoticeOrderListViewModel extends BaseViewModel {
    public MutableLiveData<Date> startDate = new MutableLiveData<>();
    public MutableLiveData<Date> endDate = new MutableLiveData<>();
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>(); // true有loading，false没loading

    /**
     * The order of filters offered to the UI; ALL is also the initial selection.
     */
    public ArrayList<HongZiNoticeOrderState> states = new ArrayList<>(3);
    public MediatorLiveData<HongZiNoticeOrderState> selectedState = new MediatorLiveData<>();

    public MediatorLiveData<Pair<List<HongZiNoticeOrdersListRes.Item>, Integer>> orders = new MediatorLiveData<>();// Integer: 已拒绝订单数量

    public NoticeOrderListViewModel(@NonNull Application application) {
        super(application);

        Calendar calendar = Calendar.getInstance();
        // Dates use the zero-based Calendar month, which is why the request adds 1 when it builds
        // the month digits.
        this.endDate.setValue(new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
        // Calendar clamps the day when the target month is shorter, so an end date on day 31 gives
        // a start date on that month's last day.
        calendar.add(Calendar.MONTH, -3);
        this.startDate.setValue(new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
        states.add(HongZiNoticeOrderState.ALL);
        states.add(HongZiNoticeOrderState.TO_CHECK);
        states.add(HongZiNoticeOrderState.HANDLED);
        states.add(HongZiNoticeOrderState.REJECTED);
        selectedState.setValue(HongZiNoticeOrderState.ALL);
        // The first load runs during construction, after both dates and the selected state are
        // set, because loadOrders reads all three.
        loadOrders();
    }

    public void loadOrders() {
        // Boolean.TRUE.equals treats the initially unset value as not loading.
        if (Boolean.TRUE.equals(loading.getValue())) {
            return; // 有loading时不重复加载
        }
        Date startDate = this.startDate.getValue();
        Date endDate = this.endDate.getValue();
        if (startDate.laterThen(endDate)) {
            ToastUtil.showMessage("开始日期不能晚于结束日期");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Today is rebuilt in the same year, month and day form, so laterThen compares like with
        // like.
        if (endDate.laterThen(new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)))) {
            ToastUtil.showMessage("所选日期不能晚于当前日期");
            return;
        }

        HongZiNoticeOrderState state = selectedState.getValue();
        // Only the response callback below clears this flag, so until a response arrives every
        // further call returns early.
        loading.setValue(true);
        RequestSender.send(new HongZiNoticeOrdersListReq(startDate.year + ListUtils.twoDigits(startDate.month + 1) + ListUtils.twoDigits(startDate.day), endDate.year + ListUtils.twoDigits(endDate.month + 1) + ListUtils.twoDigits(endDate.day), state.key))
                .bindTo(orders, new Observer<HongZiNoticeOrdersListRes>() {
                    @Override
                    public void onChanged(HongZiNoticeOrdersListRes res) {
                        // The flag is cleared on every response, including null or failed ones,
                        // but orders is only updated on success.
                        loading.setValue(false);
                        if (res != null && res.isSuccess()) {
                            List<HongZiNoticeOrdersListRes.Item> rejected = null;
                            if (res.Data != null) {
                                rejected = new ArrayList<>();
                                List<HongZiNoticeOrdersListRes.Item> normal = new ArrayList<>();
                                for (HongZiNoticeOrdersListRes.Item item : res.Data) {
                                    if (item.STATE.equals(HongZiNoticeOrderState.REJECTED.key)) {
                                        rejected.add(item);
                                    } else {
                                        normal.add(item);
                                    }
                                }
                                // 已拒绝的订单排在前面
                                if (rejected.size() > 0) {
                                    // The response list is rewritten in place and the order within
                                    // each group is kept, so N1, R1, N2, R2 becomes R1, R2, N1,
                                    // N2.
                                    res.Data.clear();
                                    res.Data.addAll(rejected);
                                    res.Data.addAll(normal);
                                }
                            }
                            // A null Data gives the pair (null, 0), so observers must accept a
                            // null list.
                            NoticeOrderListViewModel.this.orders.setValue(new Pair<>(res.Data, rejected == null ? 0 : rejected.size()));
                        }
                    }
                });
    }

}
