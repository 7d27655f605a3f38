/*
 * Builds a seller's personal page as a fragment: it inflates a layout, wires taps that open order,
 * recharge, bank-card, profile and cloud-seal screens, and fills the page from several
 * asynchronous HTTP requests. onRefresh reloads the page and is reached from the first visibility,
 * from pull-to-refresh and from an ACTION_REFRESH broadcast. It fires the finance, user,
 * order-count, permission and manager-status requests side by side, and each updates only its own
 * views when it answers. Fields such as userEntity, hasCloudSignServPerm, IsData and quantityModel
 * carry those answers to later taps. Cloud-seal entry points chain server queries through
 * callbacks, each step choosing the next screen from a returned status.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.signet.sdk.SignetSDKInstance;

import com.elvelin.framework.bank_card.BankCardsListActivity;
import config.ApiConstants;
import com.elvelin.framework.base.ActivityProgressCallback;
import com.elvelin.framework.base.FragmentAction;
import com.elvelin.framework.base.ProgressCallback;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.cloud_sign.ActiveCloudSignInfoActivity;
import com.elvelin.framework.cloud_sign.ActiveCloudSignValidationActivity;
import com.elvelin.framework.cloud_sign.ApplyCloudSignActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignIsIndividualRes;
import com.elvelin.framework.cloud_sign.CloudSignApi;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.CloudSignLegalPersonManagementAct;
import com.elvelin.framework.cloud_sign.CloudSignModifyBankActivity;
import com.elvelin.framework.cloud_sign.CloudSignTextActivity;
import com.elvelin.framework.cloud_sign.ManageCloudSignActivity;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocActivity;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.activity.OrderManageActivity;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.response.OrderQuantityResponse;
import com.elvelin.framework.pickshopping.ui.ConfigOrderShopPropertyActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargeOrderListActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity;
import com.elvelin.framework.userinfo.activity.SelectUserActivity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import cloudsign.CloudSignAgentResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh listener and click listener, so one onClick switch on view id
 * routes every wired tap, and onRefresh serves both the swipe gesture and reloads started from
 * code.
 */
@SuppressLint("ResourceAsColor")
public class MyselfFragment2 extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    /**
     * Row that opens the full order list; a tap passes OrderState "0" to OrderManageActivity.
     */
    View llyt_myself_order; //我的订单
    private View llyt_myself_user;//用户信息

    /**
     * The five order-state rows each open OrderManageActivity with their own OrderState extra, "2"
     * through "6" in the order declared here.
     */
    private LinearLayout lly_my_orderdfk; //待付款
    private LinearLayout lly_my_orderdfh; //待发货
    private LinearLayout lly_my_orderdsh; //待收货
    private LinearLayout lly_my_orderygb; // 已关闭
    private LinearLayout lly_my_order_cancel; // 申请退单

    /**
     * Cloud-seal entry. What a tap does depends on ActivityUtils.isCloudSignEnabled and, when that
     * is true, on hasCloudSignServPerm.
     */
    LinearLayout llyt_sign;// 签章
    /**
     * Visibility is set by checkIfShowSignManager, where only manager status 2 shows it, and the
     * RESET broadcast hides it again.
     */
    LinearLayout sign_manager; //管理签章
    LinearLayout signDoc;  //签章文档

    LinearLayout linear_myself_red;// 红包任务


    LinearLayout linear_myself_subsidies;
    LinearLayout linear_myself_revenue;
    LinearLayout rechargeRecordLayout;//充值订单记录
    LinearLayout preassignOrder;   //预约单号
    /**
     * Visibility of this row and of contact follows the user type returned by getUserData. Both
     * rows open UserInfoSubmitActivity and are told apart by the isContact extra.
     */
    LinearLayout representer_in_law; //法人代表
    LinearLayout contact; //联系人
    LinearLayout bank_card;//银行卡
 
    /**
     * Its spinner is stopped only in the response handlers of getRedTask and getDataState, so a
     * pull keeps spinning until one of those answers.
     */
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * Gets its click listener in code only after a successful finance response, so before that
     * this class attaches no action to it.
     */
    View asset_layout;

    /**
     * Each badge shows its count, hides at zero and shows "99+" for 99 or more.
     */
    private TextView daifukuan_num; // 待付款
    private TextView daifahuo_num; //待发货
    private TextView daishouhuo_num;//待收货

    private TextView mMyself_name;
    private View mMyself_setting;//设置

    /**
     * Filled by getRedTask from the Summoney, Credit, Discount and Employ fields, in that order.
     */
    private TextView mYShow, mRed, mYongjin, employ;
    private ImageView uHederphoto;
    /**
     * Cloud-seal icon and label. They switch to a second image and a two-line label when the
     * permission check returns false, and back to the plain pair otherwise.
     */
    private TextView icon_tv1; //云签章
    private  ImageView icon1;

    private SignetSDKInstance signetSDKInstance;

    private String tag = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signetSDKInstance = SignetSDKInstance.getInstance("APP_ID_PLACEHOLDER");
    }

    /**
     * Never cleared, so the lazy first load is not repeated even when the view is destroyed and
     * rebuilt; after that the page waits for a refresh.
     */
    private boolean loaded_data;
    private boolean loadWithView;
    /**
     * Data loads lazily the first time the fragment becomes visible, for example when selected in
     * a pager. loaded_data keeps later visibility changes from reloading, so after that only
     * pull-to-refresh or the ACTION_REFRESH broadcast reload the page. A pager may mark it visible
     * before its views exist; then the load waits for onViewCreated.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !loaded_data) {
            loaded_data = true;
            // getView() is null until onCreateView returns. Deferring keeps onRefresh from
            // touching fields such as icon1 and mSwipeRefreshWidget before initView has assigned
            // them, which would throw NullPointerException.
            if (getView() == null) loadWithView = true; else onRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every field initView assigns is set by the time onRefresh
        // fires here; the flag is cleared first so the deferred load happens once.
        if (loadWithView) {
            loadWithView = false;
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.dt_activity_myself_sh_2, container, false);
        // The same receiver is registered twice: system-wide for the two com.elvelin.vip actions
        // and locally for "RESET". The local registration is removed in onDestroyView and the
        // system one in onDestroy, so each unregister must stay with its own manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        filter.addAction("com.elvelin.vip.ACTION_REFRESH");
        getActivity().registerReceiver(receiver,filter);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("RESET"));

        // initView must run before initEvent, since initEvent calls setOnClickListener on the
        // fields initView assigns; in the other order each would still be null.
        initView(view);
        initEvent();
        return view;
    }

    /**
     * Null until getUserData receives Code "0000" with Data. The contact and representer taps read
     * its UserType, so they rely on that load having finished.
     */
    UserEntity userEntity = null;

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Points each interactive row at this fragment, so the switch in onClick decides what every
     * tap does.
     */
    private void initEvent() {
        mMyself_setting.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);
       
        llyt_myself_user.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);

        llyt_sign.setOnClickListener(this);
        sign_manager.setOnClickListener(this);
        signDoc.setOnClickListener(this);

        lly_my_orderdfk.setOnClickListener(this);
        lly_my_orderdfh.setOnClickListener(this);
        lly_my_orderdsh.setOnClickListener(this);
        lly_my_orderygb.setOnClickListener(this);
        lly_my_order_cancel.setOnClickListener(this);
        llyt_myself_order.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        preassignOrder.setOnClickListener(this);
        contact.setOnClickListener(this);
        representer_in_law.setOnClickListener(this);
        bank_card.setOnClickListener(this);
    }

    private void initView(View view) {
        view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.myself_swipe_refresh_widget);
        // Four colors from the app palette cycle in the refresh spinner.
        mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1), ContextCompat.getColor(getActivity(), R.color.color2), ContextCompat.getColor(getActivity(), R.color.color3), ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);
        icon1=(ImageView)view.findViewById(R.id.icon);
        icon_tv1= view.findViewById(R.id.textView1);
        uHederphoto = (ImageView) view.findViewById(R.id.usericon);
        mMyself_setting = view.findViewById(R.id.myself_setting);
        mMyself_name = (TextView) view.findViewById(R.id.myself_name);
        asset_layout =  view.findViewById(R.id.asset_layout);
        mYShow = (TextView) view.findViewById(R.id.yingshou);
        mRed = (TextView) view.findViewById(R.id.redbak);
        mYongjin = (TextView) view.findViewById(R.id.yongjin);
        employ = (TextView) view.findViewById(R.id.employ);

        llyt_myself_user = view.findViewById(R.id.llyt_myself_user);

        bank_card = view.findViewById(R.id.bank_card);

        llyt_myself_order = view.findViewById(R.id.llyt_myself_order);

       
        linear_myself_subsidies = (LinearLayout) view.findViewById(R.id.linear_myself_subsidies);
        linear_myself_revenue = (LinearLayout) view.findViewById(R.id.linear_myself_revenue);
        linear_myself_red = (LinearLayout) view.findViewById(R.id.linear_myself_red);
        lly_my_orderdfk = (LinearLayout) view.findViewById(R.id.lly_my_orderdfk);
        lly_my_orderdfh = (LinearLayout) view.findViewById(R.id.lly_my_orderdfh);
        lly_my_orderdsh = (LinearLayout) view.findViewById(R.id.lly_my_orderdsh);
        lly_my_orderygb = (LinearLayout) view.findViewById(R.id.lly_my_orderygb);
        lly_my_order_cancel = (LinearLayout) view.findViewById(R.id.lly_my_order_cancel);

        llyt_sign = (LinearLayout) view.findViewById(R.id.llyt_sign);
        sign_manager = view.findViewById(R.id.llyt_setting_cloud_sign_management);
        signDoc = view.findViewById(R.id.signDoc);

        daifukuan_num = (TextView) view.findViewById(R.id.daifukuan_num);
        daifahuo_num = (TextView) view.findViewById(R.id.daifahuo_num);
        daishouhuo_num = (TextView) view.findViewById(R.id.daishouhuo_num);

        rechargeRecordLayout = (LinearLayout) view.findViewById(R.id.recharge_record);

        preassignOrder = (LinearLayout) view.findViewById(R.id.preassign_order);

        contact = (LinearLayout) view.findViewById(R.id.contact);
        representer_in_law = (LinearLayout) view.findViewById(R.id.representer_in_law);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id; ids without a case fall out of the switch and the tap does
        // nothing.
        switch (v.getId()) {
            case R.id.llyt_myself_user:
            case R.id.usericon:
                // Started for a result with request code 2, so the profile screen can report back
                // to this fragment tagged with that code.
                startActivityForResult(new Intent(getActivity(), MyUserActivity.class), 2);
                break;
            case R.id.myself_setting:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
            case R.id.myself_bczl:
                // Runs only when getDataState last stored IsData as "0"; the empty initial value
                // keeps this branch inactive until then. SubmitType "1" is saved to preferences
                // before SelectUserActivity starts.
                if (!TextUtils.isEmpty(IsData) && IsData.equals("0")) {
                    AppPreferences.getInstance().putString("SubmitType", "1");
                    startActivity(new Intent(getActivity(), SelectUserActivity.class));
                }
                break;
            case R.id.llyt_setting_cloud_sign_management:
                // Management entry runs inside ensureProtocolSigned, then face verification. Only a
                // positive face result opens legal-person management, and a false result does
                // nothing.
                CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyselfFragment2>(MyselfFragment2.this) {
                    @Override
                    protected void onAction() {
                        CloudSignCommonwork.authenticateWithType(new ActivityProgressCallback<CloudSignFaceResData>((SuperActivity) MyselfFragment2.this.getActivity(), MyselfFragment2.this.getString(R.string.loading)) {
                            @Override
                            protected void onSuccess(CloudSignFaceResData data) {

                                if (data.result) {
                                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), CloudSignLegalPersonManagementAct.class));
                                }
                            }
                        }, 3);
                    }
                });
                break;
            case R.id.llyt_sign:
                // With cloud sign enabled, the tap needs hasCloudSignServPerm from the last
                // permission check; while it is false, including before that check answers,
                // nothing happens. With it disabled, onCloudSignNotManager handles the entry
                // instead.
                if(ActivityUtils.isCloudSignEnabled()) {
                    if (hasCloudSignServPerm) {
                        CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyselfFragment2>(this) {
                            @Override
                            protected void onAction() {
                                onOpenCloudSignManager();
                            }
                        });
                    }
                } else {
                    onCloudSignNotManager();
                }
                break;
            case R.id.signDoc:
                startActivity(new Intent(getActivity(), CloudSignDocActivity.class));
                break;
            case R.id.lly_my_orderdfk:
                Intent intentfk = new Intent();
                // Pending-payment row passes OrderState "2"; the sibling rows below pass "3" to
                // "6", and the all-orders row passes "0".
                intentfk.putExtra("OrderState", "2");
                intentfk.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intentfk);
                break;

            case R.id.lly_my_orderdfh:
                Intent intent2 = new Intent();
                intent2.putExtra("OrderState", "3");
                intent2.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intent2);
                break;
            case R.id.lly_my_orderdsh:
                Intent intent3 = new Intent();
                intent3.putExtra("OrderState", "4");
                intent3.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intent3);
                break;
            case R.id.lly_my_orderygb:
                Intent intent4 = new Intent();
                intent4.putExtra("OrderState", "5");
                intent4.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intent4);
                break;
            case R.id.lly_my_order_cancel:
                Intent intent5 = new Intent();
                intent5.putExtra("OrderState", "6");
                intent5.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intent5);
                break;
            case R.id.llyt_myself_order:
                Intent intentAll = new Intent();
                intentAll.putExtra("OrderState", "0");
                intentAll.setClass(getActivity(), OrderManageActivity.class);
                startActivity(intentAll);
                break;
            case R.id.recharge_record://充值订单记录
                startActivity(new Intent(getContext(), RechargeOrderListActivity.class));
                break;
            case R.id.preassign_order://预约单号
                startActivity(new Intent(getContext(), PreDistributionActivity.class));
                break;
            case R.id.contact:
            case R.id.representer_in_law:
                // Both rows open the same screen. isContact is true only for the contact row, and
                // clientType comes from userEntity, which getUserData must already have loaded.
                startActivity(new Intent(getContext(), UserInfoSubmitActivity.class).putExtra("clientType",userEntity.UserType).putExtra("isContact", v.getId() == R.id.contact));
                break;
            case R.id.bank_card:
                startActivity(new Intent(getContext(), BankCardsListActivity.class));
                break;
        }
    }

    /**
     * Runs inside ensureProtocolSigned, then asks queryCloudSignStatus. Status -1 shows the
     * no-permission message, 0 starts the slave activation screen with the saved login account as
     * phone, 1 continues into goCloudSign, and any other value shows a status error.
     */
    private void onCloudSignNotManager(){
        CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyselfFragment2>(MyselfFragment2.this) {
            @Override
            protected void onAction() {
                CloudSignApi.queryCloudSignStatus(new ActivityProgressCallback<Integer>((SuperActivity) MyselfFragment2.this.getActivity(), MyselfFragment2.this.getString(R.string.loading)) {
                    @Override
                    protected void onSuccess(Integer status) {
                        if (status == -1) {
                            showError("抱歉，您暂时没有使用云签章的权限，请联系管理员");
                        } else if (status == 0) {
                            // Falls back to an empty string when no Account_Login value was saved.
                            String phone = AppPreferences.getInstance().getPreferences().getString("Account_Login", "");
                            MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ActiveCloudSignInfoActivity.class).putExtra("isSlave", true).putExtra("slavePhone", phone).putExtra("isInSlaveProcess", true).putExtra("slaveType",ActivityUtils.getUserType()));
                        } else if (status == 1) {
                            MyselfFragment2.this.goCloudSign();
                        } else {
                            showError("状态获取失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        getRedTask();
        getUserData();
        getOrderQuantity();
        // When cloud sign is disabled the icon and label are reset locally to the plain pair
        // instead of asking the server, and hasCloudSignServPerm keeps its last value.
        if(ActivityUtils.isCloudSignEnabled())
        {
            checkYqzClientServPermission();
        }
        else
        {

            icon1.setImageResource(R.drawable.yun);
            icon_tv1.setText("云签章");
        }
        // Runs whether or not cloud sign is enabled, so the management row is re-evaluated on
        // every refresh.
        checkIfShowSignManager();
    }

    /**
     * Statuses 0 and 1 hide the management row and 2 shows it. Any other value hides it too and
     * also reports an error, so a failed query never leaves the row visible.
     */
    private void checkIfShowSignManager() {
        CloudSignApi.queryManagerStatus(new ProgressCallback<Integer>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Integer status) {
                if (status == 0) {
                    sign_manager.setVisibility(View.GONE);
                } else if (status == 1) {
                    sign_manager.setVisibility(View.GONE);
                } else if (status == 2) {
                    sign_manager.setVisibility(View.VISIBLE);
                } else {
                    sign_manager.setVisibility(View.GONE);
                    showError("状态获取失败");
                }
            }
        });
    }


    /**
     * Last order-quantity data from getOrderQuantity; analysisOrderQuantity reads it to set the
     * three badges.
     */
    private OrderQuantityEntity quantityModel;

    private void getMainData() {
        try {
            AsyncHttpUtils.request("","GetOrderNum", ApiConstants.ORDER_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

              private void ResponseHandler(String response) throws JSONException
              {
                  hideProgressDialog();
                  if (response == null) {
                      showToast(R.string.dataerr);
                  } else {
                      JSONObject json = new JSONObject(response);
                      String code = json.getString("Code");
                      if (code.equals("0000")) {
                          JSONObject obj = new JSONObject(json.getString("Data"));
                          int paynum = Integer.valueOf(obj.getString("PayNum"));
                          if (paynum == 0) {
                              daifukuan_num.setVisibility(View.GONE);
                          } else if (paynum >= 99) {
                              daifukuan_num.setVisibility(View.VISIBLE);
                              daifukuan_num.setText("99+");
                          } else {
                              daifukuan_num.setVisibility(View.VISIBLE);
                              daifukuan_num.setText(obj.getString("PayNum"));
                          }
                          int sendnum = Integer.valueOf(obj.getString("SendNum"));
                          if (sendnum == 0) {
                              daifahuo_num.setVisibility(View.GONE);
                          } else if (sendnum >= 99) {
                              daifahuo_num.setVisibility(View.VISIBLE);
                              daifahuo_num.setText("99+");
                          } else {
                              daifahuo_num.setVisibility(View.VISIBLE);
                              daifahuo_num.setText(obj.getString("SendNum"));
                          }
                          int shippednum = Integer.valueOf(obj.getString("ShippedNum"));
                          if (shippednum == 0) {
                              daishouhuo_num.setVisibility(View.GONE);
                          } else if (shippednum >= 99) {
                              daishouhuo_num.setVisibility(View.VISIBLE);
                              daishouhuo_num.setText("99+");
                          } else {
                              daishouhuo_num.setVisibility(View.VISIBLE);
                              daishouhuo_num.setText(obj.getString("ShippedNum"));
                          }

                      } else {
                          json.getString("Message");
                      }
                  }
              }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a "0000" Code with non-null parsed Data updates the badges. Any other code leaves the
     * previous badges as they were, and any exception is printed and dropped by onResponse.
     */
    private void getOrderQuantity() {
        try {
            AsyncHttpUtils.request("","GetOrderQuantity", ApiConstants.ORDER_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                private void ResponseHandler(String response) throws JSONException
                {
                    // A response that is not valid JSON throws here; onResponse catches it and the
                    // badges stay unchanged.
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("Code");
                    if (code.equals("0000")) {
                        // The body is parsed twice: once as a JSONObject to read Code, then into
                        // OrderQuantityResponse for the typed fields.
                        OrderQuantityResponse orderQuantityResponse = JsonUtils.fromJson(response, OrderQuantityResponse.class);
                        if (orderQuantityResponse != null && orderQuantityResponse.Data != null) {
                            quantityModel = orderQuantityResponse.Data;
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
     * Each of the three counts is handled alike: null counts as 0, 0 hides the badge, 99 or more
     * shows "99+", anything between shows the string as received. Example: UnPayQty "7" shows "7",
     * "120" shows "99+", and null hides the badge.
     */
    private void analysisOrderQuantity() {
        if (quantityModel != null) {
            // Integer.valueOf throws NumberFormatException on an empty or non-numeric string. That
            // reaches the catch in onResponse and leaves the badges after this point untouched.
            int paynum = quantityModel.UnPayQty == null ? 0 : Integer.valueOf(quantityModel.UnPayQty);
            if (paynum == 0) {
                daifukuan_num.setVisibility(View.GONE);
            } else if (paynum >= 99) {
                daifukuan_num.setVisibility(View.VISIBLE);
                daifukuan_num.setText("99+");
            } else {
                daifukuan_num.setVisibility(View.VISIBLE);
                // The raw string is shown, not the parsed int, so "07" displays as "07".
                daifukuan_num.setText(quantityModel.UnPayQty);
            }
            int sendnum = quantityModel.DoingQty == null ? 0 : Integer.valueOf(quantityModel.DoingQty);
            if (sendnum == 0) {
                daifahuo_num.setVisibility(View.GONE);
            } else if (sendnum >= 99) {
                daifahuo_num.setVisibility(View.VISIBLE);
                daifahuo_num.setText("99+");
            } else {
                daifahuo_num.setVisibility(View.VISIBLE);
                daifahuo_num.setText(quantityModel.DoingQty);
            }
            int shippednum = quantityModel.ReceiveQty == null ? 0 : Integer.valueOf(quantityModel.ReceiveQty);
            if (shippednum == 0) {
                daishouhuo_num.setVisibility(View.GONE);
            } else if (shippednum >= 99) {
                daishouhuo_num.setVisibility(View.VISIBLE);
                daishouhuo_num.setText("99+");
            } else {
                daishouhuo_num.setVisibility(View.VISIBLE);
                daishouhuo_num.setText(quantityModel.ReceiveQty);
            }
        }
    }

    /**
     * Only a non-empty response that parses to Code "0000" with Data replaces userEntity; any
     * other answer leaves the previous userEntity, name and row visibility in place.
     */
    private void getUserData() {
        try {
            AsyncHttpUtils.request("",ApiConstants.USER_INFO_ACTION, ApiConstants.USER_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                private void ResponseHandler(String response) throws JSONException,UnsupportedEncodingException
                {
                    if(!TextUtils.isEmpty(response)) {
                        SellerBasicInfoService.SellerBasicInfoResponse seller = JsonUtils.fromJson(response, SellerBasicInfoService.SellerBasicInfoResponse.class);
                        if (seller != null && !TextUtils.isEmpty(seller.Code)) {
                            if (seller.Code.equals("0000")) {
                                if (seller.Data != null) {
                                    userEntity = seller.Data;
                                    // Persisted through StringUtils2 before the views are updated,
                                    // so the saved copy matches what the page shows.
                                    StringUtils2.saveUserEntity(userEntity); //保存用户信息
                                    mMyself_name.setText(userEntity.Name);
                                    // A representer type shows only the representer row and leaves
                                    // contact as it was; a contact type shows both rows; any other
                                    // type makes both invisible, which still reserves their space
                                    // in the layout.
                                    if (StringUtils2.isRepresenterInLaw(userEntity.UserType)) {
                                        representer_in_law.setVisibility(View.VISIBLE);
                                    } else if (StringUtils2.isContact(userEntity.UserType)) {
                                        representer_in_law.setVisibility(View.VISIBLE);
                                        contact.setVisibility(View.VISIBLE);
                                    } else {
                                        contact.setVisibility(View.INVISIBLE);
                                        representer_in_law.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
            }
        });
    }
        catch (Exception ex)
    {
        ex.printStackTrace();
    }
}
    /**
     * Sends a body whose BusiOrgId is an empty string. The answer both ends the swipe spinner and
     * hides the progress dialog, so it closes the dialog opened by the permission check too.
     */
    private void getRedTask() {
        try {
            JSONObject json = new JSONObject();
            json.put("BusiOrgId", "");
            AsyncHttpUtils.request(json.toString(),"GetFinance", ApiConstants.ORDER_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                private void ResponseHandler(String response) {
                    hideProgressDialog();
                    // Runs before the null check, so the spinner stops even when the request
                    // returns nothing.
                    mSwipeRefreshWidget.setRefreshing(false);
                    if (response == null) {
                        showToast(R.string.dataerr);
                    } else {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("Code");
                            // Message is read with getString, which throws JSONException when it
                            // is absent; the catch then skips both branches, success included.
                            String msg = json.getString("Message");
                            if (code.equals("0000")) {
                                JSONObject obj = new JSONObject(json.getString("Data"));
                                // Money fields are shown with a "￥" prefix and two decimals by
                                // SystemUtil.roundToScale. Discount is shown exactly as received.
                                mYShow.setText("￥" + SystemUtil.roundToScale(obj.getString("Summoney"), 2));//应收
                                mRed.setText("￥" + SystemUtil.roundToScale(obj.getString("Credit"), 2));//资金
                                mYongjin.setText(obj.getString("Discount"));//折扣
                                employ.setText("￥" + SystemUtil.roundToScale(obj.getString("Employ"), 2));//雇员
                                // Registered again on each successful load; each call replaces the
                                // previous listener, so only one is active.
                                asset_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getContext(), AssetInfoActivity.class));
                                    }
                                });

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty until getDataState succeeds; the myself_bczl case in onClick reads it.
     */
    private String IsData = "";

    /**
     * Triggered by the ACTION_RESGIN_CLOSE broadcast. It stores IsData from Data and, like
     * getRedTask, stops the swipe spinner and hides the progress dialog on every answer, including
     * a null one.
     */
    private void getDataState() {
        try {
            AsyncHttpUtils.request("","GetDataState", ApiConstants.DATA_STATE_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                private void ResponseHandler(String response)
                {
                    hideProgressDialog();
                    mSwipeRefreshWidget.setRefreshing(false);
                    if (response == null) {
                        showToast(R.string.dataerr);
                    } else {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("Code");
                            String msg = json.getString("Message");
                            if (code.equals("0000")) {
                                JSONObject obj = new JSONObject(json.getString("Data"));
                                IsData = obj.getString("IsData");

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until a whitelist check answers with Data true. The llyt_sign tap reads it, and it is
     * not reset when cloud sign is switched off.
     */
    boolean hasCloudSignServPerm;
    private void checkYqzClientServPermission()
    {
        try
        {
            // The dialog is closed in the response handler; other requests started by onRefresh
            // also call hideProgressDialog, so whichever of them answers first may close it.
            showProgressDialog(R.string.loading);
            AsyncHttpUtils.request("","IsYqz_Client_White", ApiConstants.YQZ_API_URL,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResponseHandler(response);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                private void ResponseHandler(String response) {
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("Code");
                            String msg = json.getString("Message");
                            if ("0000".equals(code)) {
                                // optBoolean gives false when Data is missing or cannot be read as
                                // a boolean, which selects the "stay tuned" icon and label.
                                hasCloudSignServPerm = json.optBoolean("Data");
                                if (hasCloudSignServPerm) {
                                        icon1.setImageResource(R.drawable.yun);
                                        icon_tv1.setText("云签章");
                                } else {
                                    icon1.setImageResource(R.drawable.yunn);
                                    icon_tv1.setText("云签章\n敬请期待");
                                }

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(R.string.dataerr);
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manager status picks the next step: 0 checks the company type so the user can apply, 1
     * checks whether activation is possible, 2 goes straight to goCloudSign, and any other value
     * shows an error.
     */
    private void onOpenCloudSignManager() {
        CloudSignApi.queryManagerStatus(new ProgressCallback<Integer>(MyselfFragment2.this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Integer status) {
                if (status == 0) {
                    MyselfFragment2.this.checkYqzClientCompanyType();
                } else if (status == 1) {
                    MyselfFragment2.this.checkYqzClientActivable();
                } else if (status == 2) {
                    MyselfFragment2.this.goCloudSign();
                } else {
                    showError("状态获取失败");
                }
            }
        });
    }

    /**
     * isIndividual and isNotIndividual each open the apply screen directly, and only the
     * non-individual path passes NOT_NEED_COMPELETE_INFO. When neither holds, a dialog asks
     * whether the user is a sole proprietor and the answer sets IS_INDIVIDUAL.
     */
    public void checkYqzClientCompanyType() {
        CloudSignApi.queryCompanyType(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(CloudSignIsIndividualRes.Data data) {
                if (data.isIndividual()) {
                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", true));
                } else if (data.isNotIndividual()) {
                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", false).putExtra("NOT_NEED_COMPELETE_INFO", data.notNeedCompleteInfo()));
                } else {
                    new AlertDialog.Builder(MyselfFragment2.this.getActivity()).setMessage("您是否是个体工商户?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", true));
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", false));
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * true continues into checkYqzClientNeedModify; false opens a text page showing the
     * not-activable string and goes no further.
     */
    public void checkYqzClientActivable() {
        CloudSignApi.queryActivable(new ProgressCallback<Boolean>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Boolean activable) {
                if (activable) {
                    MyselfFragment2.this.checkYqzClientNeedModify();
                } else {
                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getActivity(), CloudSignTextActivity.class).putExtra("data", MyselfFragment2.this.getString(R.string.cloud_sign_not_activable)));
                }
            }
        });
    }

    public void checkYqzClientNeedModify() {
        CloudSignApi.queryNeedModify(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(final CloudSignIsIndividualRes.Data data) {
                // The query answers asynchronously; this check keeps the dialog or startActivity
                // below from running once the fragment has lost its activity.
                if (MyselfFragment2.this.getActivity() == null) {
                    return;
                }

                // true opens validation. false shows the server's msg under a bank-card title, and
                // confirming opens the modify screen with the same individual flag; cancel just
                // closes the dialog.
                if (data.result) {
                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getActivity(), ActiveCloudSignValidationActivity.class));
                } else {
                    new AlertDialog.Builder(MyselfFragment2.this.getActivity()).setTitle("需要修改您的银行卡信息").setMessage(data.msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getActivity(), CloudSignModifyBankActivity.class).putExtra("IS_INDIVIDUAL", data.isIndividual()));
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
            }
        });
    }

    private void goCloudSign() {
        // getContext is null once the fragment is detached; the step is then dropped without
        // starting verification.
        if (this.getContext() == null) {
            return;
        }

        boolean yqz_client = ActivityUtils.isCloudSignEnabled();
        // verifyUserAfterLogin reports through cloudSignCallback, so every route into goCloudSign
        // ends in that callback's handlers.
        CloudSignCommonwork.verifyUserAfterLogin(yqz_client, cloudSignCallback);
    }

    /**
     * The first callback handles the sign result. On success, user type "6" goes straight to
     * signing, and every other type opens the management page with CloudSignCommonwork.msspId. The
     * second callback handles a found back user. Its value must be a String, and it restarts
     * loginUser with that value, reusing this same callback.
     */
    CloudSignCommonwork.CloudSignCallback cloudSignCallback = new CloudSignAgentBridge((SuperActivity) getActivity(), new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult response) {
            if (response.isSuccess()) {
                if ("6".equals(ActivityUtils.getUserType())) {
                    CloudSignCommonwork.ensureProtocolSigned((SuperActivity) MyselfFragment2.this.getActivity(), null);
                } else {
                    MyselfFragment2.this.startActivity(new Intent(MyselfFragment2.this.getContext(), ManageCloudSignActivity.class).putExtra("msspID", CloudSignCommonwork.msspId));
                }
            } else {
                CloudSignErrors.showErrorDialog(MyselfFragment2.this.getContext(), response.errMsg);
            }
        }
    }, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult response) {
            if (response.isSuccess()) {
                MyselfFragment2.this.onFoundBackUser((String) ((CloudSignAgentResult) response).result);
            } else {
                CloudSignErrors.showErrorDialog(MyselfFragment2.this.getContext(), response.errMsg);
            }
        }
    });

    public void onFoundBackUser(String body) {
        CloudSignCommonwork.loginUser(body, cloudSignCallback);
    }

    @Override
    public void onDestroy() {
        // Uses getActivity, so it must run while the fragment is still attached; it removes the
        // system registration made in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * One receiver serves both managers: the two system actions arrive through the activity
     * registration and RESET through the local one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null)
            {
                return;
            }
            // ACTION_RESGIN_CLOSE only refreshes IsData through getDataState, while ACTION_REFRESH
            // reloads the whole page through onRefresh.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_RESGIN_CLOSE")) {
                getDataState();
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_REFRESH")) {
                onRefresh();
            }else if("RESET".equals(intent.getAction())){
                // Hides the management row until checkIfShowSignManager next sets its visibility
                // on a refresh.
                sign_manager.setVisibility(View.GONE);
            }
        }
    };

    public void test() {
        ArrayList<String> l = new ArrayList<>();
        l.add("129");
        startActivity(new Intent(getContext(), ConfigOrderShopPropertyActivity.class).putExtra("orderNo","123456").putStringArrayListExtra("brands", l));
    }
}
