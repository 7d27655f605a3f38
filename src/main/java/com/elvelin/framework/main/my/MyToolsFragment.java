/*
 * Builds a grid of tool tiles from the menu list in MyToolsVM and routes each tap either to a web
 * page or to a screen picked by the tile's Description. onViewCreated finds the grid before
 * onActivityCreated starts observing menus, and each posted rebuild fills that grid. Each tile
 * loads its icon from the icons manager only while it is attached to the window. The
 * cloud-signature taps run chains of asynchronous checks through CloudSignApi and
 * CloudSignCommonwork. Login and verification results from those chains come back through the
 * shared cloudSignCallback bridge built in onActivityCreated.
 */
package com.elvelin.framework.main.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.activity.UserInfoSubmitActivity;
import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.bank_card.BankCardsAuthActivity;
import com.elvelin.framework.bank_card.BankCardsListActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.base.ProgressCallback;
import com.elvelin.framework.base.ActivityProgressCallback;
import com.elvelin.framework.base.FragmentAction;
import com.elvelin.framework.cloud_sign.ActiveCloudSignInfoActivity;
import com.elvelin.framework.cloud_sign.ActiveCloudSignValidationActivity;
import com.elvelin.framework.cloud_sign.ApplyCloudSignActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignIsIndividualRes;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.CloudSignLegalPersonManagementAct;
import com.elvelin.framework.cloud_sign.CloudSignModifyBankActivity;
import com.elvelin.framework.cloud_sign.CloudSignTextActivity;
import com.elvelin.framework.cloud_sign.ManageCloudSignActivity;
import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.CloudSignApi;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import cloudsign.CloudSignAgentResult;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.sign_doc.CloudSignDocActivity;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.rechargeRecord.activity.RechargeOrderListActivity;
import com.elvelin.framework.sales_statistics.activity.BrandStatisticsListActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.GetGuarantorBankInfoReq;
import com.elvelin.vip.R;

import java.util.List;

public class MyToolsFragment extends SuperFragment {
    /**
     * The same count sets the grid's columns and divides the grid width into tile widths, so every
     * tile in a row gets an equal share.
     */
    public static final int ACCOUNT_MANAGE_COLUNM_NUMS = 4;

    /**
     * Set in onViewCreated; the menu observer posts to it, so it must exist before
     * onActivityCreated begins observing.
     */
    GridLayout gridLayout;

    /**
     * Scoped to this fragment's ViewModelStore, so the same instance survives view recreation
     * while the fragment lives.
     */
    MyToolsVM vm;

    /**
     * Passed to every login, verify and found-back call so that their results reach the two
     * handlers set up in onActivityCreated.
     */
    CloudSignCommonwork.CloudSignCallback cloudSignCallback;

    /**
     * Source of the current user's UserType, read when opening user info and bank card screens.
     */
    GlobalData globalData;

    private IIconsManager iconsManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.dt_activity_myself_account2,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridLayout = view.findViewById(R.id.gridView);
        //设置列数
        gridLayout.setColumnCount(ACCOUNT_MANAGE_COLUNM_NUMS);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        globalData = GlobalData.getInstance(getActivity().getApplication());

        // A custom factory is needed because MyToolsVM takes the parent fragment's vm as a
        // constructor argument. The factory runs only when the store holds no MyToolsVM yet. The
        // cast requires the parent fragment to be an OnMenuMyFragment.
        vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T)new MyToolsVM(getActivity().getApplication(),
                        ((OnMenuMyFragment)getParentFragment()).vm);
            }
        }).get(MyToolsVM.class);

        // Fetched before the menu observer is registered, because the tile attach listeners read
        // it.
        iconsManager = IconsManagerProvider.getIconsManager(getContext());

        // Bound to the view lifecycle, so updates stop when the view is destroyed. Each new list
        // rebuilds the whole grid.
        vm.allMenus.observe(getViewLifecycleOwner(), new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                showMenus(menus);
            }

            private void showMenus(@Nullable final List<Menu> menus) {
                // Posted so the grid has been laid out and getWidth returns its real width. Run
                // immediately on first display, the width could still be 0 and every tile would be
                // 0 pixels wide.
                gridLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the null check, so a null list leaves an empty grid and a
                        // new list never stacks on old tiles. Removing the tiles also detaches
                        // them, which releases their icons.
                        gridLayout.removeAllViews();

                        if (menus == null) return;

                        // Integer division, so for example a 1003 px grid gives 250 px tiles and
                        // the 3 px remainder stays empty.
                        int itemWidth = gridLayout.getWidth() / ACCOUNT_MANAGE_COLUNM_NUMS;
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                        for (int i = 0; i < menus.size() ; i++) {
                            final Menu menu = menus.get(i);
                            // Hidden menus are skipped entirely, so the visible ones close up with
                            // no gap in the grid.
                            if (menu.Hidden) continue;

                            // Inflated against the grid only to resolve layout attributes. The
                            // tile is added later with explicit params.
                            View item = getLayoutInflater().inflate(R.layout.item_account_manage, gridLayout, false);

                            TextView tv = item.findViewById(R.id.tv);
                            final ImageView icon = item.findViewById(R.id.img);

                            tv.setText(menu.Title);

                            // Icon loading follows attach and detach rather than creation, so a
                            // bitmap is requested only while the tile is in a window and released
                            // once it leaves.
                            icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                private LiveData<Bitmap> iconData;
                                private Observer<Bitmap> iconObserver;

                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    // Re-requested on every attach because the detach handler
                                    // removes both the observer and the icon entry.
                                    iconData = iconsManager.getIco(menu.Icon, false);
                                    // The observer is owned by the fragment, not the view
                                    // lifecycle, so it is removed explicitly on detach.
                                    iconData.observe(MyToolsFragment.this, iconObserver = new Observer<Bitmap>() {
                                        @Override
                                        public void onChanged(@Nullable Bitmap bitmap) {
                                            setIcon(bitmap);
                                        }

                                        private void setIcon(@Nullable Bitmap bitmap) {
                                            icon.setImageBitmap(bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    // The guard covers a detach without a prior attach, when
                                    // iconData is still null. The observer is removed before the
                                    // icon entry so no late bitmap reaches a detached view.
                                    if (iconData != null) iconData.removeObserver(iconObserver);
                                    iconsManager.removeIco(menu.Icon);
                                }
                            });

                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An IFrame menu always opens its IFrameUrl in the web view,
                                    // and its Description is not checked.
                                    if (menu.IFrame) {
                                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", menu.IFrameUrl));
                                    }else{
                                        // Description is compared exactly, case included. A value
                                        // that matches no branch makes the tap do nothing.
                                        if (menu.Description.equals("cloudSignature")) {
                                            onCloudSign();
                                        } else if (menu.Description.equals("cloudSignature(legalPerson)")) {
                                            onLawPeopleCloudSignManage();
                                        } else if (menu.Description.equals("documentSigning")) {
                                            onDocumentSign();
                                        } else if (menu.Description.equals("onlineRecharge")) {
                                            onOnlineRecharge();
                                        } else if (menu.Description.equals("pre-distribution")) {
                                            onPreAllocGoods();
                                        } else if (menu.Description.equals("bankCardManagement")) {
                                            onBankCard();
                                        } else if (menu.Description.equals("onlineContact")) {
                                            // This branch and the modifyLegalRepresentative one
                                            // open the same screen and differ only in the
                                            // isContact flag.
                                            onUserInfoSubmit(true);
                                        } else if (menu.Description.equals("modifyLegalRepresentative")) {
                                            onUserInfoSubmit(false);
                                        } else if (menu.Description.equals("salesQuery")) {
                                            onSaleQuery();
                                        } else if (menu.Description.equals("shippingAddress")) {
                                            address();
                                        }

                                    }

                                }
                            });
                            // Wraps the shared params in GridLayout params, so the tile keeps the
                            // computed width and wraps its height.
                            gridLayout.addView(item,new GridLayout.LayoutParams(params));
                        }

                    }
                });
            }
        });

        // The first callback handles the result of starting cloud sign. The second handles the
        // found-back account, whose result must be a CloudSignAgentResult carrying a String.
        cloudSignCallback = new CloudSignAgentBridge((SuperActivity) getActivity(),
                new ICloudSignAgent.Callback() {
                    // Handles the result of cloud sign login or verification started from any flow
                    // below.
                    @Override
                    public void onResult(CloudSignResult res) {
                        if (res.isSuccess()) {
                            // Type "6" goes through the protocol check. Every other type opens
                            // ManageCloudSignActivity with the current msspId.
                            if ("6".equals(ActivityUtils.getCloudSignType())) {
                                // Cloud sign type "6" only asks CloudSignCommonwork to check the
                                // protocol, and it opens no screen here.
                                CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(),null);
                            }
                            else {
                                // The msspId static is read when the success arrives, so it
                                // carries whatever the login step stored.
                                startActivity(new Intent(getContext(), ManageCloudSignActivity.class).putExtra("msspID", CloudSignCommonwork.msspId));
                            }
                        }
                        else CloudSignErrors.showErrorDialog(getContext(), res.errMsg);
                    }
                },
                new ICloudSignAgent.Callback() {
                    @Override
                    public void onResult(CloudSignResult res) {
                        if (res.isSuccess()) {
                            // Hands the recovered account to onFoundBackUser, which logs in again
                            // through this same bridge.
                            onFoundBackUser((String) ((CloudSignAgentResult) res).result);
                        }else{
                            CloudSignErrors.showErrorDialog(getContext(), res.errMsg);
                        }
                    }
                });
    }

    /**
     * Passes the current user's UserType as clientType. isContact tells the screen which of the
     * two menu entries opened it.
     */
    private void onUserInfoSubmit(boolean isContact){
        startActivity(new Intent(getContext(), UserInfoSubmitActivity.class)
                .putExtra("clientType", globalData.userInfo.getValue().UserType)
                .putExtra("isContact", isContact));
    }

    private void onBankCard(){
        // An empty UserType is taken as cloud signature not being activated, so the user gets a
        // toast instead of the bank card list.
        if (StringUtils2.isEmpty(globalData.userInfo.getValue().UserType)) {
            ToastUtils.show("未激活云签章，请先激活");
            return;
        }
        startActivity(new Intent(getContext(), BankCardsListActivity.class));
    }

    private void onPreAllocGoods(){
        startActivity(new Intent(getContext(), PreDistributionActivity.class));
    }

    private void onOnlineRecharge(){
        startActivity(new Intent(getContext(), RechargeOrderListActivity.class));
    }

    private void onDocumentSign(){
        startActivity(new Intent(getActivity(), CloudSignDocActivity.class));
    }

    private void onSaleQuery(){
        startActivity(new Intent(getContext(), BrandStatisticsListActivity.class));    // 进入品牌销量统计页
    }

    /**
     * Logs in first, then runs authentication with type 3. Only a true result opens legal person
     * management, and a false result does nothing here.
     */
    private void onLawPeopleCloudSignManage() {
        CloudSignCommonwork.loginAndRun(cloudSignCallback, new FragmentAction<MyToolsFragment>(this) {
            @Override
            protected void onAction() {
                CloudSignCommonwork.authenticateWithType(new ActivityProgressCallback<CloudSignFaceResData>((SuperActivity) getActivity(), getString(R.string.loading)) {
                    @Override
                    protected void onResult(CloudSignFaceResData t) {
                        if (t.result) {
                            startActivity(new Intent(getContext(), CloudSignLegalPersonManagementAct.class));
                        }
                    }
                }, 3);
            }
        });
    }

    /**
     * Splits into three paths: cloud sign managers, type "12" accounts that first need guarantor
     * bank info, and all other users.
     */
    private void onCloudSign() {
        if (ActivityUtils.isCloudSignManager()) {
            // Boolean.TRUE.equals treats a null or false LiveData value alike, so managers with
            // signature disabled get no response at all.
            if (Boolean.TRUE.equals(vm.signatureEnabled.getValue())) {
                CloudSignCommonwork.loginAndRun(cloudSignCallback, new FragmentAction<MyToolsFragment>(this) {
                    @Override
                    protected void onAction() {
                        onOpenCloudSignManager();
                    }
                });
            }
            // Managers return here whether or not signature is enabled, so they never reach the
            // non-manager checks.
            return;
        }

        if ("12".equals(ActivityUtils.getCloudSignType())) {
            WebServiceClient.request(new GetGuarantorBankInfoReq())
                    .enqueue(this, new ApiCallbacks.ResponseCallback<GetGuarantorBankInfoReq.GetGuarantorBankInfoRes>() {
                        @Override
                        public void onResponse(@NonNull final GetGuarantorBankInfoReq.GetGuarantorBankInfoRes res) {
                            // A response without Data is ignored, and no screen opens.
                            if (res.Data == null) return;

                            // State 0 opens add bank card, state 1 opens card authentication,
                            // state 2 continues into the non-manager flow, and any other state
                            // does nothing.
                            if (res.Data.state == 0) {
                                startActivity(new Intent(getContext(), BankCardsAddActivity.class));
                            }
                            else if (res.Data.state == 1) {
                                // Both orderId and bankNo must be non-empty, or the tap is
                                // silently dropped.
                                if (StringUtils.isNotEmpty(res.Data.orderId) && StringUtils.isNotEmpty(res.Data.bankNo)) {
                                    startActivity(new Intent(getContext(), BankCardsAuthActivity.class).putExtra("orderId", res.Data.orderId).putExtra("bank", res.Data.bankNo));
                                }
                            }
                            else if (res.Data.state == 2) {
                                onCloudSignNotManager();
                            }
                        }
                    });
        }
        else onCloudSignNotManager();
    }
    /**
     * Maps the sign status: 0 checks company type, 1 checks activation, 2 enters cloud sign, and
     * any other value shows an error.
     */
    private void onOpenCloudSignManager() {
        CloudSignApi.getSignStatus(new ProgressCallback<Integer>(this, getString(R.string.loading)) {
            @Override
            protected void onResult(Integer status) {
                if(status == 0){
                    checkYqzClientCompanyType();
                }else if(status == 1){
                    checkYqzClientActivable();
                }else if(status == 2){
                    goCloudSign();
                }else{
                    showError("状态获取失败");
                }
            }
        });
    }

    /**
     * Logs in before checking permission. A result of -1 means no permission, 0 starts slave
     * activation, 1 enters cloud sign, and any other value is an error.
     */
    private void onCloudSignNotManager() {
        CloudSignCommonwork.loginAndRun(cloudSignCallback, new FragmentAction<MyToolsFragment>(this) {
            @Override
            protected void onAction() {
                CloudSignApi.checkPermission(new ActivityProgressCallback<Integer>((SuperActivity) getActivity(), getString(R.string.loading)) {
                    @Override
                    protected void onResult(Integer integer) {
                        if (integer == -1) {
                            showError("抱歉，您暂时没有使用云签章的权限，请联系管理员");
                        }
                        else if (integer == 0) {
                            // A missing stored login account yields an empty slavePhone rather
                            // than null.
                            String account = AppPreferences.getInstance().getPrefs().getString("Account_Login", "");
                            // The cloud sign type travels with the slave flags so the activation
                            // screen knows which type is being activated.
                            startActivity(new Intent(getContext(), ActiveCloudSignInfoActivity.class)
                                    .putExtra("isSlave", true)
                                    .putExtra("slavePhone", account)
                                    .putExtra("isInSlaveProcess", true)
                                    .putExtra("slaveType", ActivityUtils.getCloudSignType()));
                        }
                        else if (integer == 1) {
                            goCloudSign();
                        }
                        else showError("状态获取失败");
                    }
                });
            }
        });
    }

    /**
     * An individual business opens the apply screen with IS_INDIVIDUAL true. A non-individual also
     * forwards notNeedCompleteInfo. When the server classifies neither way, the user picks with a
     * yes/no dialog, and both answers open the same apply screen with the chosen flag.
     */
    public void checkYqzClientCompanyType() {
        CloudSignApi.getCompanyType(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onResult(CloudSignIsIndividualRes.Data result) {
                if(result.isIndividual()){
                    // 个体工商户
                    startActivity(new Intent(getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", true));
                }else if (result.isNotIndividual()){
                    // 非个体工商户
                    startActivity(new Intent(getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL", false)
                            .putExtra("NOT_NEED_COMPELETE_INFO", result.notNeedCompleteInfo()));
                }else{
                    // 未获取到结果，弹出提示框提示用户
                    new AlertDialog.Builder(getActivity()).setMessage("您是否是个体工商户?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL",true));
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getContext(), ApplyCloudSignActivity.class).putExtra("IS_INDIVIDUAL",false));
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * An activable account moves on to the bank-info check. Otherwise a text screen shows the
     * not-activable message resource.
     */
    public void checkYqzClientActivable() {
        CloudSignApi.checkActivable(new ProgressCallback<Boolean>(this, getString(R.string.loading)) {
            @Override
            protected void onResult(Boolean bBeActivated) {
                if (bBeActivated) {
                    checkYqzClientNeedModify();
                }else{
                    startActivity(new Intent(getActivity(), CloudSignTextActivity.class).putExtra("data", getString(R.string.cloud_sign_not_activable)));
                }
            }
        });
    }

    /*进入云签章*/
    private void goCloudSign(){
        // Callbacks can arrive after the fragment has detached, so the step is skipped when there
        // is no context.
        if (getContext() == null) return;

        // The manager flag selects the verification mode. The outcome returns through the first
        // handler of cloudSignCallback.
        CloudSignCommonwork.verifyUserAfterLogin(ActivityUtils.isCloudSignManager(), cloudSignCallback);
    }

    /*以找回的账号进入云签章*/
    public void onFoundBackUser(String account) {
        // Uses the recovered account for the login, and the outcome returns through the same
        // bridge as other logins.
        CloudSignCommonwork.loginUser(account, cloudSignCallback);
    }

    /**
     * A true result means the bank info needs no change and opens validation. Otherwise a dialog
     * shows the server's msg, Confirm opens bank modification with the individual flag, and Cancel
     * just closes the dialog.
     */
    public void checkYqzClientNeedModify() {
        CloudSignApi.checkNeedModify(new ProgressCallback<CloudSignIsIndividualRes.Data>(this, getString(R.string.loading)) {
            @Override
            protected void onResult(CloudSignIsIndividualRes.Data data) {
                // Stops when the fragment has lost its activity, since both branches need it for a
                // screen or a dialog.
                if (getActivity() == null) return;

                if (data.result) {
                    // 无需修改银行卡信息
                    startActivity(new Intent(getActivity(), ActiveCloudSignValidationActivity.class));
                }else{
                    new AlertDialog.Builder(getActivity()).setTitle("需要修改您的银行卡信息").setMessage(data.msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), CloudSignModifyBankActivity.class).putExtra("IS_INDIVIDUAL", data.isIndividual()));
                        }
                    }).setNegativeButton(R.string.cancel,null).show();
                }
            }
        });
    }

    /**
     * Opens the shipping address screen for the shippingAddress menu.
     */
    public void address() {
        startActivity(new Intent(getContext(), AddressActivity.class));
    }

}
