/*
 * Builds the account page: a pull-to-refresh screen with the user's name, asset totals,
 * order-count badges and a grid of account-management tiles, and sends taps on them to other
 * screens. onCreateView inflates the layout and onViewCreated caches its views. onActivityCreated
 * then binds LiveData from the shared GlobalData and a fragment-scoped MyFragmentVM to those
 * cached views, so view lookup has to finish before any observer can fire. The cloud-sign tiles
 * start chains of asynchronous server checks: each success callback either calls the next check or
 * opens a target activity, and the paths that finish in goCloudSign or onFoundBackUser pass the
 * cloudSignCallback bridge built in onActivityCreated.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bank_card.BankCardsListActivity;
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
import com.elvelin.framework.http.response.AssetRes;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.activity.OrderManageActivity;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.rechargeRecord.activity.RechargeOrderListActivity;
import com.elvelin.framework.sales_statistics.activity.BrandStatisticsListActivity;
import com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import cloudsign.CloudSignAgentResult;

import java.util.List;

/**
 * The fragment implements both listener interfaces itself, so the swipe widget, the header views
 * and the order rows all register it directly, and onRefresh and onClick are the shared entry
 * points.
 */
public class MyFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    SwipeRefreshLayout mSwipeRefreshWidget;
    private TextView mMyself_name;
    /**
     * Asset text views, filled only by the assets observer; until the first asset value arrives
     * they keep whatever the layout declares.
     */
    TextView mYShow, mRed, mYongjin, employ;
    /**
     * Order-count badges; updateNumView hides a badge when its count is zero and caps its text at
     * 99+.
     */
    TextView daifukuan_num, daifahuo_num, daishouhuo_num;
    View asset_layout;
    /**
     * Created in onActivityCreated, not at construction, so onRefresh and onCloudSign depend on
     * that method having run first.
     */
    MyFragmentVM vm;
    GlobalData globalData;

    /**
     * Used twice: as the grid's column count and as the divisor for tile width, so changing it
     * changes both the wrapping and the width. For example, a 1080 px grid gives 1080 / 4 = 270 px
     * per tile.
     */
    public static final int ACCOUNT_MANAGE_COLUNM_NUMS = 4;//账户管理区域 列方向 的item数量
    GridLayout gridLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dt_activity_myself_sh_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mSwipeRefreshWidget = view.findViewById(R.id.myself_swipe_refresh_widget);
        // The four colours are used in turn by the refresh spinner; getActivity() must be non-null
        // here, which holds while the view is being created.
        mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1), ContextCompat.getColor(getActivity(), R.color.color2), ContextCompat.getColor(getActivity(), R.color.color3), ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(MyFragment.this);

        view.findViewById(R.id.usericon).setOnClickListener(this);
        view.findViewById(R.id.myself_setting).setOnClickListener(this);

        mMyself_name = view.findViewById(R.id.myself_name);
        asset_layout = view.findViewById(R.id.asset_layout);
        mYShow = view.findViewById(R.id.yingshou);
        mRed = view.findViewById(R.id.redbak);
        mYongjin = view.findViewById(R.id.yongjin);
        employ = view.findViewById(R.id.employ);


        view.findViewById(R.id.lly_my_orderdfk).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderdfh).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderdsh).setOnClickListener(this);
        view.findViewById(R.id.lly_my_orderygb).setOnClickListener(this);
        view.findViewById(R.id.lly_my_order_cancel).setOnClickListener(this);
        view.findViewById(R.id.llyt_myself_order).setOnClickListener(this);

        this.daifukuan_num = view.findViewById(R.id.daifukuan_num);
        this.daifahuo_num = view.findViewById(R.id.daifahuo_num);
        this.daishouhuo_num = view.findViewById(R.id.daishouhuo_num);

        gridLayout = view.findViewById(R.id.gridView);
        // With four columns set, GridLayout wraps added tiles onto a new row after every fourth
        // tile.
        gridLayout.setColumnCount(ACCOUNT_MANAGE_COLUNM_NUMS);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One GlobalData per application; later, onUserInfoSubmit and onBankCard read
        // userInfo.getValue() directly and dereference it, so they assume a user value has already
        // been posted.
        globalData = GlobalData.getInstance(getActivity().getApplication());
        // Observers are tied to the view lifecycle owner, so they detach when the view is
        // destroyed and are registered again if the view is recreated; a null user leaves the name
        // unchanged.
        globalData.userInfo.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateName((UserEntity) o);
            }

            public void updateName(@Nullable UserEntity userInfo) {
                if (userInfo == null) return;
                mMyself_name.setText(userInfo.Name);
            }
        });


        // The factory ignores modelClass and always builds MyFragmentVM from the application, so
        // it only works for this get call. Because the fragment's own ViewModelStore is used, the
        // same instance survives configuration changes.
        vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new MyFragmentVM(getActivity().getApplication());
            }
        }).get(MyFragmentVM.class);

        vm.loading.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateRefreshing((Boolean) o);
            }

            public void updateRefreshing(@Nullable Boolean value) {
                // Boolean.TRUE.equals turns a null value into false, so a missing loading flag
                // stops the spinner instead of throwing.
                mSwipeRefreshWidget.setRefreshing(Boolean.TRUE.equals(value));
            }
        });

        vm.assets.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateAssets((AssetRes.Data) o);
            }

            public void updateAssets(@Nullable AssetRes.Data value) {
                if (value == null) return;
                // Three fields get a currency sign prefix; Discount is shown as received, without
                // one.
                mYShow.setText("￥" + value.Summoney);
                mRed.setText("￥" + value.Credit);
                mYongjin.setText(value.Discount);
                employ.setText("￥" + value.Employ);
                // The asset area gets a click listener only once asset data has arrived, so taps
                // before the first load do nothing. Each later update replaces the listener with
                // an identical one.
                asset_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), AssetInfoActivity.class));
                    }
                });
            }
        });

        vm.orderQuantity.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateOrderQuantity((OrderQuantityEntity) o);
            }

            private void updateOrderQuantity(@Nullable OrderQuantityEntity value) {
                if (value == null) return;
                // Unpaid, in-progress and to-receive counts map to the three badges in that order;
                // all three go through updateNumView's thresholds.
                updateNumView(daifukuan_num, value.UnPayQty);
                updateNumView(daifahuo_num, value.DoingQty);
                updateNumView(daishouhuo_num, value.ReceiveQty);
            }
        });

        vm.menuItems.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateMenuItems((List<MenuItem>) o);
            }

            private void updateMenuItems(@Nullable List<MenuItem> value) {
                // Posting defers the rebuild until the grid is laid out, so getWidth returns the
                // measured width. Run at once during the first pass, the width could still be 0
                // and every tile would get zero width.
                gridLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views are removed before the null check, so a null list leaves the grid
                        // empty instead of keeping stale tiles.
                        gridLayout.removeAllViews();
                        if (value == null) return;
                        // Integer division drops the remainder: a 1001 px grid gives 250 px tiles
                        // and leaves 1 px unused at the row's end.
                        int itemWidth = gridLayout.getWidth() / ACCOUNT_MANAGE_COLUNM_NUMS;// 计算子项View 的宽高
                        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < value.size(); i++) {
                            MenuItem item = value.get(i);
                            // Inflating with the grid as parent but attachToRoot false resolves
                            // the item layout against the grid; the tile is added explicitly below
                            // with its computed params.
                            View itemView = getLayoutInflater().inflate(R.layout.item_account_manage, gridLayout, false);
                            TextView tv = itemView.findViewById(R.id.tv);
                            ImageView img = itemView.findViewById(R.id.img);
                            tv.setText(item.title);
                            img.setImageResource(item.iconRes);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Types 0 and 1 share the cloud-sign flow, and 7 and 8 open
                                    // the same submit screen with isContact true or false. Any
                                    // other type value makes the tile do nothing when tapped.
                                    if (item.type == 0 || item.type == 1)
                                        onCloudSign();
                                    else if (item.type == 2)
                                        onLawPeopleCloudSignManage();
                                    else if (item.type == 3) onDocumentSign();
                                    else if (item.type == 4)
                                        onOnlineRecharge();
                                    else if (item.type == 5)
                                        onPreAllocGoods();
                                    else if (item.type == 6) onBankCard();
                                    else if (item.type == 7)
                                        onUserInfoSubmit(true);
                                    else if (item.type == 8)
                                        onUserInfoSubmit(false);
                                    else if (item.type == 9) onSaleQuery();
                                }
                            });
                            // Each tile gets its own GridLayout.LayoutParams built from the shared
                            // itemParams, which carries the fixed width and wrap-content height.
                            gridLayout.addView(itemView, new GridLayout.LayoutParams(itemParams));
                        }
                    }
                });
            }
        });

        // The second callback treats a successful response as a CloudSignAgentResult whose result is
        // the account name. It then restarts cloud signing under that account. Any other response
        // shape fails the casts.
        cloudSignCallback = new CloudSignAgentBridge((SuperActivity) getActivity(),
                new ICloudSignAgent.Callback() {
                    // On success, client type "6" goes through the protocol check with no
                    // follow-up action, while every other client type opens the management screen
                    // with CloudSignCommonwork.msspId. A failure shows the error dialog with the
                    // response message.
                    @Override
                    public void onResult(CloudSignResult response) {
                        if (response.isSuccess()) {
                            if ("6".equals(ActivityUtils.getClientType()))
                                CloudSignCommonwork.ensureProtocolSigned((SuperActivity) MyFragment.this.getActivity(), null);
                            else
                                MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ManageCloudSignActivity.class)
                                        .putExtra("msspID", CloudSignCommonwork.msspId));
                        } else
                            CloudSignErrors.showErrorDialog(MyFragment.this.getContext(), response.errMsg);
                    }
                }, new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult response) {
                if (response.isSuccess()) {
                    String accountName = (String) ((CloudSignAgentResult) response).result;
                    MyFragment.this.onFoundBackUser(accountName);
                } else
                    CloudSignErrors.showErrorDialog(MyFragment.this.getContext(), response.errMsg);
            }
        });
    }

    /**
     * The check runs on the parsed integer, but the text shown is the original string. "0" hides
     * the badge, "99" or "150" shows "99+", and "7" shows "7".
     */
    private void updateNumView(TextView view, String strNum) {
        int intNum = DensityUtil.parseQty(strNum);
        if (intNum == 0) view.setVisibility(View.GONE);
        else if (intNum >= 99) {
            view.setVisibility(View.VISIBLE);
            view.setText("99+");
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(strNum);
        }
    }

    /**
     * UserType from the current user is passed as clientType; a null userInfo value at this point
     * would throw.
     */
    private void onUserInfoSubmit(boolean isContact) {
        Intent intent = new Intent(getContext(), UserInfoSubmitActivity.class).
                putExtra("clientType", globalData.userInfo.getValue().UserType);
        startActivity(intent.putExtra("isContact", isContact));
    }

    private void onBankCard() {
        // Special user types get a toast asking them to activate cloud signing first, instead of
        // the bank-card list.
        if (StringUtils2.isSpecialUserType(globalData.userInfo.getValue().UserType))
            ToastUtils.showToast("未激活云签章，请先激活");
        else
            startActivity(new Intent(getContext(), BankCardsListActivity.class));
    }

    private void onPreAllocGoods() {
        startActivity(new Intent(getContext(), PreDistributionActivity.class));
    }

    private void onOnlineRecharge() {
        startActivity(new Intent(getContext(), RechargeOrderListActivity.class));
    }

    private void onDocumentSign() {
        startActivity(new Intent(getActivity(), CloudSignDocActivity.class));
    }

    private void onSaleQuery() {
        startActivity(new Intent(getContext(), BrandStatisticsListActivity.class));
    }

    private void onLawPeopleCloudSignManage() {
        // ensureProtocolSigned runs the wrapped action after its protocol step; the FragmentAction
        // is constructed with this fragment.
        CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyFragment>(this) {
            @Override
            protected void onAction() {
                // Authentication is requested with type 3. The management screen opens only when
                // data.result is true; a false result ends the flow with no message from this
                // code.
                CloudSignCommonwork.authenticateWithType(new ActivityProgressCallback<CloudSignFaceResData>((SuperActivity) MyFragment.this.getActivity(), MyFragment.this.getString(R.string.loading)) {
                    @Override
                    protected void onSuccess(CloudSignFaceResData data) {
                        if (data.result) {
                            MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), CloudSignLegalPersonManagementAct.class));
                        }
                    }
                }, 3);
            }
        });
    }

    private void onCloudSign() {
        // Managers must also be whitelisted: a whiteListed value of false or null makes the tap do
        // nothing. Non-managers take the permission-query path.
        if (ActivityUtils.isCloudSignManager()) {
            if (Boolean.TRUE.equals(vm.whiteListed.getValue())) {
                CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyFragment>(this) {
                    @Override
                    protected void onAction() {
                        MyFragment.this.onOpenCloudSignManager();
                    }
                });
            }
        } else onCloudSignNotManager();
    }

    private void onOpenCloudSignManager() {
        // Sign status 0 leads to the company-type check, 1 to the activation check and 2 straight
        // to signing; any other value shows a status error.
        CloudSignApi.getSignStatus(new ProgressCallback<Integer>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Integer integer) {
                if (integer == 0) MyFragment.this.checkYqzClientCompanyType();
                else if (integer == 1) MyFragment.this.checkYqzClientActivable();
                else if (integer == 2) MyFragment.this.goCloudSign();
                else showError("状态获取失败");
            }
        });
    }

    private void onCloudSignNotManager() {
        CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), new FragmentAction<MyFragment>(this) {
            @Override
            protected void onAction() {
                // Permission -1 shows a no-permission error. 0 opens the activation-info screen as
                // a slave user, with the phone taken from the saved "Account_Login" preference
                // (empty if absent). 1 goes to signing, and anything else is a status error.
                CloudSignApi.queryPermission(new ActivityProgressCallback<Integer>((SuperActivity) MyFragment.this.getActivity(), MyFragment.this.getString(R.string.loading)) {
                    @Override
                    protected void onSuccess(Integer status) {
                        if (status == -1) {
                            showError("抱歉，您暂时没有使用云签章的权限，请联系管理员");
                        } else if (status == 0)
                            MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ActiveCloudSignInfoActivity.class)
                                    .putExtra("isSlave", true)
                                    .putExtra("slavePhone", AppPreferences.getInstance().getPreferences().getString("Account_Login", ""))
                                    .putExtra("isInSlaveProcess", true)
                                    .putExtra("slaveType", ActivityUtils.getClientType()));
                        else if (status == 1) {
                            MyFragment.this.goCloudSign();
                        } else showError("状态获取失败");
                    }
                });

            }
        });
    }

    /**
     * When the server says individual or not individual, the apply screen opens directly; the
     * not-individual case also passes notNeedCompleteInfo. Otherwise the user answers a yes/no
     * dialog, and both answers open the same screen without that extra.
     */
    public void checkYqzClientCompanyType() {
        CloudSignApi.getCompanyType(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(CloudSignIsIndividualRes.Data data) {
                if (data.isIndividual()) {
                    MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ApplyCloudSignActivity.class).
                            putExtra("IS_INDIVIDUAL", true));
                } else if (data.isNotIndividual()) {
                    MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ApplyCloudSignActivity.class).
                            putExtra("IS_INDIVIDUAL", false).putExtra("NOT_NEED_COMPELETE_INFO", data.notNeedCompleteInfo()));
                } else new AlertDialog.Builder(MyFragment.this.getActivity()).setMessage("您是否是个体工商户?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ApplyCloudSignActivity.class).
                                putExtra("IS_INDIVIDUAL", true));
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyFragment.this.startActivity(new Intent(MyFragment.this.getContext(), ApplyCloudSignActivity.class).
                                putExtra("IS_INDIVIDUAL", false));
                    }
                }).show();
            }
        });
    }

    /**
     * An activable account continues to the bank-information check; one that cannot be activated
     * gets a text screen showing the cloud_sign_not_activable string.
     */
    public void checkYqzClientActivable() {
        CloudSignApi.checkActivable(new ProgressCallback<Boolean>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Boolean activable) {
                if (activable) {
                    MyFragment.this.checkYqzClientNeedModify();
                } else {
                    MyFragment.this.startActivity(new Intent(MyFragment.this.getActivity(), CloudSignTextActivity.class)
                            .putExtra("data", MyFragment.this.getString(R.string.cloud_sign_not_activable)));
                }
            }
        });
    }

    /**
     * Assigned in onActivityCreated and passed by goCloudSign and onFoundBackUser, so both rely on
     * that method having run.
     */
    CloudSignCommonwork.CloudSignCallback cloudSignCallback;

    private void goCloudSign() {
        // Returns early when the fragment is detached, since an asynchronous callback can reach
        // this after the user has left.
        if (getContext() == null) return;
        CloudSignCommonwork.verifyUserAfterLogin(ActivityUtils.isCloudSignManager(), cloudSignCallback);
    }

    /**
     * Reached from the bridge's second callback with the recovered account name; logs in under
     * that name and passes the same bridge again.
     */
    public void onFoundBackUser(String accountName) {
        CloudSignCommonwork.loginUser(accountName, cloudSignCallback);
    }

    /**
     * A true result opens validation. A false result shows the server message in a dialog whose
     * confirm button opens the bank-modify screen with the individual flag; cancel only dismisses
     * it.
     */
    public void checkYqzClientNeedModify() {
        CloudSignApi.checkNeedModify(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(final CloudSignIsIndividualRes.Data data) {
                // The response can arrive after detachment, and both dialog and intents here need
                // a live activity.
                if (MyFragment.this.getActivity() == null) return;
                if (data.result) {
                    MyFragment.this.startActivity(new Intent(MyFragment.this.getActivity(), ActiveCloudSignValidationActivity.class));
                } else {
                    new AlertDialog.Builder(MyFragment.this.getActivity()).setTitle("需要修改您的银行卡信息").setMessage(data.msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyFragment.this.startActivity(new Intent(MyFragment.this.getActivity(), CloudSignModifyBankActivity.class)
                                    .putExtra("IS_INDIVIDUAL", data.isIndividual()));
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // The spinner is not cleared here; it stops only when vm.loading posts a non-true value.
        vm.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usericon:
                // Opened with request code 2, so any result comes back through the fragment's
                // activity-result callback.
                startActivityForResult(new Intent(getActivity(), MyUserActivity.class), 2);
                break;
            case R.id.myself_setting:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
            case R.id.llyt_myself_order:
                // The orders header passes "0" and each status row passes its own code from "2" to
                // "6"; OrderManageActivity reads it as the OrderState string extra.
                order("0");
                break;
            case R.id.lly_my_orderdfk:
                order("2");
                break;
            case R.id.lly_my_orderdfh:
                order("3");
                break;
            case R.id.lly_my_orderdsh:
                order("4");
                break;
            case R.id.lly_my_orderygb:
                order("5");
                break;
            case R.id.lly_my_order_cancel:
                order("6");
                break;

        }
    }

    private void order(String state) {
        // The state is sent as a String, so the receiver must read it with a string getter.
        startActivity(new Intent(getActivity(), OrderManageActivity.class).putExtra("OrderState", state));
    }
}
