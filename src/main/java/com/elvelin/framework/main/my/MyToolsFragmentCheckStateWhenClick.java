/*
 * Shows the tools of one Menu as a four-column icon grid and routes each tap by the item's
 * Description, either straight to an activity or into a multi-step cloud-sign flow. Taps that
 * depend on the user's shop status call UserTypeViewModel.fetchUserType with an action code. The
 * observer set up in onActivityCreated turns the returned ActionEvent back into the matching
 * opener, passing the Integer status as the event data. The cloud-sign flow asks the server for
 * state in steps (role, guarantor bank state, use state, activation, bank result) and ends in
 * CloudSignCommonwork calls that report through the bridge built in onActivityCreated. An app
 * event bus value of 1 can also start that flow for role "12".
 */
package com.elvelin.framework.main.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.activity.UserInfoSubmitActivity;
import com.elvelin.framework.bank_card.BankCardsAddActivity;
import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.BaseFragment;
import com.elvelin.framework.base.FragmentPresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.cloud_sign.ActiveCloudSignInfoActivity;
import com.elvelin.framework.cloud_sign.ActiveCloudSignValidationActivity2;
import com.elvelin.framework.cloud_sign.ApplyCloudSignActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignIsIndividualRes;
import com.elvelin.framework.cloud_sign.CloudSignApi;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.CloudSignModifyBankActivity;
import com.elvelin.framework.cloud_sign.CloudSignTextActivity;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.etc.icons.IIconsManager;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.in24.InvoiceManageActivity;
import com.elvelin.framework.in24.first_auth.CloudSignActivity;
import com.elvelin.framework.in24.first_auth.FirstAuthorizationActivity;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.submit_resources.list.ResourcesListActivity;
import com.elvelin.framework.ui22.address.AddressListActivity;
import com.elvelin.framework.ui22.asset.MyAssetActivity;
import com.elvelin.framework.ui22.charge.OnlineChargeActivity;
import com.elvelin.framework.ui22.personal.bankcard.BankCardListActivity;
import com.elvelin.framework.ui22.personal.bankcard.BankCardValidateActivity;
import com.elvelin.framework.ui22.widget.ConfirmDialog;
import com.elvelin.framework.ui23.doc_sign.DocSignActivity;
import com.elvelin.framework.ui23.pre_distribution.PreDistributionActivity;
import com.elvelin.framework.ui23.sale_amount_query.SaleAmountQueryActivity;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.webservices.req.GetGuarantorBankInfoReq;
import com.elvelin.vip.R;

import events.AppEvents;
import cloudsign.CloudSignAgentResult;
import base.ActionEvent;
import order.UserTypeViewModel;
import order.ViewModelHolder;
import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;
import utils.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Must be hosted by a parent fragment that implements ViewModelHolder, because the view model
 * factory casts getParentFragment() to it. Hosted anywhere else, onActivityCreated fails with a
 * ClassCastException.
 */
public class MyToolsFragmentCheckStateWhenClick extends BaseFragment {

    // Action codes passed to the view model and echoed back in its events
    private static final int CODE_VERIFY_LEGAL = 100;
    private static final int CODE_CHECK_CLOUD_SIGN_STATE = 101;
    private static final int CODE_OPEN_BANK_CARD_LIST = 102;
    private static final int CODE_OPEN_USER_INFO_SUBMIT = 103;
    private static final int CODE_OPEN_PERSONAL_USER_INFO_SUBMIT = 104;
    private static final int CODE_OPEN_RESOURCES_LIST = 105;

    /**
     * Holds the Children of the Menu argument after onCreate has removed every Hidden entry. It
     * may be null when the Menu has no Children, and onCreate then skips the filtering.
     */
    private List menuItems;
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    /**
     * Created in this fragment's own ViewModelStore but constructed with the parent holder's
     * sharedState object.
     */
    private UserTypeViewModel viewModel;
    private CommonViewModel appCache;
    /**
     * Hands out menu icons as LiveData keyed by each Menu's Icon. bindMenuItem requests an entry
     * on attach and releases it on detach.
     */
    private IIconsManager iconsManager;

    /**
     * The Menu is stored as a Serializable under "menu" and read back in onCreate, so the fragment
     * must be created here or be given the same argument.
     */
    public static MyToolsFragmentCheckStateWhenClick newInstance(Menu menu) {
        Bundle args = new Bundle();
        args.putSerializable("menu", menu);
        MyToolsFragmentCheckStateWhenClick fragment = new MyToolsFragmentCheckStateWhenClick();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appCache = CommonViewModel.getInstance(getActivity().getApplication());
        // A custom factory is needed because UserTypeViewModel takes the application and the
        // parent's sharedState. ViewModelProvider calls create only on the first request for this
        // store, so later calls reuse that instance.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserTypeViewModel(getActivity().getApplication(), ((ViewModelHolder) getParentFragment()).sharedState);
            }
        }).get(UserTypeViewModel.class);
        iconsManager = IconsManagerProvider.getIconsManager(getContext());

        // Observed with the view lifecycle owner, so dispatch stops when the view is destroyed and
        // resumes with the latest value when a new view starts observing.
        viewModel.getActions().observe(getViewLifecycleOwner(), new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // For the open* codes the event data must be an Integer shop status, since it is
                // cast and unboxed into the int parameters.
                if (actionEvent != null) {
                    // Codes not listed here are ignored.
                    switch (actionEvent.code) {
                        case CODE_VERIFY_LEGAL:
                            verifyLegalPerson();
                            break;
                        case CODE_CHECK_CLOUD_SIGN_STATE:
                            checkCloudSignState();
                            break;
                        case CODE_OPEN_USER_INFO_SUBMIT:
                            openUserInfoSubmit(true, (Integer) actionEvent.data);
                            break;
                        case CODE_OPEN_PERSONAL_USER_INFO_SUBMIT:
                            openUserInfoSubmit(false, (Integer) actionEvent.data);
                            break;
                        case CODE_OPEN_BANK_CARD_LIST:
                            openBankCardList((Integer) actionEvent.data);
                            break;
                        case CODE_OPEN_RESOURCES_LIST:
                            openResourcesList((Integer) actionEvent.data);
                            break;
                    }
                }
            }
        });

        // The bridge wraps two callbacks and is passed to both verifyUserAfterLogin and loginUser;
        // the bridge itself decides which callback answers which call. The first callback reacts
        // to success by role. The second expects a CloudSignAgentResult carrying a phone String
        // and continues into bindCloudSign.
        cloudSignCallback = new CloudSignAgentBridge((SuperActivity) getActivity(), new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {
                if (result.isSuccess()) {
                    // Role id "6" only runs the protocol-signed check. Any other role opens
                    // CloudSignActivity with the current CloudSignCommonwork.msspId.
                    if ("6".equals(RoleUtil.getRoleId())) {
                        CloudSignCommonwork.ensureProtocolSigned((SuperActivity) getActivity(), null);
                        return;
                    }
                    startActivity(new Intent(getContext(), CloudSignActivity.class)
                            .putExtra("msspID", CloudSignCommonwork.msspId));
                } else {
                    CloudSignErrors.showErrorDialog(getContext(), result.errMsg);
                }
            }
        }, new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {
                if (result.isSuccess()) {
                    // This cast relies on the bridge delivering a CloudSignAgentResult whose
                    // result is a String for this callback.
                    String phone = (String) ((CloudSignAgentResult) result).result;
                    bindCloudSign(phone);
                } else {
                    CloudSignErrors.showErrorDialog(getContext(), result.errMsg);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "menu" argument throws here, so the fragment cannot be built without
        // newInstance.
        menuItems = ((Menu) getArguments().getSerializable("menu")).Children;
        if (menuItems != null) {
            // Iterator.remove lets hidden items be dropped during the loop without a
            // ConcurrentModificationException.
            for (Iterator<Menu> iterator = menuItems.iterator(); iterator.hasNext(); ) {
                if (iterator.next().Hidden)
                    iterator.remove();
            }
        }

        // The channel is keyed by this fragment and observed with the fragment, not its view, as
        // owner. onDestroy removes the channel.
        AppEvents.liveDataBus.channel(this).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInt) {
                if (aInt != null) {
                    // The value is cleared before handling so the same event is not acted on again
                    // on a later re-delivery. LiveData then calls onChanged with null, and the
                    // null check above ignores it.
                    AppEvents.liveDataBus.channel(MyToolsFragmentCheckStateWhenClick.this).setValue(null);
                    // Only value 1 from a role "12" user starts the cloud-sign flow. Any other
                    // value is consumed and dropped.
                    if (aInt == 1) {
                        if ("12".equals(RoleUtil.getRoleId())) {
                            handleCloudSignClick();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dt_activity_myself_account2, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases this fragment's channel so the bus no longer holds it once the fragment is
        // destroyed.
        AppEvents.liveDataBus.remove(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // Four columns, matching the quarter-width icon size computed in onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuAdapter = new MenuAdapter();
        // Items are set in a posted Runnable so the list has been laid out and getWidth() is
        // non-zero when holders compute their icon size. Until then the adapter is attached with
        // no items.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                menuAdapter.setItems(menuItems);
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    /**
     * Assigned in onActivityCreated and null before it, so requestSignStatus and bindCloudSign
     * must run after that point.
     */
    private CloudSignCommonwork.CloudSignCallback cloudSignCallback;

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        // The icon listener of the item bound last, dropped when the holder is bound again.
        View.OnAttachStateChangeListener iconListener;

        /**
         * size is the icon's width and height in pixels. For example, a 1080 px wide list gives
         * 270 px icons.
         */
        public MenuViewHolder(int size, View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = size;
            lp.height = size;
            icon.setLayoutParams(lp);
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter {

        /**
         * Shadows the fragment's menuItems field and stays null until setItems runs in the posted
         * Runnable.
         */
        public List menuItems;

        public void setItems(List items) {
            this.menuItems = items;
            // A full refresh with no diffing, so every visible row is bound again.
            notifyDataSetChanged();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Integer division truncates the width. For example, a width of 1081 px gives 270 px
            // icons.
            return new MenuViewHolder(recyclerView.getWidth() / 4, getLayoutInflater().inflate(R.layout.my_tools_fragment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMenuItem((MenuViewHolder) holder, position);
        }

        public void bindMenuItem(final MenuViewHolder holder, int position) {
            // item and holder are final so the listeners below capture this position's Menu and
            // this holder.
            final Menu item = (Menu) menuItems.get(position);

            // Icon loading follows attach and detach. On attach, the icon is fetched and observed
            // with the fragment as lifecycle owner. On detach, the observer and the manager's
            // entry for that icon key are removed.
            holder.icon.removeOnAttachStateChangeListener(holder.iconListener);
            // Removing the old listener first keeps one listener per holder. Without it, a
            // recycled holder would load and show icons for every item it had ever displayed.
            holder.icon.addOnAttachStateChangeListener(holder.iconListener = new View.OnAttachStateChangeListener() {
                private LiveData<Bitmap> iconData;
                private Observer<Bitmap> iconObserver;

                @Override
                public void onViewAttachedToWindow(View v) {
                    iconData = iconsManager.getIco(item.Icon, false);
                    // The fragment is the lifecycle owner, so bitmaps keep arriving until detach
                    // removes the observer or the fragment is destroyed.
                    iconData.observe(MyToolsFragmentCheckStateWhenClick.this, iconObserver = new Observer<Bitmap>() {
                        @Override
                        public void onChanged(Bitmap bitmap) {
                            holder.icon.setImageBitmap(bitmap);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // iconData is still null if the view is detached before it was ever attached.
                    if (iconData != null) iconData.removeObserver(iconObserver);
                    // The key is released even when no icon was requested by this listener.
                    iconsManager.removeIco(item.Icon);
                }
            });

            // Each bind replaces the previous click listener, so a tap always acts on the item
            // bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // IFrame items open IFrameUrl in WebViewActivity and ignore Description. Other
                    // items need a non-null Description, whose exact text picks the action; an
                    // unknown Description does nothing.
                    if (item.IFrame) {
                        startActivity(new Intent(getActivity(), WebViewActivity.class)
                                .putExtra("url", item.IFrameUrl));
                    } else {
                        if (item.Description.equals("cloudSignature")) {
                            handleCloudSignClick();
                        } else if (item.Description.equals("cloudSignature(legalPerson)")) {
                            // Only asks the view model for shop status. Any next step arrives as
                            // an action event handled by the observer in onActivityCreated.
                            refreshCloudSign();
                        } else if (item.Description.equals("documentSigning")) {
                            openDocSign();
                        } else if (item.Description.equals("onlineRecharge")) {
                            openOnlineCharge();
                        } else if (item.Description.equals("pre-distribution")) {
                            openPreDistribution();
                        } else if (item.Description.equals("bankCardManagement")) {
                            // Bank cards, online contact, legal representative change and credit
                            // information all go through fetchUserType first, because their
                            // openers need the shop status that the event carries.
                            requestBankCardList();
                        } else if (item.Description.equals("onlineContact")) {
                            requestContactMode(true);
                        } else if (item.Description.equals("modifyLegalRepresentative")) {
                            requestContactMode(false);
                        } else if (item.Description.equals("salesQuery")) {
                            openSalesQuery();
                        } else if (item.Description.equals("shippingAddress")) {
                            MyToolsFragmentCheckStateWhenClick.this.openAddressList();
                        } else if (item.Description.equals("creditInformation")) {
                            requestCreditInfo();
                        } else if (item.Description.equals("setting")) {
                            startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getActivity(),
                                    MySetActivity.class));
                        }else if (item.Description.equals("assets")){
                            startActivity(new Intent(getContext(), MyAssetActivity.class));
                        }else if (item.Description.equals("invoiceManagement")){
                            startActivity(new Intent(getContext(), InvoiceManageActivity.class));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(menuItems);
        }
    }

    /**
     * Starts activation in the "isSlave" mode with the seller's phone and the current role id.
     * sellerInfo must already hold a UserEntity, otherwise the cast or the phone read fails.
     */
    private void openActiveCloudSignInfo() {
        this.startActivity(new Intent(this.getContext(), ActiveCloudSignInfoActivity.class)
                .putExtra("isSlave", true).putExtra("slavePhone", ((UserEntity) App.getInstance().getGlobalData().sellerInfo.getValue()).phone)
                .putExtra("isInSlaveProcess", true).putExtra("slaveType", RoleUtil.getRoleId()));
    }

    public void openAddressList() {
        MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(getContext(), AddressListActivity.class));
    }

    /**
     * Reached from use state 1 for roles other than "12". If the server says the client can join,
     * bank info is verified next; otherwise a text page shows the not-activable message.
     */
    public void checkCloudSignActivation() {
        CloudSignApi.checkClientCanJoin(new FragmentPresenter(this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object result) {
                handleActivable((Boolean) result);
            }

            private void handleActivable(Boolean activable) {
                if (activable) {
                    verifyBankInfo();
                } else {
                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getActivity(), CloudSignTextActivity.class)
                            .putExtra("data", MyToolsFragmentCheckStateWhenClick.this.getString(R.string.cloud_sign_not_activable)));
                }
            }
        });
    }

    /**
     * Reached from use state 0. The company type sets IS_INDIVIDUAL. When the server answers
     * neither way, the user chooses in a dialog, and that path sends no NOT_NEED_COMPELETE_INFO
     * extra.
     */
    public void checkIndividualStatus() {
        CloudSignApi.getCompanyType(new FragmentPresenter(this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object result) {
                handleIndividual((CloudSignIsIndividualRes.Data) result);
            }

            private void handleIndividual(final CloudSignIsIndividualRes.Data data) {
                if (data.isIndividual()) { // 个体工商户
                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getContext(), ApplyCloudSignActivity.class)
                            .putExtra("IS_INDIVIDUAL", true));
                } else if (data.isNotIndividual()) {
                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getContext(), ApplyCloudSignActivity.class)
                            .putExtra("IS_INDIVIDUAL", false)
                            .putExtra("NOT_NEED_COMPELETE_INFO", data.notNeedCompleteInfo()));
                } else {
                    new AlertDialog.Builder(MyToolsFragmentCheckStateWhenClick.this.getActivity())
                            .setMessage("您是否是个体工商户?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getContext(), ApplyCloudSignActivity.class)
                                            .putExtra("IS_INDIVIDUAL", true));
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getContext(), ApplyCloudSignActivity.class)
                                            .putExtra("IS_INDIVIDUAL", false));
                                }
                            })
                            .show();
                }
            }
        });
    }

    public void verifyBankInfo() {
        CloudSignApi.getBankResult(new FragmentPresenter(this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object result) {
                handleBankCheck((CloudSignIsIndividualRes.Data) result);
            }

            // A true bank result opens validation. A false one shows data.msg; confirm opens bank
            // modification with the individual flag, and cancel just closes the dialog.
            private void handleBankCheck(final CloudSignIsIndividualRes.Data data) {
                // The activity is read once and checked because the response can arrive after the
                // fragment has detached. The dialog buttons reuse this captured activity.
                final Activity activity = MyToolsFragmentCheckStateWhenClick.this.getActivity();
                if (activity == null) {
                    return;
                }

                if (data.result) {
                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(activity, ActiveCloudSignValidationActivity2.class));
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("需要修改您的银行卡信息").setMessage(data.msg)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(activity, CloudSignModifyBankActivity.class)
                                            .putExtra("IS_INDIVIDUAL", data.isIndividual()));
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }
        });
    }

    /**
     * Final step of both the use-state and permission paths. It is skipped when the fragment has
     * no context, and the result comes back through cloudSignCallback.
     */
    private void requestSignStatus() {
        if (getContext() == null) return;
        CloudSignCommonwork.verifyUserAfterLogin(RoleUtil.isRoleSixOrTwelve(), cloudSignCallback);
    }

    private void requestBankCardList() {
        viewModel.fetchUserType(CODE_OPEN_BANK_CARD_LIST);
    }

    /**
     * Entry point of the cloud-sign flow, chosen by role. isRoleSix goes straight to
     * checkCloudSignState, role "12" checks guarantor bank binding first, and every other role
     * asks for auth permission.
     */
    private void handleCloudSignClick() {
        if (RoleUtil.isRoleSix()) {
            checkCloudSignState();
        } else if ("12".equals(RoleUtil.getRoleId())) {
            // The request is enqueued with this fragment. State 0 opens card adding. State 1 opens
            // validation only when both orderId and bankNo are non-empty. State 2 continues to
            // checkCloudSignState. Null Data or any other state does nothing.
            RequestSender.send(new GetGuarantorBankInfoReq(), false).enqueue(this, new ApiCallbacks.ResponseCallback<GetGuarantorBankInfoReq.GetGuarantorBankInfoRes>() {
                @Override
                public void onResponse(GetGuarantorBankInfoReq.GetGuarantorBankInfoRes response) {
                    handleBankInfo(response);
                }

                private void handleBankInfo(GetGuarantorBankInfoReq.GetGuarantorBankInfoRes response) {
                    if (response.Data != null) {
                        if (response.Data.state == 0) {
                            // 绑定银行卡
                            startActivity(new Intent(getContext(), BankCardsAddActivity.class));
                        } else if (response.Data.state == 1) {
                            // 完成鉴权
                            if (StringUtil.isNotEmpty(response.Data.orderId) && StringUtil.isNotEmpty(response.Data.bankNo)) {
                                startActivity(new Intent(getContext(), BankCardValidateActivity.class)
                                        .putExtra("orderId", response.Data.orderId)
                                        .putExtra("bank", response.Data.bankNo));
                            }
                        } else if (response.Data.state == 2) {
                            // 绑定、鉴权都已完成
                            MyToolsFragmentCheckStateWhenClick.this.checkCloudSignState();
                        }
                    }
                }
            });
        } else {
            fetchCloudSignPermission();
        }
    }

    private void checkCloudSignState() {
        CloudSignApi.getClientUseState(new FragmentPresenter(this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object result) {
                handleCloudSignState((Integer) result);
            }

            // Use state 0 goes to the company-type check. State 1 starts activation: role "12"
            // through openActiveCloudSignInfo, other roles through checkCloudSignActivation. State
            // 2 requests sign status, and any other value shows an error.
            private void handleCloudSignState(Integer state) {
                if (state == 0) { // 未申请
                    checkIndividualStatus();
                } else if (state == 1) { // 待激活
                    if ("12".equals(RoleUtil.getRoleId())) {
                        openActiveCloudSignInfo();
                    } else {
                        checkCloudSignActivation();
                    }
                } else if (state == 2) { // 正常
                    MyToolsFragmentCheckStateWhenClick.this.requestSignStatus();
                } else {
                    showError("状态获取失败");
                }
            }
        });
    }

    private void fetchCloudSignPermission() {
        // Unlike the other server calls, this one uses an ActivityPresenter bound to the host
        // activity.
        CloudSignApi.getAuthInfoState(new ActivityPresenter((SuperActivity) getActivity(), getString(R.string.loading)) {
            @Override
            public void handleResult(Object result) {
                handleSignPermission((Integer) result);
            }

            // -1 shows the no-permission message, 0 opens activation info, 1 requests sign status,
            // and any other value shows the fetch-failed error.
            private void handleSignPermission(Integer state) {
                if (state == -1) {
                    showError("抱歉，您暂时没有使用云签章的权限，请联系管理员");
                } else if (state == 0) {
                    openActiveCloudSignInfo();
                } else if (state == 1) {
                    requestSignStatus();
                } else {
                    showError("状态获取失败");
                }
            }
        });
    }

    /**
     * A second-type status is blocked with a toast; every other status opens the bank card list.
     */
    private void openBankCardList(int shopStatus) {
        if (UserTypeUtil.isSecondType(shopStatus)) {
            ToastUtil.showMessage("未激活云签章，请先激活");
        } else {
            startActivity(new Intent(getContext(), BankCardListActivity.class));
        }
    }

    private void verifyLegalPerson() {
        ToastUtil.showMessage("此功能需贵司法人扫脸");
        // getView() is non-null here because this runs from an observer bound to the view
        // lifecycle. The face check starts 2000 ms after the toast appears, unless the fragment
        // has been removed by then.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // Face authentication is called with type argument 3. Only a true result opens
                // FirstAuthorizationActivity with law=true; a false result does nothing here.
                CloudSignCommonwork.authenticateWithType(new ActivityPresenter((SuperActivity) getActivity(), getString(R.string.loading)) {
                    @Override
                    public void handleResult(Object result) {
                        handleFaceResult((CloudSignFaceResData) result);
                    }

                    private void handleFaceResult(CloudSignFaceResData resData) {
                        if (resData.result) {
                            MyToolsFragmentCheckStateWhenClick.this.startActivity(new Intent(MyToolsFragmentCheckStateWhenClick.this.getContext(), FirstAuthorizationActivity.class)
                                    .putExtra("law", true));
                        }
                    }
                }, 3);
            }
        }, 2000);
    }

    /**
     * Uses the same gate as openBankCardList: a second-type status gets the toast, and every other
     * status opens the resources list.
     */
    private void openResourcesList(int shopStatus) {
        if (UserTypeUtil.isSecondType(shopStatus)) {
            ToastUtil.showMessage("未激活云签章，请先激活");
        } else {
            startActivity(new Intent(getActivity(), ResourcesListActivity.class));
        }
    }

    /**
     * With isContact true, a first-type status is blocked by a dialog; with isContact false, a
     * second-type status is blocked. Every other combination opens UserInfoSubmitActivity with the
     * status and the mode. For example, isContact false with a first-type status opens the
     * activity.
     */
    private void openUserInfoSubmit(boolean isContact, int shopStatus) {
        if (isContact && UserTypeUtil.isFirstType(shopStatus)) {
            ConfirmDialog.newInstance(null, "您当前为云签章客户，由法人在APP使用【云签章（法人）】功能操作变更一级授权人即可", getString(R.string.confirm),
                    getString(R.string.cancel), null).show(getChildFragmentManager(), ConfirmDialog.class.getSimpleName());
        } else if (!isContact && UserTypeUtil.isSecondType(shopStatus)) {
            ConfirmDialog.newInstance(null, "您当前为电子客户，必须先激活云签章，才能变更法人信息", getString(R.string.confirm),
                    getString(R.string.cancel), null).show(getChildFragmentManager(), ConfirmDialog.class.getSimpleName());
        } else {
            startActivity(new Intent(getContext(), UserInfoSubmitActivity.class).putExtra("clientType", shopStatus)
                    .putExtra("isContact", isContact));
        }
    }

    private void openDocSign() {
        startActivity(new Intent(getActivity(), DocSignActivity.class));
    }

    /**
     * Logs in with the phone from the bridge's second callback, reusing the same bridge so the
     * result returns to its callbacks.
     */
    public void bindCloudSign(String phone) {
        CloudSignCommonwork.loginUser(phone, cloudSignCallback);
    }

    /**
     * Only triggers fetchShopStatus; nothing is opened here directly.
     */
    private void refreshCloudSign() {
        viewModel.fetchShopStatus();
    }

    /**
     * 在线充值
     */
    private void openOnlineCharge() {
        startActivity(new Intent(getContext(), OnlineChargeActivity.class));
    }

    /**
     * 预派
     */
    private void openPreDistribution() {
        startActivity(new Intent(getContext(), PreDistributionActivity.class));
    }

    /**
     * 销售额查询
     */
    private void openSalesQuery() {
        startActivity(new Intent(getContext(), SaleAmountQueryActivity.class));
    }

    private void requestContactMode(boolean isBindMobile) {
        // true maps to CODE_OPEN_USER_INFO_SUBMIT and false to
        // CODE_OPEN_PERSONAL_USER_INFO_SUBMIT. The observer maps them back to
        // openUserInfoSubmit(true, status) and openUserInfoSubmit(false, status).
        viewModel.fetchUserType(isBindMobile ? CODE_OPEN_USER_INFO_SUBMIT : CODE_OPEN_PERSONAL_USER_INFO_SUBMIT);
    }

    private void requestCreditInfo() {
        // creditInformation uses the resources-list code, so the observer opens
        // ResourcesListActivity once the status allows it.
        viewModel.fetchUserType(CODE_OPEN_RESOURCES_LIST);
    }
}
