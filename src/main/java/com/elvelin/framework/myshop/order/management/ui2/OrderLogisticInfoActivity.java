/*
 * Shows shipping details for one order. onCreate reads the "order_no" extra, finds the header
 * TextViews and recycler view, then posts OrderID to the order service's logistic-info action
 * behind a progress dialog. The first entry of the response's Data fills the header fields, and
 * its DetailList, when non-empty, becomes the adapter's rows. The order inside onCreate matters:
 * order_no and the views must exist before the request, because the response handler writes into
 * both.
 */
package com.elvelin.framework.myshop.order.management.ui2;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.myshop.adapter.OrderLogisticInfoAdapter;
import com.elvelin.framework.myshop.entity.OrderLogisticDetailEntity;
import com.elvelin.framework.myshop.entity.OrderLogisticInfoEntity;
import com.elvelin.framework.myshop.response.OrderLogisticInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogisticInfoActivity extends SuperActivity implements View.OnClickListener {

  String order_no;

  private OrderLogisticInfoAdapter adaper;

  private OrderLogisticInfoResponse response;

  /**
   * Passed to the adapter after every response with a body. It is replaced wholesale by a
   * non-empty DetailList, never merged with it.
   */
  private List<OrderLogisticDetailEntity> dataSurce = new ArrayList<>();

  TextView orderNoTV;
  TextView deliveryNoTV;
  TextView carrNameTV;
  TextView pkgNoTV;
  TextView sendTimeTV;

  RecyclerView mainRecycleView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarTrans(false);
    this.setContentView(R.layout.activity_order_logistic_info);
    initData();
    createUI();
    getOrderLogisticInfo();
  }

  public void initData() {
    // Requires the starting intent to carry extras. A missing "order_no" key gives a null OrderID
    // in the request.
    order_no = getIntent().getExtras().getString("order_no");
  }

  public void createUI() {

    orderNoTV = (TextView) findViewById(R.id.order_no);
    deliveryNoTV = (TextView) findViewById(R.id.delivery_no);
    carrNameTV = (TextView) findViewById(R.id.carr_name);
    pkgNoTV = (TextView) findViewById(R.id.pkg_no);
    sendTimeTV = (TextView) findViewById(R.id.send_time);

    mainRecycleView = (RecyclerView) findViewById(R.id.recycle_view);
    // The activity is its own click listener and dispatches by view id in onClick.
    findViewById(R.id.close).setOnClickListener(this);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    mainRecycleView.setLayoutManager(linearLayoutManager);
    adaper = new OrderLogisticInfoAdapter(this);
    mainRecycleView.setAdapter(adaper);
  }

  public void getOrderLogisticInfo() {
    try {
      JSONObject mJsonObject = new JSONObject();
      mJsonObject.put("OrderID", order_no);
      String mJsonString = mJsonObject.toString();
      // The dialog is shown before the post, and handleResponse hides it before anything else,
      // including when the body is null.
      showProgressDialog(R.string.loading);
      AsyncHttpUtils.post(mJsonString, ApiConstants.ACTION_ORDER_LOGISTIC_INFO, ApiConstants.ORDER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

        @Override
        public void onResponse(int statusCode, String returnString, Throwable error) {
          try {
            handleResponse(returnString);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        private void handleResponse(String returnString) throws JSONException {
          hideProgressDialog();
          // A null body only shows an error toast and leaves the adapter untouched.
          if (returnString == null) {
            showToast(R.string.dataerr);
          } else {
            response = JsonUtils.fromJson(returnString, OrderLogisticInfoResponse.class);
            // Only the first entry of Data is used; any further entries are ignored.
            if (response != null && response.Data != null && response.Data.size() > 0) {
              OrderLogisticInfoEntity data = OrderLogisticInfoActivity.this.response.Data.get(0);
              orderNoTV.setText(data.ORDERNO);
              deliveryNoTV.setText(data.DELIVERYNO);
              carrNameTV.setText(data.CARR);
              pkgNoTV.setText(data.PKGNO);
              // The send-time label is filled from the RESERVESTR1 field.
              sendTimeTV.setText(data.RESERVESTR1);
              // An empty or null DetailList leaves dataSurce unchanged, which is empty on the first
              // load.
              if (data.DetailList != null && data.DetailList.size() >0){
                dataSurce = data.DetailList;
              }
            }
            // Runs even when parsing fails or Data is empty, so the adapter is refreshed with
            // whatever list it held before.
            adaper.refreshData(dataSurce);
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
      // Close is the only id registered with this listener, so other ids never reach here.
      case R.id.close:
        finish();
        break;
    }
  }
}
