/*
 * Sends one batch receive request built from the constructor's strings and holds the resulting
 * orders and the user's selection for the screen. The response observer stores the result first,
 * then derives the sales-organ filter from the first online order and the only-pledge flag.
 * getDisplayedOrders and selectPledgedOrders read those stored values, so they return an empty
 * list or do nothing until a successful response has arrived. The selection set is changed in
 * place and the same instance is posted again after each change.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.app.Application;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.order.entity.OrderDetailData2;

import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

public class MultiReceiveViewModel2 extends BaseViewModel {
    public MutableLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<MultiReceiveRes.Data> receiveResult = new MediatorLiveData<>();
    public MutableLiveData<Boolean> onlyPledgeOrders = new MediatorLiveData<>();
    /**
     * Membership depends on OrderDetailData2's equals and hashCode, and toggleSelection relies on
     * this. The same set instance is posted to selectedOrdersLiveData, so observers hold the live
     * set and not a snapshot.
     */
    public ArraySet<OrderDetailData2> selectedOrders = new ArraySet<>();
    public MutableLiveData<ArraySet<OrderDetailData2>> selectedOrdersLiveData = new MutableLiveData<>();
    public MutableLiveData<String> salesOrganFilter = new MutableLiveData<>();

    public MultiReceiveViewModel2(Application app, ArrayList<String> items) {
        super(app);
        List<MultiReceiveReq.Item> reqItems = new ArrayList<>(items.size());
        for (String item : items) {
            // Each item needs at least three '-'-separated parts, and any extra parts are ignored.
            // For example "A-B-C-D" uses A, B and C. "A-B-" splits into only two parts because
            // trailing empty strings are dropped, so split[2] throws
            // ArrayIndexOutOfBoundsException.
            String[] split = item.split("-");
            reqItems.add(new MultiReceiveReq.Item(split[0], split[1], split[2]));
        }
        // Set before sending and cleared on every callback, whether the request succeeded or not.
        loading.setValue(true);
        RequestSender.send(new MultiReceiveReq(reqItems))
                .bindTo(receiveResult, new Observer<MultiReceiveRes>() {
                    @Override
                    public void onChanged(MultiReceiveRes multiReceiveRes) {
                        loading.setValue(false);
                        // On a null or failed response only loading changes, and the earlier
                        // result, filter and flag keep their values.
                        if (null != multiReceiveRes && multiReceiveRes.isSuccess()) {
                            if (null != multiReceiveRes.Data) {
                                receiveResult.setValue(multiReceiveRes.Data);
                                // 提取销售组织名称
                                if (multiReceiveRes.Data.OnlineOrder != null && !multiReceiveRes.Data.OnlineOrder.isEmpty()) {
                                    // The first online order's organ name becomes the display
                                    // filter, so only online orders with that exact name, null
                                    // included, are shown.
                                    String salesOrgan = multiReceiveRes.Data.OnlineOrder.get(0).SalesOrganName;
                                    salesOrganFilter.setValue(salesOrgan);
                                } else {
                                    salesOrganFilter.setValue(null);
                                }
                                // True only when there are no online orders but at least one
                                // pledge order. A null list counts as empty.
                                onlyPledgeOrders.setValue((multiReceiveRes.Data.OnlineOrder == null || multiReceiveRes.Data.OnlineOrder.isEmpty())
                                        && multiReceiveRes.Data.PledgeOrder != null && !multiReceiveRes.Data.PledgeOrder.isEmpty());
                            }
                        }
                    }
                });
    }

    public void toggleSelection(OrderDetailData2 order) {
        if (selectedOrders.contains(order)) {
            selectedOrders.remove(order);
        } else {
            selectedOrders.add(order);
        }
        // The same set is posted again so observers are notified after each change.
        selectedOrdersLiveData.setValue(selectedOrders);
    }

    public void selectPledgedOrders() {
        Boolean onlyPledge = onlyPledgeOrders.getValue();
        MultiReceiveRes.Data data = receiveResult.getValue();
        // Before a successful response both values are null, and nothing is selected and no toast
        // is shown.
        if (onlyPledge != null && data != null) {
            // When the flag is true, PledgeOrder is non-empty by how the flag is computed.
            // Otherwise the choice comes from the filtered online orders.
            List<OrderDetailData2> list = onlyPledge ? data.PledgeOrder : getDisplayedOrders();
            // Earlier manual selections are dropped before the automatic pick.
            selectedOrders.clear();
            for (OrderDetailData2 order : list) {
                // Only orders whose State is "4" and whose LosState is "3" are picked.
                if ("4".equals(order.State) && "3".equals(order.LosState)) {
                    selectedOrders.add(order);
                }
            }
            selectedOrdersLiveData.setValue(selectedOrders);
            // The toast is shown even when no order matched.
            Toast.makeText(getAppContext(), "物流信息为“已签收”的订单已为您自动勾选，如需签收运输中的订单，请手工勾选", Toast.LENGTH_LONG).show();
        }
    }

    public void clearSelection() {
        selectedOrders.clear();
        selectedOrdersLiveData.setValue(selectedOrders);
    }

    public List<OrderDetailData2> getDisplayedOrders() {
        MultiReceiveRes.Data data = receiveResult.getValue();
        if (data != null && data.OnlineOrder != null) {
            String filterSalesOrgan = salesOrganFilter.getValue();
            return filterBySalesOrgan(data.OnlineOrder, filterSalesOrgan);
        }
        return new ArrayList<>();
    }

    /**
     * A null name matches only orders whose name is null and does not mean "no filter". For names
     * [X, Y, null], filter "X" returns [X] and filter null returns only the last order.
     */
    public static List<OrderDetailData2> filterBySalesOrgan(List<OrderDetailData2> orders, String salesOrganName) {
        if (orders == null || orders.isEmpty()) {
            // The input list itself is returned, and it may be null. getDisplayedOrders checks for
            // null beforehand.
            return orders;
        }
        List<OrderDetailData2> filtered = new ArrayList<>();
        for (OrderDetailData2 order : orders) {
            if (salesOrganName == null) {
                if (order.SalesOrganName == null) {
                    filtered.add(order);
                }
            } else {
                if (salesOrganName.equals(order.SalesOrganName)) {
                    filtered.add(order);
                }
            }
        }
        return filtered;
    }
}
