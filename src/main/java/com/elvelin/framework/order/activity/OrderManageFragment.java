/*
 * Shows a filterable, paged list of the user's orders and runs the actions offered on each order.
 * onViewCreated builds the status tabs, wires the views, then fetches per-status counts and the
 * first page. Counts land on the tabs through analysisOrderQuantity, and pages accumulate in
 * dataSource. orderState, dataFrom and haveNoMoreData are shared by tab clicks, pull-to-refresh,
 * scroll paging and broadcasts, and each of these leads into getOrderList. Item actions arrive
 * through the list adapter's callback interface and either open another screen or post an order
 * request and react to its Code field.
 */
package com.elvelin.framework.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.AppConfig;
import config.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity;
import com.elvelin.framework.order.adapter.OrderListAdapter;
import com.elvelin.framework.order.adapter.OrderTabsAdapter;
import com.elvelin.framework.order.entity.OrderListModel;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.entity.OrderTabsEntity;
import com.elvelin.framework.order.response.OrderListResponse;
import com.elvelin.framework.order.response.OrderQuantityResponse;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the close view, the order rows and the tab strip, so both adapters call
 * back into this fragment.
 */
public class OrderManageFragment extends SuperFragment implements View.OnClickListener, OrderListAdapter.OrderListOnClickListener, OrderTabsAdapter.OnTabItemClickListener {

    // 列表页筛选类型
    private RecyclerView tabList;
    private SwipeRefreshLayout swipeRefreshLayput;
    private OrderTabsAdapter tabAdapter;
    private RecyclerView mainRecycleView;
    private OrderListAdapter adapter;
    /**
     * Sent as DataLength, and also parsed to an int to detect the last page.
     */
    private static final String PAGE_SIZE = "10";
    private ArrayList<OrderTabsEntity> tabDataSource;
    /**
     * Status id sent as State; it matches the typeId of the selected tab.
     */
    private String orderState;
    private ArrayList<OrderListModel> dataSource;
    /**
     * 1-based page number sent as DataFrom; the value 1 makes the next response replace the list
     * instead of appending to it.
     */
    private int dataFrom = 1;
    /**
     * Set once a short, empty or null page arrives; it stops scroll paging until a refresh resets
     * it.
     */
    private Boolean haveNoMoreData = false;
    private OrderQuantityEntity quantityModel;
    /**
     * When false, the close view is hidden and close broadcasts are ignored.
     */
    boolean closable;

    /**
     * The bundle keys must match those read in onCreate and initData.
     */
    public static OrderManageFragment newInstance(boolean closable, String OrderState) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("closable", closable);
        bundle.putString("OrderState", OrderState);
        OrderManageFragment fragment = new OrderManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key defaults to true, so the fragment is closable unless told otherwise.
        closable = bundle.getBoolean("closable", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order_manage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first because createUI hands tabDataSource to the tab adapter.
        initData();
        createUI(view);
        getOrderQuantity();
        getOrderList();
    }

    private void initData() {
        // Starts from the state passed to newInstance; a pending navigation target below may
        // override it.
        orderState = getArguments().getString("OrderState");
        Pair<String, String> tagPair = AppConfig.navigationTarget.getValue();
        // A navigation target addressed to "myOrders" is cleared so it applies only once; its
        // "completed" value opens on state "5", the 已完成 tab.
        if (tagPair != null && "myOrders".equals(tagPair.first)) {
            AppConfig.navigationTarget.setValue(null);
            String tagStr = tagPair.second;
            if ("completed".equals(tagStr)) {
                orderState = "5";
            }
        }
        dataSource = new ArrayList<>();

        String userType = ActivityUtils.getUserType();
        // Users whose type is none of "6", "8", "13" or "7" get just two tabs; the others get the
        // full set.
        if (!"6".equals(userType) && !"8".equals(userType) && !"13".equals(userType) && !"7".equals(userType)) {
            OrderTabsEntity fix1 = new OrderTabsEntity();
            fix1.typeId = "4";
            fix1.typeName = "待收货";
            fix1.select = true;
            OrderTabsEntity fix2 = new OrderTabsEntity();
            fix2.typeId = "5";
            fix2.typeName = "已完成";
            fix2.select = false;
            tabDataSource = new ArrayList<>(Arrays.asList(fix1, fix2));
        } else {
            OrderTabsEntity tab1 = new OrderTabsEntity();
            tab1.typeId = "0";
            tab1.typeName = "全部";
            tab1.select = true;
            OrderTabsEntity tab1_0 = new OrderTabsEntity();
            tab1_0.typeId = "1";
            tab1_0.typeName = "待确认";
            tab1_0.select = false;
            OrderTabsEntity tab2 = new OrderTabsEntity();
            tab2.typeId = "2";
            tab2.typeName = "待付款";
            tab2.select = false;
            OrderTabsEntity tab3 = new OrderTabsEntity();
            tab3.typeId = "3";
            tab3.typeName = "处理中";
            tab3.select = false;
            OrderTabsEntity tab4 = new OrderTabsEntity();
            tab4.typeId = "4";
            tab4.typeName = "待收货";
            tab4.select = false;
            OrderTabsEntity tab5 = new OrderTabsEntity();
            tab5.typeId = "5";
            tab5.typeName = "已完成";
            tab5.select = false;
            OrderTabsEntity tab6 = new OrderTabsEntity();
            tab6.typeId = "6";
            tab6.typeName = "已取消";
            tab6.select = false;
            // Display order differs from id order: ids 0, 2, 3, 4, 6, 5, then 1.
            tabDataSource = new ArrayList<>(Arrays.asList(tab1, tab2, tab3,tab4, tab6, tab5, tab1_0));
        }
        // The select flags above are only defaults. This pass marks the tab whose typeId equals
        // orderState and clears the rest, e.g. state "4" selects 待收货.
        for (OrderTabsEntity tab : tabDataSource) {
            if (tab.typeId.equals(orderState)) {
                tab.select = true;
            } else {
                tab.select = false;
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_ORDER_CLOSE");
        filter.addAction("com.elvelin.vip.ACTION_ORDER_FINISH");
        filter.addAction("com.elvelin.vip.ACTION_GET_CLOSEPAGE");
        // Registered on the fragment's context here and unregistered in onDestroyView, so each
        // view lifetime pairs one register with one unregister.
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * Order-finish broadcasts reload counts and the first page; close and close-page broadcasts
     * finish the host activity only when closable.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_FINISH")) {
                refreshOrderList();
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_CLOSE") || intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")) {
                if (closable) {
                    getActivity().finish();
                }
            }
        }
    };

    private void createUI(View contentView) {
        tabList = contentView.findViewById(R.id.tablist);
        swipeRefreshLayput = contentView.findViewById(R.id.swipe_refresh_widget);
        mainRecycleView = contentView.findViewById(R.id.main_recyle_view);

        if (closable) {

            // Only a closable fragment listens to the close view; otherwise the view is hidden.
            contentView.findViewById(R.id.close).setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.close).setVisibility(View.GONE);

        }

        // tablist
        LinearLayoutManager tbmLinearLayoutManager = new LinearLayoutManager(getContext());
        // Tabs scroll horizontally; the order list below keeps the default vertical layout.
        tbmLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(tbmLinearLayoutManager);
        tabAdapter = new OrderTabsAdapter(this.getContext(), this);
        tabList.setAdapter(tabAdapter);
        tabAdapter.reloadData(tabDataSource);
        // mainlist
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mainRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new OrderListAdapter(getContext(), this);
        mainRecycleView.setAdapter(adapter);

        swipeRefreshLayput.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getOrderList shows its own progress
                // dialog during the load.
                swipeRefreshLayput.setRefreshing(false);
                refreshOrderList();
            }
        });
        mainRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the direction of the latest scroll movement, so a stop at the bottom only
            // pages when the user was moving toward the end.
            boolean isSlidingUpward = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition();
                    // Example: with 10 rows at positions 0 to 9, the next page is requested when
                    // row 9 is fully visible and the scroll stops.
                    if (lastVisibleItemPosition == lm.getItemCount() - 1) {
                        if (isSlidingUpward && !haveNoMoreData) {
                            getOrderList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later rows.
                isSlidingUpward = dy > 0;
            }
        });
    }

    /**
     * 获取各状态的订单数量
     */
    private void getOrderQuantity() {
        try {
            // Sends an empty body. Only a Code of "0000" with Data present updates the tab counts;
            // any other reply or parse error is only printed.
            AsyncHttpUtils.request("", "GetOrderQuantity", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) throws JSONException {
                    JSONObject jsonobj = new JSONObject(response);
                    String code = jsonobj.getString("Code");
                    if (code.equals("0000")) {
                        OrderQuantityResponse model = JsonUtils.fromJson(response, OrderQuantityResponse.class);
                        if (model != null && model.Data != null) {
                            quantityModel = model.Data;
                            analysisOrderQuantity();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page dataFrom of orderState with PAGE_SIZE rows; the reply updates dataSource,
     * dataFrom and haveNoMoreData and redraws the list.
     */
    private void getOrderList() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jo = new JSONObject();
            jo.put("State", orderState);
            jo.put("DataFrom", String.valueOf(dataFrom));
            jo.put("DataLength", PAGE_SIZE);
            AsyncHttpUtils.request(jo.toString(), "GetOrderList", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The dialog is hidden before parsing, so it closes on success and on failure
                    // alike.
                    hideProgressDialog();
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) throws JSONException {
                    // A first-page response clears the old rows here, inside the callback, so the
                    // previous list stays visible until the new page arrives.
                    if (dataFrom == 1) {
                        dataSource.removeAll(dataSource);
                        haveNoMoreData = false;
                    }
                    // A null body ends paging and redraws with the rows already held.
                    if (response == null) {
                        haveNoMoreData = true;
                        adapter.reloadData(dataSource, haveNoMoreData);
                        return;
                    }
                    JSONObject jsonobj = new JSONObject(response);
                    String code = jsonobj.getString("Code");
                    String message = jsonobj.getString("Message");
                    if (code.equals("0000")) {
                        // The page counter advances only on a success code, so a failed page is
                        // asked for again. Example: after pages 1 and 2 load, the next request
                        // sends DataFrom "3".
                        dataFrom++;
                        OrderListResponse model = JsonUtils.fromJson(response, OrderListResponse.class);
                        if (model != null && model.Data != null && model.Data.size() > 0) {
                            // A short page is the last one. For example, 7 rows against a page
                            // size of 10 sets haveNoMoreData, while exactly 10 rows leaves paging
                            // open.
                            if (model.Data.size() < Integer.parseInt(PAGE_SIZE)) {
                                haveNoMoreData = true;
                            }
                            dataSource.addAll(model.Data);
                        } else {
                            // A success with no rows also ends paging.
                            haveNoMoreData = true;
                        }

                    } else {
                        // On an error code, the rows and page counter stay as they were and only
                        // the server message is shown.
                        showToast(message);
                    }
                    adapter.reloadData(dataSource, haveNoMoreData);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts CancelOrder with the order number under the key OrderNO.
     */
    private void cancelOrder(String orderNo) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("OrderNO", orderNo);
            String joStr = jo.toString();
            AsyncHttpUtils.request(joStr, "CancelOrder", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) throws JSONException {
                    // Closes any loading indicator from DialogUtils before the reply is read.
                    DialogUtils.dismissLoading();
                    if (response == null) {
                        showToast(R.string.dataerr);
                    } else {
                        JSONObject jsonobj = new JSONObject(response);
                        String code = jsonobj.getString("Code");
                        // A successful cancel reloads the counts and the first page; the server
                        // message is toasted on success and on failure.
                        if (code.equals("0000")) {
                            refreshOrderList();
                        }
                        showToast(jsonobj.getString("Message"));

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging to page 1 and refetches both counts and list; the list itself is cleared only
     * when that first page arrives.
     */
    private void refreshOrderList() {
        dataFrom = 1;
        haveNoMoreData = false;
        getOrderQuantity();
        getOrderList();
    }

    private void analysisOrderQuantity() {
        if (quantityModel != null) {
            // 更新列表
            for (OrderTabsEntity tab : tabDataSource) {
                // Integer.valueOf needs numeric typeIds, and every tab built in initData has one
                // from 0 to 6. The 全部 tab gets "0", and each other id takes its matching count,
                // e.g. id 4 takes ReceiveQty.
                switch (Integer.valueOf(tab.typeId)) {
                    case 0:
                        tab.num = "0";
                        break;
                    case 1:
                        tab.num = quantityModel.UnConfirmQty;
                        break;
                    case 2:
                        tab.num = quantityModel.UnPayQty;
                        break;
                    case 3:
                        tab.num = quantityModel.DoingQty;
                        break;
                    case 4:
                        tab.num = quantityModel.ReceiveQty;
                        break;
                    case 5:
                        tab.num = quantityModel.CompleteQty;
                        break;
                    case 6:
                        tab.num = quantityModel.CancelQty;
                        break;
                    default:
                        tab.num = "0";
                        break;
                }
            }
            // Redraws the tabs with the new counts and the current select flags.
            tabAdapter.reloadData(tabDataSource);
        }
    }

    private void jumpToCart() {
        // Sends the refresh broadcast before opening MainActivity with tabNum 3.
        getContext().sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("tabNum", 3);
        startActivity(intent);
    }

    @Override
    public void tabSelect(OrderTabsEntity orderTabsEntity) {
        // Switching tab changes the state filter and reloads from page 1; the old rows are
        // replaced when that page's response arrives.
        orderState = orderTabsEntity.typeId;
        for (OrderTabsEntity tab : tabDataSource) {
            if (tab.typeId.equals(orderTabsEntity.typeId)) {
                tab.select = true;
            } else {
                tab.select = false;
            }
        }
        tabAdapter.reloadData(tabDataSource);
        // 刷新列表
        dataFrom = 1;
        getOrderList();
    }

    @Override
    public void onClick(View view) {
        // Only the close view is handled here, and it is wired only when closable.
        if (view.getId() == R.id.close) {
            getActivity().finish();
        }
    }

    /**
     * Opens the detail screen with the order id, the parent-order flag and the LosVisible flag.
     */
    @Override
    public void goDetail(OrderListModel model) {
        Intent intent = new Intent(getContext(), OrderDetailInfoActivity.class);
        intent.putExtra("OrderId", model.Orderid);
        intent.putExtra("isParentOrder", model.BoolParentOrderid);
        intent.putExtra("LosVisible", model.LosVisible);
        startActivity(intent);
    }

    /**
     * Payment goes through the same detail screen as goDetail, but without the LosVisible extra.
     */
    @Override
    public void payOrder(OrderListModel model) {
        Intent intent = new Intent(getContext(), OrderDetailInfoActivity.class);
        intent.putExtra("OrderId", model.Orderid);
        intent.putExtra("isParentOrder", model.BoolParentOrderid);
        startActivity(intent);

    }

    /**
     * Asks for confirmation in a non-cancelable dialog; only the positive button sends CancelOrder
     * for this order's id.
     */
    @Override
    public void cancelOrderAction(final OrderListModel model) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.setTitle("取消订单");
        dialog.setMessage("是否确定取消该订单？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder(model.Orderid);
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Posts AddRangeCart with the order id. On success it toasts and moves to the main screen
     * through jumpToCart; otherwise it shows the server message.
     */
    @Override
    public void buyAgain(OrderListModel model) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ORDERID", model.Orderid);
            AsyncHttpUtils.request(jo.toString(), "AddRangeCart", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) throws JSONException {
                    DialogUtils.dismissLoading();
                    if (response == null) {
                        showToast(R.string.dataerr);
                    } else {
                        JSONObject jsonobj = new JSONObject(response);
                        String code = jsonobj.getString("Code");
                        if (code.equals("0000")) {
                            // success
                            showToast("加入购物车成功！");
                            jumpToCart();
                        } else {
                            showToast(jsonobj.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the logistics screen and passes the order id under the key order_no.
     */
    @Override
    public void checkLogisticInfo(OrderListModel model) {
        Intent intent = new Intent(getContext(), OrderLogisticInfoActivity.class);
        intent.putExtra("order_no", model.Orderid);
        startActivity(intent);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData; a later onViewCreated registers the receiver
        // again.
        getContext().unregisterReceiver(receiver);
    }
}
