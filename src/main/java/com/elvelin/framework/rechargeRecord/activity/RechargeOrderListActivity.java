/*
 * Shows the recharge order list fetched from the recharge service and filters it locally as the
 * user types an order number or a remark. For a chosen order it opens either the record list or
 * the pay screen. The full result lives in orderList, and searches either show it whole or build
 * filtered copies from it, so filtering never alters what an empty search restores. onCreate, a
 * swipe refresh and a pay-success broadcast all reload through getDataFromNet, and the receiver
 * registered in initData must stay paired with the unregister in onDestroy.
 */
package com.elvelin.framework.rechargeRecord.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.rechargeRecord.adapter.RechargeOrderListAdapter;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeOrderListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONException;

public class RechargeOrderListActivity extends SuperActivity implements View.OnClickListener, RechargeOrderListAdapter.OnActionListener {

    RecyclerView mainRecycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText rechargeNoInput;
    EditText payThemeInput;
    Button searchButton;

    RechargeOrderListAdapter listAdapter;
    RechargeOrderListResponse response;
    /**
     * Latest non-empty server result; searches read it but never change it.
     */
    ArrayList<RechargetOrderListEntity> orderList;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A successful payment reloads the list and clears both search fields, so the
            // refreshed list is shown unfiltered.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_PAY_SUCCESS")) {
                getDataFromNet(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.activity_recharge_order_list);
        initData();
        createUI();
        // The first load keeps whatever the fields hold; only later reloads pass true and clear
        // them.
        getDataFromNet(false);
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_ORDER_PAY_SUCCESS");
        this.registerReceiver(receiver, filter);
        orderList = new ArrayList<>();
    }

    private void createUI() {
        findViewById(R.id.close).setOnClickListener(this);
        rechargeNoInput = findViewById(R.id.recharge_no);
        payThemeInput = findViewById(R.id.pay_theme);
        searchButton = findViewById(R.id.search_button);
        mainRecycleView = findViewById(R.id.record_recycle_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        searchButton.setOnClickListener(this);
        rechargeNoInput.clearFocus();
        payThemeInput.clearFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(layoutManager);
        listAdapter = new RechargeOrderListAdapter(this, this);
        mainRecycleView.setAdapter(listAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getDataFromNet shows its own
                // progress dialog.
                swipeRefreshLayout.setRefreshing(false);
                getDataFromNet(true);
            }
        });

        rechargeNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every keystroke, using the current text of both fields.
                searchOrder();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        payThemeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchOrder();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Passing true first empties both fields, which fires the text watchers and runs searchOrder
     * on the old list before the new data arrives. A null argument throws when unboxed and is
     * caught below, so no request is sent.
     */
    public void getDataFromNet(Boolean clearInputText) {
        try {
            if (clearInputText) {
                resetInputText();
            }
            showProgressDialog(R.string.loading);
            AsyncHttpUtils.request("", ApiConstants.RECHARGE_ORDER_LIST, ApiConstants.RECHARGE_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String responseMsg, Throwable err) {
                    try {
                        handleResponse(responseMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responseMsg) throws JSONException {
                    hideProgressDialog();
                    if (responseMsg == null) {
                        showToast(R.string.dataerr);
                    } else {
                        response = JsonUtils.fromJson(responseMsg, RechargeOrderListResponse.class);
                        // An empty or unparsable result keeps the previous orderList, so the
                        // adapter shows the old orders rather than an empty list. The whole list
                        // is shown even if search text is present, so a filter typed during the
                        // request is not reapplied until the next keystroke.
                        if (response != null && response.Data != null && response.Data.size() > 0) {
                            orderList = new ArrayList<>(response.Data);
                        }
                        listAdapter.reloadData(orderList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                finish();
                break;
            }
            case R.id.search_button: {
                searchOrder();
                break;
            }
        }
    }

    @Override
    public void searchAction(Context context, RechargetOrderListEntity data) {
        // The whole entity goes in as an extra, so its type must remain one that putExtra accepts.
        Intent intent = new Intent(this, RechargeRecordListActivity.class);
        intent.putExtra("order", data);
        startActivity(intent);
    }

    @Override
    public void reserveAction(Context context, RechargetOrderListEntity data) {
        Intent intent = new Intent(this, RechargePayActivity.class);
        // RechargePayActivity reads this back with getSerializableExtra and sends it as OrderID in
        // the pre-order it saves.
        intent.putExtra("orderId", data.ORDERID);
        startActivity(intent);
    }

    public void searchOrder() {
        String idNo = rechargeNoInput.getText().toString();
        String theme = payThemeInput.getText().toString();
        if (idNo.length() == 0 && theme.length() == 0) {//搜索条件为空时显示全部数据
            // A null list is replaced with an empty one, so the adapter always receives a list.
            if (orderList == null) {
                orderList = new ArrayList<>();
            }
            listAdapter.reloadData(orderList);
        } else if (idNo.length() > 0 || theme.length() > 0) {//搜索数据
            // With nothing loaded yet, the adapter is left as it is instead of being emptied.
            if (orderList == null || orderList.size() == 0) {
                return;
            }
            ArrayList<RechargetOrderListEntity> searchList = new ArrayList<>();
            for (RechargetOrderListEntity entity : orderList) {
                // Matching is an OR of case-sensitive substring tests on the non-empty fields.
                // With number "12" and remark "gas", an order whose ORDERID contains "12" matches
                // even if its REMARK lacks "gas".
                if ((idNo.length() > 0 && entity.ORDERID.indexOf(idNo) != -1) || (theme.length() > 0 && entity.REMARK.indexOf(theme) != -1)) {
                    searchList.add(entity);
                }
            }
            listAdapter.reloadData(searchList);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check, and the touch is then dispatched normally so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window and then to onTouchEvent, which skips any
            // dispatchTouchEvent override in SuperActivity.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * box. For a field at (100, 200) sized 300 by 50, the box spans x 100 to 400 and y 200 to 250,
     * so a touch at (150, 260) returns true. Edges count as outside because the comparisons are
     * strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void resetInputText() {
        // Setting each field fires its watcher, so this runs searchOrder twice.
        rechargeNoInput.setText("");
        payThemeInput.setText("");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData; without it the receiver would stay registered
        // after the activity is gone.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
