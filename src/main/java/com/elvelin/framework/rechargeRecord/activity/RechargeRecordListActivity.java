/*
 * Lists the payment records of one recharge order, passed in as the serializable "order" extra. It
 * posts the order's ORDERID to the recharge-records service and loads the reply into a
 * RecyclerView through RechargeRecordListAdapter. The list is fetched on create, on
 * pull-to-refresh and on every ACTION_ORDER_PAY_SUCCESS broadcast, which the pay-result screen
 * sends after a confirmed payment. Rows the adapter marks payable call payAction, which opens
 * PayActivity for that record. The receiver is registered in initData and unregistered in
 * onDestroy, so the two must stay paired.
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
import android.view.View;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.rechargeRecord.adapter.RechargeRecordListAdapter;
import com.elvelin.framework.rechargeRecord.entity.RechargeRecordListEntity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeRecordListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordListActivity extends SuperActivity implements View.OnClickListener, RechargeRecordListAdapter.OnActionListener {

    /**
     * The order whose records are shown; createUI and getDataFromNet both dereference it, so the
     * activity cannot start without the "order" extra.
     */
    RechargetOrderListEntity orderInfo;
    private TextView orderNoText;
    private TextView remarkText;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recycleView;
    RechargeRecordListAdapter listAdapter;
    ArrayList<RechargeRecordListEntity> dataSource;
    /**
     * Last parsed reply, replaced on every fetch.
     */
    RechargeRecordListResponse response;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.activity_recharge_record_list);
        initData();
        createUI();
        getDataFromNet();
    }

    /**
     * Refetches the records when a payment is confirmed elsewhere; any other action is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if(intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_PAY_SUCCESS"))
            {
                getDataFromNet();
            }
        }
    };

    private void initData()
    {
        orderInfo=(RechargetOrderListEntity) getIntent().getSerializableExtra("order");
        dataSource=new ArrayList<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_ORDER_PAY_SUCCESS");
        // Registering before the first fetch means a success broadcast at any point in the
        // activity's life triggers a reload.
        registerReceiver(receiver, filter);
    }

    private void createUI() {
        findViewById(R.id.close).setOnClickListener(this);
        orderNoText=findViewById(R.id.order_no);
        remarkText=findViewById(R.id.remark);
        //下拉刷新
        swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
        recycleView=findViewById(R.id.record_recycle_view);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromNet();
                // The swipe spinner stops at once; the progress dialog from getDataFromNet shows
                // the loading state instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        listAdapter=new RechargeRecordListAdapter(this,this);
        recycleView.setAdapter(listAdapter);


        //显示充值单号与付款主题
        orderNoText.setText("在线充值单号: "+orderInfo.ORDERID);
        remarkText.setText("付款主题: "+orderInfo.REMARK);

    }

        /**
         * Each call is a separate request, so overlapping calls (a refresh plus a broadcast) each
         * replace the list when their reply arrives.
         */
        public void getDataFromNet() {
            try {
                showProgressDialog(R.string.loading);
                JSONObject json = new JSONObject();
                json.put("OrderID", orderInfo.ORDERID);
                AsyncHttpUtils http = new AsyncHttpUtils();
                http.request(json.toString(), ApiConstants.RECHARGE_RECORDS_ACTION, ApiConstants.RECHARGE_RECORDS_URL, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int errorCode, String json, Throwable errorMsg) {
                        try {
                            handleRecordListResponse(json);
                        } catch (Exception e) {
                            // Exceptions while handling the reply are only printed, with no toast,
                            // and the list keeps its earlier contents.
                            e.printStackTrace();
                        }
                    }

                    private void handleRecordListResponse(String json) throws JSONException {
                        hideProgressDialog();
                        if (json == null) {
                            showToast(R.string.dataerr);
                        } else {
                            response = JsonUtils.parseJson(json, RechargeRecordListResponse.class);
                            // A failed response still falls through: its Message is shown and any
                            // Data it carries is loaded below.
                            if ((response != null) && (!response.isSuccess())) {
                                showToast(response.Message);
                            }
                            if (response != null && response.Data != null) {
                                dataSource = new ArrayList<>(response.Data);
                            } else {
                                // Null makes the adapter report zero rows, which empties the list.
                                dataSource = null;
                            }

                            listAdapter.reloadData(dataSource);
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.close:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void payAction(Context context, RechargeRecordListEntity order)
    {
        // Unlike the pay-result screen, this activity stays open. If that screen then confirms the
        // payment, its broadcast reloads this list.
        Intent intent=new Intent(this, PayActivity.class);
        intent.putExtra("orderType","2");
        intent.putExtra("orderNo",order.ORDERID);
        intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Balances the registration in initData; it runs before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
