/*
 * Shows the personal page: receivable, red packet, commission and coupon figures, badge counts for
 * three order stages, and an entry for supplementing profile data. Clicks open the settings, user,
 * order, address and profile screens. The first time setMenuVisibility reports visible, it shows a
 * progress dialog and sends three requests; pull-to-refresh repeats only the finance and
 * order-count requests. Each request has its own listener, whose handleResponse hides the dialog,
 * checks Code for "0000", and either writes views or toasts Message. IsData, set by the data-state
 * reply, decides both whether the entry is visible and whether a click on it does anything.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myshop.order.management.ui2.OrderListActivity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.userinfo.activity.SelectUserActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh listener and click listener, so initEvent and initView pass this
 * to every clickable view and to the swipe layout.
 */
@SuppressLint("ResourceAsColor")
public class MyselfFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private ImageView uHederphoto;//头像
    private LinearLayout mMyself_setting;//设置
    private AlwaysMarqueeTextView mMyself_name;//用户名
    private TextView mYShow;//应收货款
    private TextView mRed;//可用红包
    private TextView mYongjin;//佣金券
    private TextView mCouPon;//优惠券
    private LinearLayout myself_bczl;//补充资料
    private String tag = getClass().getSimpleName();
    private LinearLayout llyt_option_text;
    private LinearLayout llyt_myself_user;//我的用户
    private LinearLayout llyt_kefu;//客服
    private LinearLayout linear_myself_subsidies;
    private LinearLayout linear_myself_revenue;//营收
    private LinearLayout linear_myself_red;//红包
    private LinearLayout lly_my_orderdfk;//待付款
    private LinearLayout lly_my_orderdfh;//待发货
    private LinearLayout lly_my_orderdsh;//待收货
    private LinearLayout llyt_myself_order;//查看订单
    private LinearLayout llyt_address;//地址
    private ImageView mImageRank;
    private LinearLayout lly_my_ordersh;//退货/售后

    /**
     * Badges for the pending-payment, pending-shipment and pending-receipt counts; they are hidden
     * when a count is 0.
     */
    private TextView daifukuan_num, daifahuo_num, daishouhuo_num;

    /**
     * Stays empty until the data-state reply arrives; onClick opens the supplement screen only
     * once it equals "0".
     */
    private String IsData = "";//是否完善资料

    /**
     * Makes the first-visible load run once, even though setMenuVisibility can be called many
     * times.
     */
    private boolean loaded_data;

    /**
     * Only the first call with menuVisible true loads data; later calls just pass through to
     * super.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !this.loaded_data) {
            this.loaded_data = true;

            // One dialog covers three requests; each handleResponse hides it, so the first reply
            // to arrive closes it.
            showProgressDialog(R.string.loading);
            getRedTask();
            getMainData();
            getDataState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered on the host activity, not the fragment, so onDestroy must
        // unregister it through getActivity() as well.
        View view = inflater.inflate(R.layout.dt_activity_myself_sh, container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        getActivity().registerReceiver(receiver, intentFilter);

        initView(view);
        // Must run after initView, because it uses the view fields that initView assigns; called
        // earlier, every setOnClickListener would hit null.
        initEvent();
        return view;
    }

    private void initEvent() {
        mMyself_setting.setOnClickListener(this);
        linear_myself_subsidies.setOnClickListener(this);
        linear_myself_revenue.setOnClickListener(this);
        linear_myself_red.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);
        llyt_option_text.setOnClickListener(this);
        llyt_myself_user.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);
        llyt_address.setOnClickListener(this);

        lly_my_orderdfk.setOnClickListener(this);
        lly_my_orderdfh.setOnClickListener(this);
        lly_my_orderdsh.setOnClickListener(this);
        lly_my_ordersh.setOnClickListener(this);
        llyt_myself_order.setOnClickListener(this);
        myself_bczl.setOnClickListener(this);
        llyt_kefu.setOnClickListener(this);
    }

    private void initView(View view) {
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_my);
        // Makes the action bar's option text visible, since this layout shares an action bar with
        // other screens.
        view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.myself_swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1),
                ContextCompat.getColor(getActivity(), R.color.color2),
                ContextCompat.getColor(getActivity(), R.color.color3),
                ContextCompat.getColor(getActivity(), R.color.color4));
        // A pull calls onRefresh; the spinner stops only when a handler calls
        // setRefreshing(false).
        mSwipeRefreshWidget.setOnRefreshListener(this);


        uHederphoto = (ImageView) view.findViewById(R.id.usericon);
        mMyself_setting = (LinearLayout) view.findViewById(R.id.myself_setting);
        mMyself_name = (AlwaysMarqueeTextView) view.findViewById(R.id.myself_name);
        mYShow = (TextView) view.findViewById(R.id.yingshou);
        mRed = (TextView) view.findViewById(R.id.redbak);
        mYongjin = (TextView) view.findViewById(R.id.yongjin);
        mCouPon = (TextView) view.findViewById(R.id.coupon);
        mImageRank = (ImageView) view.findViewById(R.id.imageRank);

        llyt_option_text = (LinearLayout) view.findViewById(R.id.llyt_option_text);
        llyt_myself_user = (LinearLayout) view.findViewById(R.id.llyt_myself_user);
        llyt_kefu = (LinearLayout) view.findViewById(R.id.llyt_kefu);

        linear_myself_subsidies = (LinearLayout) view.findViewById(R.id.linear_myself_subsidies);
        linear_myself_revenue = (LinearLayout) view.findViewById(R.id.linear_myself_revenue);
        linear_myself_red = (LinearLayout) view.findViewById(R.id.linear_myself_red);

        lly_my_orderdfk = (LinearLayout) view.findViewById(R.id.lly_my_orderdfk);
        lly_my_orderdfh = (LinearLayout) view.findViewById(R.id.lly_my_orderdfh);
        lly_my_orderdsh = (LinearLayout) view.findViewById(R.id.lly_my_orderdsh);
        lly_my_ordersh = (LinearLayout) view.findViewById(R.id.lly_my_ordersh);
        llyt_myself_order = (LinearLayout) view.findViewById(R.id.llyt_myself_order);
        llyt_address = (LinearLayout) view.findViewById(R.id.llyt_address);


        daifukuan_num = (TextView) view.findViewById(R.id.daifukuan_num);
        daifahuo_num = (TextView) view.findViewById(R.id.daifahuo_num);
        daishouhuo_num = (TextView) view.findViewById(R.id.daishouhuo_num);

        myself_bczl = (LinearLayout) view.findViewById(R.id.myself_bczl);
    }

    @Override
    public void onClick(View v) {
        // Each case matches the id of a view wired in initEvent; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.myself_setting://进入设置
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
            case R.id.llyt_myself_user://用户管理
                // The avatar and the user-management row both open the same screen with request
                // code 2.
                startActivityForResult(new Intent(getActivity(), MyUserActivity.class), 2);
                break;
            case R.id.usericon://用户头像
                startActivityForResult(new Intent(getActivity(), MyUserActivity.class), 2);
                break;
            case R.id.lly_my_orderdfk://待付款
                // orderNum picks the list's tab: 1 pending payment, 2 pending shipment, 3 pending
                // receipt; the view-all row sends no extra.
                Intent intent = new Intent();
                intent.putExtra("orderNum", 1);
                intent.setClass(getActivity(), OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_orderdfh://待发货
                Intent intent1 = new Intent();
                intent1.putExtra("orderNum", 2);
                intent1.setClass(getActivity(), OrderListActivity.class);
                startActivity(intent1);
                break;
            case R.id.lly_my_orderdsh://待收货
                Intent intent2 = new Intent();
                intent2.putExtra("orderNum", 3);
                intent2.setClass(getActivity(), OrderListActivity.class);
                startActivity(intent2);
                break;
            case R.id.llyt_myself_order://查看订单
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), OrderListActivity.class);
                startActivity(intent3);
                break;
            case R.id.llyt_address:
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
            case R.id.myself_bczl://补充资料
                // Before opening the selection screen, SubmitType "1" is stored in AppPreferences;
                // when IsData is empty, "1" or anything else, the click does nothing.
                if (!TextUtils.isEmpty(IsData) && IsData.equals("0")) {//只允许未完善资料的进入
                    AppPreferences.getInstance().put("SubmitType", "1");
                    startActivity(new Intent(getActivity(), SelectUserActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats only the finance and order-count requests; the finance handler is the one that
        // stops the pull spinner here, since getMainData never touches it.
        getRedTask();
        getMainData();//主数据
    }

    /**
     * Asks the order service for the three order counts and turns each into a badge.
     */
    private void getMainData() {
        try {
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            httpUtils.request("", "GetOrderNum",
                    ApiConstants.ORDER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) throws JSONException {
                            // Hidden first, so the dialog closes on every path, including
                            // failures.
                            hideProgressDialog();
                            if (content == null) {//网络异常
                                showToast(R.string.dataerr);
                            } else {
                                JSONObject jsonObject = new JSONObject(content);
                                String stat = jsonObject.getString("Code");
                                // "0000" is the success code; any other code shows the server's
                                // Message as a toast.
                                if (stat.equals("0000")) {
                                    JSONObject var = new JSONObject(jsonObject.getString("Data"));
                                    // Badge rule for each of the three counts: 0 hides the badge,
                                    // 99 or more shows "99+", and anything else shows the raw
                                    // string. For example, 5 shows "5", and both 99 and 120 show
                                    // "99+". A value that is not an integer throws, and the
                                    // exception is caught in onResponse.
                                    int payNum = Integer.valueOf(var.getString("PayNum"));//待付款
                                    if (payNum == 0) {
                                        daifukuan_num.setVisibility(View.GONE);
                                    } else if (payNum >= 99) {
                                        daifukuan_num.setVisibility(View.VISIBLE);
                                        daifukuan_num.setText("99+");//待付款
                                    } else {
                                        daifukuan_num.setVisibility(View.VISIBLE);
                                        daifukuan_num.setText(var.getString("PayNum"));//待付款
                                    }
                                    // Same rule as the pending-payment badge, applied to SendNum.
                                    int sendNum = Integer.valueOf(var.getString("SendNum"));
                                    if (sendNum == 0) {
                                        daifahuo_num.setVisibility(View.GONE);
                                    } else if (sendNum >= 99) {
                                        daifahuo_num.setVisibility(View.VISIBLE);
                                        daifahuo_num.setText("99+");//待发货
                                    } else {
                                        daifahuo_num.setVisibility(View.VISIBLE);
                                        daifahuo_num.setText(var.getString("SendNum"));//待发货
                                    }

                                    // Same rule again, applied to ShippedNum.
                                    int shippedNum = Integer.valueOf(var.getString("ShippedNum"));
                                    if (shippedNum == 0) {
                                        daishouhuo_num.setVisibility(View.GONE);
                                    } else if (shippedNum >= 99) {
                                        daishouhuo_num.setVisibility(View.VISIBLE);
                                        daishouhuo_num.setText("99+");//待收货
                                    } else {
                                        daishouhuo_num.setVisibility(View.VISIBLE);
                                        daishouhuo_num.setText(var.getString("ShippedNum"));//待收货
                                    }
                                } else {
                                    showToast(jsonObject.getString("Message"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the order service for finance figures with an empty BusiOrgId and fills the four
     * summary texts.
     */
    private void getRedTask() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BusiOrgId", "");
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            httpUtils.request(jsonObject.toString(), "GetFinance",
                    ApiConstants.ORDER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            // Stops the pull spinner whatever the outcome, so a failed refresh
                            // does not spin forever.
                            mSwipeRefreshWidget.setRefreshing(false);
                            if (content != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String stat = jsonObject.getString("Code");
                                    String msg = jsonObject.getString("Message");
                                    if (stat.equals("0000")) {
                                        JSONObject var = new JSONObject(jsonObject.getString("Data"));
                                        // The two money figures go through
                                        // SystemUtil.formatDecimal with 2 and get a currency-sign
                                        // prefix.
                                        mYShow.setText("\uffe5" + SystemUtil.formatDecimal(var.getString("Summoney"),2));//应收货款
                                        mRed.setText("\uffe5" + SystemUtil.formatDecimal(var.getString("Credit"),2));//可用红包
                                        // The commission and coupon values are shown exactly as
                                        // the server sends them.
                                        mYongjin.setText(var.getString("Discount"));//佣金券
                                        mCouPon.setText(var.getString("Coupon"));//优惠券
                                    } else {
                                        showToast(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {//网络异常
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the user service whether profile data is complete; the answer drives both IsData and
     * the supplement entry.
     */
    private void getDataState() {
        try {
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            httpUtils.request("", "GetDataState",
                    ApiConstants.USER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            mSwipeRefreshWidget.setRefreshing(false);
                            if (content != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String stat = jsonObject.getString("Code");
                                    String msg = jsonObject.getString("Message");
                                    if (stat.equals("0000")) {
                                        JSONObject var = new JSONObject(jsonObject.getString("Data"));
                                        // Kept in the field so a later click can check it without
                                        // another request.
                                        IsData = var.getString("IsData");//0：否 1：是
                                        if (IsData.equals("0")) {
                                            myself_bczl.setVisibility(View.VISIBLE);//补充资料
                                        } else {
                                            myself_bczl.setVisibility(View.GONE);//补充资料
                                        }
                                    } else {
                                        showToast(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {//网络异常
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs getDataState when the broadcast arrives, so the supplement entry and IsData follow
     * the server's new answer.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // The filter registers only this action, so this check is a second guard on the same
            // string.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_RESGIN_CLOSE")) {

                getDataState();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; it is called through the activity that
        // registered the receiver.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
