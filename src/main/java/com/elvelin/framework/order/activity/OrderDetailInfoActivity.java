/*
 * Shows one order's details as a list of sections, with the action buttons that the order's state
 * allows. The order id comes from the launching intent. getOrderDetail posts it to the order API
 * and keeps the parsed result in detailModel. analysisDataSource then rebuilds the section list,
 * and checkOrderState sets the bottom buttons and header colors. Button taps start payment,
 * cancellation, cloud signing, refusal or logistics screens, and a successful cancel reloads the
 * details. A registered broadcast receiver lets other screens force a reload until the activity is
 * destroyed.
 */
package com.elvelin.framework.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.SignCallback;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.myshop.entity.NewGoodsEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderDenyActivity;
import com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity;
import com.elvelin.framework.order.adapter.OrderDetailAdapter;
import com.elvelin.framework.order.entity.OrderDetailDisplayModel;
import com.elvelin.framework.order.entity.OrderDetailModel;
import com.elvelin.framework.order.entity.OrderDetailViewType;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.response.OrderDetailResponse;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailInfoActivity extends SuperActivity implements View.OnClickListener, OrderDetailAdapter.OrderDetailClickListener {

    private FrameLayout navigateBarLayout;
    private TextView navigateTitle;
    private ImageView closeImg;

    private SwipeRefreshLayout swipeRefreshLayput;
    private RecyclerView recycleView;
    private OrderDetailAdapter adapter;
    /**
     * Reused list of display rows. Every row points at the same detailModel and differs only by
     * showType, which tells the adapter which section to draw.
     */
    private ArrayList<OrderDetailDisplayModel> dataSource;

    private LinearLayout bottomLayout;
    private TextView payBtn;
    private TextView cancelBtn;
    private TextView logisticBtn;
    private TextView signBtn;
    private TextView refuseSignBtn;
    private TextView checkSignBtn;

    private String orderId;

    /**
     * Read from the LosVisible extra, defaulting to true. Only states 4 and 5 consult it, to
     * decide whether the signing buttons and the bottom bar appear.
     */
    private Boolean losVisible;
    private Boolean isParentOrder;

    /**
     * Latest order returned by GetOrderDetail, null until the first successful load. Button
     * handlers that read it without a null check assume the load has already finished.
     */
    private OrderDetailModel detailModel;
    private OrderQuantityEntity quantityModel;

    /**
     * Reloads the order whenever the ORDER_DETAIL_REFRESH broadcast arrives, so other screens can
     * trigger a fresh load of this page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.elvelin.vip.ORDER_DETAIL_REFRESH")) {
                getOrderDetail();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_info);

        // OrderId is sent with every request. The two flags default to true when the caller omits
        // them.
        orderId = getIntent().getStringExtra("OrderId");
        isParentOrder = getIntent().getBooleanExtra("isParentOrder", true);
        losVisible = getIntent().getBooleanExtra("LosVisible", true);

        // initData must run first so the list exists. createUI must bind the views before
        // getOrderDetail, because its response handler updates them.
        initData();
        createUI();
        getOrderDetail();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataSource = new ArrayList<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ORDER_DETAIL_REFRESH");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity does.
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化页面
     */
    private void createUI() {

        navigateBarLayout = (FrameLayout) findViewById(R.id.navigate_bar_bg);
        navigateTitle = (TextView) findViewById(R.id.navigate_title);
        closeImg = (ImageView) findViewById(R.id.close);

        swipeRefreshLayput = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recycleView = (RecyclerView) findViewById(R.id.recyle_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        payBtn = (TextView) findViewById(R.id.pay_button);
        cancelBtn = (TextView) findViewById(R.id.cancel_button);
        logisticBtn = (TextView) findViewById(R.id.logistic_button);
        signBtn = (TextView) findViewById(R.id.sign_button);
        refuseSignBtn = (TextView) findViewById(R.id.refuse_sign_button);
        checkSignBtn = (TextView) findViewById(R.id.check_sign_button);

        closeImg.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        logisticBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
        refuseSignBtn.setOnClickListener(this);
        checkSignBtn.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter gets this activity twice: once as its context and once as the
        // OrderDetailClickListener for taps inside rows.
        adapter = new OrderDetailAdapter(this, this);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(adapter);

        closeImg = (ImageView) findViewById(R.id.close);
        swipeRefreshLayput.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getOrderDetail shows its own
                // progress dialog for the load.
                swipeRefreshLayput.setRefreshing(false);
                getOrderDetail();
            }
        });
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        try {
            showProgressDialog("数据加载中，请稍后");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Orderid", orderId);
            String con = jsonObj.toString();
            AsyncHttpUtils.sendRequest(con, "GetOrderDetail", ApiConstants.ORDER_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // The dialog is hidden before parsing so it closes even when the body cannot
                    // be parsed. Any parse failure ends in the generic data-error toast below.
                    hideProgressDialog();
                    try {
                        parseOrderDetail(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }

                private void parseOrderDetail(String response) throws JSONException {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("Code");
                    String msg = object.getString("Message");
                    // Code 0000 marks success, and only then is the body mapped to
                    // OrderDetailResponse. Any other code shows the server's Message. A successful
                    // reply without Data leaves the screen unchanged.
                    if (code.equals("0000")) {
                        OrderDetailResponse data = JsonUtils.fromJson(response, OrderDetailResponse.class);
                        if (data != null && data.Data != null) {
                            detailModel = data.Data;
                            analysisDataSource();
                        }
                    }else {
                        showToast(msg);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final String orderNum) {
        // Posts the order number as OrderNO to CancelOrder. The server's Message is toasted
        // whether or not the cancel succeeds.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("OrderNO", orderNum);
            String con = jsonObj.toString();
            AsyncHttpUtils.sendRequest(con, "CancelOrder", ApiConstants.ORDER_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        handleCancelResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleCancelResult(String response) throws JSONException {
                    DialogUtils.dismissLoading();
                    if (response == null) {
                        showToast(R.string.dataerr);
                    }else {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("Code");
                        // On success the details are fetched again so the buttons reflect the new
                        // state. ACTION_ORDER_FINISH is broadcast for any screens listening for
                        // it.
                        if (code.equals("0000")) {
                            getOrderDetail();
                            sendBroadcast(new Intent("com.elvelin.vip.ACTION_ORDER_FINISH"));
                        }
                        showToast(object.getString("Message"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 再次购买
     */
    private void buyOrderGoodsAgain() {
        // Asks the server to add the goods of the loaded order to the cart by ORDERID. detailModel
        // must already be loaded, and any exception here is only logged.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ORDERID", detailModel.Orderid);
            String con = jsonObj.toString();
            AsyncHttpUtils.sendRequest(con, "AddRangeCart", ApiConstants.ORDER_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        handleAddToCartResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleAddToCartResult(String response) throws JSONException {
                    DialogUtils.dismissLoading();
                    if (response == null) {
                        showToast(R.string.dataerr);
                    }else {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("Code");
                        // Success toasts and calls jumpToCart. Any other code only shows the
                        // server message and stays on this screen.
                        if (code.equals("0000")) {
                            showToast("加入购物车成功！");
                            jumpToCart();
                        }else {
                            showToast(object.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示数据源整理
     */
    private void analysisDataSource() {
        // Empties the list first, so a reload replaces the sections rather than appending a second
        // copy.
        dataSource.removeAll(dataSource);
        // checkOrderState runs before the null check below and reads detailModel.State. This
        // method therefore relies on its caller having stored a non-null detailModel.
        checkOrderState();

        // Sections are added in a fixed order. Basic, address, goods, price and order info always
        // appear; the others appear only when their data exists. For example, take an order in
        // state 4 with no LosMessage, no related orders, some pending goods, no cancelled goods
        // and BoolParentOrderid false. It yields basic, address, goods, price, pending goods and
        // order info: six rows.
        if (detailModel != null) {
            OrderDetailDisplayModel nomalInfo = new OrderDetailDisplayModel();
            nomalInfo.showType = OrderDetailViewType.BASIC_INFO;
            nomalInfo.detailModel = detailModel;
            dataSource.add(nomalInfo);//订单基本信息

            if (detailModel.LosMessage != null && StringUtils.isNotEmpty(detailModel.LosMessage)) {
                OrderDetailDisplayModel losInfo = new OrderDetailDisplayModel();
                losInfo.showType = OrderDetailViewType.LOS_INFO;
                losInfo.detailModel = detailModel;
                dataSource.add(losInfo);//LOS
            }

            OrderDetailDisplayModel userAddress = new OrderDetailDisplayModel();
            userAddress.showType = OrderDetailViewType.ADDRESS_INFO;
            userAddress.detailModel = detailModel;
            dataSource.add(userAddress);//用户地址

            OrderDetailDisplayModel goodsInfo = new OrderDetailDisplayModel();
            goodsInfo.showType = OrderDetailViewType.GOODS_INFO;
            goodsInfo.detailModel = detailModel;
            dataSource.add(goodsInfo);//商品

            OrderDetailDisplayModel goodsPrice = new OrderDetailDisplayModel();
            goodsPrice.showType = OrderDetailViewType.PRICE_INFO;
            goodsPrice.detailModel = detailModel;
            dataSource.add(goodsPrice);//价格

            if (detailModel.RelateOrderList != null && detailModel.RelateOrderList.size() > 0) {
                OrderDetailDisplayModel otherGoodsInfo = new OrderDetailDisplayModel();
                otherGoodsInfo.showType = OrderDetailViewType.RELATED_ORDERS;
                otherGoodsInfo.detailModel = detailModel;
                dataSource.add(otherGoodsInfo);//关联订单
            }

            // Pending goods are listed only for orders that are not parent orders and not in state
            // 6, and only when that list is non-empty.
            if (!detailModel.BoolParentOrderid && Integer.parseInt(detailModel.State) != 6) {
                if (detailModel.PendingGoodsList != null && detailModel.PendingGoodsList.size() > 0) {
                    OrderDetailDisplayModel pendingGoodInfo = new OrderDetailDisplayModel();
                    pendingGoodInfo.showType = OrderDetailViewType.PENDING_GOODS;
                    pendingGoodInfo.detailModel = detailModel;
                    dataSource.add(pendingGoodInfo);//待收货
                }
            }

            // Cancelled goods are likewise left out in state 6, and also when the list is empty.
            if (detailModel.CancelGoodsList != null && detailModel.CancelGoodsList.size() > 0 && Integer.parseInt(detailModel.State) != 6) {
                OrderDetailDisplayModel deniedGoodInfo = new OrderDetailDisplayModel();
                deniedGoodInfo.showType = OrderDetailViewType.CANCEL_GOODS;
                deniedGoodInfo.detailModel = detailModel;
                dataSource.add(deniedGoodInfo);//拒收
            }

            OrderDetailDisplayModel orderInfo = new OrderDetailDisplayModel();
            orderInfo.showType = OrderDetailViewType.ORDER_INFO;
            orderInfo.detailModel = detailModel;
            dataSource.add(orderInfo);//订单信息
        }
        // The adapter receives the rebuilt list, and the view scrolls back to the top so the first
        // section is shown after each reload.
        adapter.reloadData(dataSource);
        recycleView.smoothScrollToPosition(0);
    }

    /**
     * 显示订单所有的操作按钮
     */
    private void checkOrderState() {

        // The header is reset to its default colors on every call because state 6 switches it to a
        // light style. Without this reset, a later reload into another state would keep the light
        // header.
        navigateBarLayout.setBackgroundResource(R.drawable.index_color);
        navigateTitle.setTextColor(getResources().getColor(R.color.white));
        closeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));

        // State is a numeric string. States 1 and 2 show cancel, with pay added in 2. States 3 and
        // 6 and unknown values hide the whole bottom bar. States 4 and 5 depend on losVisible:
        // state 4 shows sign and refuse-sign, and state 5 shows check-sign.
        switch (Integer.parseInt(detailModel.State)) {
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                logisticBtn.setVisibility(View.GONE);
                signBtn.setVisibility(View.GONE);
                refuseSignBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                logisticBtn.setVisibility(View.GONE);
                signBtn.setVisibility(View.GONE);
                refuseSignBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                break;
            case 3:
                // Only the bar is hidden here. The buttons keep whatever visibility they had,
                // which does not show because their parent is gone.
                bottomLayout.setVisibility(View.GONE);
                break;
            case 4:
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                logisticBtn.setVisibility(View.GONE);
                checkSignBtn.setVisibility(View.GONE);
                if (this.losVisible) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    signBtn.setVisibility(View.VISIBLE);
                    refuseSignBtn.setVisibility(View.VISIBLE);
                }else {
                    bottomLayout.setVisibility(View.GONE);
                    signBtn.setVisibility(View.GONE);
                    refuseSignBtn.setVisibility(View.GONE);
                }
                break;
            case 5:
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                logisticBtn.setVisibility(View.GONE);
                signBtn.setVisibility(View.GONE);
                refuseSignBtn.setVisibility(View.GONE);
                if (this.losVisible) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    checkSignBtn.setVisibility(View.VISIBLE);
                }else {
                    bottomLayout.setVisibility(View.GONE);
                    checkSignBtn.setVisibility(View.GONE);
                }
                break;
            case 6:
                bottomLayout.setVisibility(View.GONE);
                // State 6 gets a light header with a dark title and a dark back icon instead of
                // the default style.
                navigateBarLayout.setBackgroundColor(Color.parseColor("#FFF1EB"));
                navigateTitle.setTextColor(getResources().getColor(R.color.black_custom4));
                closeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back_b));
                break;
            default:
                bottomLayout.setVisibility(View.GONE);

                navigateBarLayout.setBackgroundResource(R.drawable.index_color);
                navigateTitle.setTextColor(getResources().getColor(R.color.white));
                closeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));
                break;
        }
    }

    /**
     * Broadcasts ACTION_REFRESH for any listening screens, then opens MainActivity with tabNum 3.
     */
    private void jumpToCart() {
        Intent intent = new Intent("com.elvelin.vip.ACTION_REFRESH");
        this.sendBroadcast(intent);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tabNum", 3);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.pay_button:
                // Payment starts only after a load and only when isAmountAvailable holds. The
                // whole order goes as AddrInfo, the amount goes as the string form of
                // getRealPayAmount, and pay_orderId is left empty.
                if (detailModel != null && detailModel.isAmountAvailable()) {
                    Intent intent = new Intent();
                    intent.putExtra("orderNo", detailModel.Orderid);
                    intent.putExtra("AddrInfo", detailModel);
                    intent.putExtra("pay_orderId", "");
                    intent.putExtra("totalPrice", detailModel.getRealPayAmount().toString());
                    intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
                    intent.setClass(this, PayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cancel_button:
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The dialog cannot be dismissed with back or by tapping outside, so the user must
                // choose. Only confirm calls cancelOrder.
                dialog.setCancelable(false);
                dialog.setTitle("取消订单");
                dialog.setMessage("是否确定取消该订单？");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder(detailModel.Orderid);
                        dialogInterface.dismiss();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.check_sign_button:
                // Views the YQZFILE document. The sign button below passes the same file along
                // with the order id and a SignCallback bound to this activity.
                CloudSignCommonwork.showOpenPdfDialog(this, this, "签收文件", detailModel.YQZFILE);
                break;
            case R.id.sign_button:
                CloudSignCommonwork.downloadAndOpenPdf(this, "签收文件", detailModel.YQZFILE, 0, detailModel.Orderid, null, null, 1, new SignCallback(this));
                break;
            case R.id.logistic_button:
                goCheckLogisticInfo();
                break;
            case R.id.refuse_sign_button:
                // Refusal needs at least one goods line; otherwise the tap does nothing. Each
                // OrderGoodsInfoModel is copied into a NewGoodsEntity, with the string Qty parsed
                // to an int (Qty "2" gives GoodsNums 2). The list then goes to OrderDenyActivity
                // together with the order number.
                if (detailModel.GoodsList != null && detailModel.GoodsList.size() > 0) {
                    ArrayList<NewGoodsEntity> refuseGoodsList = new ArrayList<>();
                    for (OrderGoodsInfoModel model: detailModel.GoodsList) {
                        NewGoodsEntity tempModel = new NewGoodsEntity();
                        tempModel.GoodsID = model.GoodsID;
                        tempModel.GoodsNums = Integer.parseInt(model.Qty);
                        tempModel.Name = model.Name;
                        tempModel.RealPrice = model.Money;
                        tempModel.IMG = model.Img;
                        refuseGoodsList.add(tempModel);
                    }
                    startActivity(new Intent(this, OrderDenyActivity.class).putExtra("OrderNO", detailModel.Orderid).putExtra("data", refuseGoodsList));
                }
                break;
        }
    }

    /**
     * 查物流
     */
    private void goCheckLogisticInfo() {
        // Does nothing until an order has loaded.
        if (detailModel != null) {
            Intent i = new Intent(this, OrderLogisticInfoActivity.class);
            i.putExtra("order_no", detailModel.Orderid);
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData, so no refresh broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(receiver);
    }
}
