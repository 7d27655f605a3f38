/*
 * Backs the personal page by building one sorted list of menu entries and by tracking a loading
 * flag plus finance and order-quantity data. Each menu piece lives in its own LiveData, fed by the
 * GlobalData user info, the white-list reply, the use-state reply and a fixed base list. The
 * combine callback in the constructor merges the five pieces into menuItems, sorted by order.
 * loadMenus starts up to four requests whose callbacks share pendingLoads, so loading turns false
 * only after the last reply. The constructor registers with AppConfig.signStateChanged, and
 * onCleared must undo that registration.
 */
package com.elvelin.framework.activity;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.AppConfig;
import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.http.response.AssetRes;
import com.elvelin.framework.http.response.BoolRes;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.response.OrderQuantityResponse;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MyFragmentVM extends BaseViewModel {
    /**
     * True while at least one request started here has no reply yet; the screen can show a spinner
     * from it.
     */
    MutableLiveData<Boolean> loading = new MediatorLiveData<>();

    MutableLiveData<Boolean> whiteListed = new MediatorLiveData<>();

    /**
     * Holds the use-state number from the server; a sign-state change notice resets it to null,
     * which also removes the management entry.
     */
    MediatorLiveData<Integer> useState = new MediatorLiveData<>();

    MutableLiveData<AssetRes.Data> assets = new MediatorLiveData<>();

    MutableLiveData<OrderQuantityEntity> orderQuantity = new MediatorLiveData<>();

    MediatorLiveData<List<MenuItem>> baseItems = new MediatorLiveData<>();
    MediatorLiveData<MenuItem> signItem = new MediatorLiveData<>();
    MediatorLiveData<MenuItem> managementItem = new MediatorLiveData<>();
    MediatorLiveData<List<MenuItem>> userItems = new MediatorLiveData<>();
    MediatorLiveData<MenuItem> bankItem = new MediatorLiveData<>();

    /**
     * Final merged and sorted list the screen renders; only the combine callback writes it.
     */
    MediatorLiveData<List<MenuItem>> menuItems = new MediatorLiveData<>();

    private final GlobalData globalData;

    /**
     * Requests started but not yet answered; changed only through startLoading and finishLoading,
     * all on the main thread via setValue.
     */
    private int pendingLoads;

    public MyFragmentVM(@NonNull Application application) {
        super(application);
        this.globalData = GlobalData.getInstance(application);
        // Null or personal users get neither the user entries nor the bank entry, and the null
        // values drop them from the merged list; any other user gets the legal-representative and
        // bank entries, and enterprise users also get the online-contact entry.
        userItems.addSource(this.globalData.userInfo, new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity u) {
                if (u == null || StringUtils2.isPersonal(u.UserType)) {
                    userItems.setValue(null);
                    bankItem.setValue(null);
                } else {
                    // Capacity 2 matches the most entries this list can hold.
                    List<MenuItem> list = new ArrayList<>(2);
                    list.add(new MenuItem(8, R.drawable.yun, "法定代表人"));
                    if (StringUtils2.isEnterprise(u.UserType)) {
                        list.add(new MenuItem(7, R.drawable.user_contact, "在线联系人"));
                    }
                    userItems.setValue(list);
                    bankItem.setValue(new MenuItem(6, R.drawable.online_pay, "银行卡管理"));
                }
            }
        });
        signItem.addSource(whiteListed, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                // A null or false reply gives order 0 and the second icon; only TRUE gives order 1
                // and the first icon.
                int order = Boolean.TRUE.equals(b) ? 1 : 0;
                signItem.setValue(new MenuItem(order, order != 0 ? R.drawable.yun : R.drawable.yunn, "云签章"));
            }
        });
        managementItem.addSource(useState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Only a use state of exactly 2 shows the management entry; null or any other
                // value clears it.
                managementItem.setValue(integer != null && integer == 2 ? new MenuItem(2, R.drawable.yun, getApplication().getString(R.string.myset_cloud_sign_management)) : null);
            }
        });

        List<MenuItem> base = new ArrayList<>();
        base.add(new MenuItem(3, R.drawable.user_contact, "文档签章"));
        base.add(new MenuItem(4, R.drawable.online_pay, "在线充值"));
        base.add(new MenuItem(5, R.drawable.ico_yfh_order, "预分货订单"));
        base.add(new MenuItem(9, R.drawable.ico_yfh_order, "销量查询"));

        baseItems.setValue(base);

        // Each null piece is skipped, so a source that has no value yet just leaves its entries
        // out instead of failing.
        LD.into(menuItems).combine(signItem, managementItem, baseItems, bankItem, userItems, new LD.OnChanged5<MenuItem, MenuItem, List<MenuItem>, MenuItem, List<MenuItem>>() {
            @Override
            public void onChanged(@Nullable MenuItem signItem, @Nullable MenuItem managementItem, @Nullable List<MenuItem> baseItems, @Nullable MenuItem bankItem, @Nullable List<MenuItem> userItems) {
                List<MenuItem> list = new ArrayList<>();
                if (signItem != null) list.add(signItem);
                if (managementItem != null) list.add(managementItem);

                if (baseItems != null) list.addAll(baseItems);

                if (bankItem != null) list.add(bankItem);

                if (userItems != null) list.addAll(userItems);

                // Ascending by order, whatever order the entries were added in; for orders 3 and 9
                // the difference is -6, so 3 comes first.
                Collections.sort(list, new Comparator<MenuItem>() {
                    @Override
                    public int compare(MenuItem menuItem, MenuItem t1) {
                        return menuItem.order - t1.order;
                    }
                });
                menuItems.setValue(list);
            }
        });

        // Starts the first round of requests as soon as the view model exists; refresh repeats it
        // later.
        loadMenus();

        // A TRUE value from this registration clears useState; the registration is keyed to this
        // instance and removed in onCleared.
        final LiveData<Boolean> data = AppConfig.signStateChanged.register(this);
        useState.addSource(data, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                if (Boolean.TRUE.equals(changed)) {
                    useState.setValue(null);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Must pass the same instance given to register in the constructor, or the registration
        // outlives this view model.
        AppConfig.signStateChanged.unregister(this);
        super.onCleared();
    }

    /**
     * Reloads seller info through GlobalData, then repeats every request loadMenus sends.
     */
    void refresh() {
        this.globalData.loadSellerInfo();
        loadMenus();
    }

    void loadMenus() {
        // If loaded, a placeholder sign entry is shown and the white-list reply replaces it, so
        // four requests run and pendingLoads rises by 4. Otherwise a loading entry is shown, no
        // white-list request is sent, and the count rises by 3.
        if (ActivityUtils.isLoaded()) {
            signItem.setValue(new MenuItem(0, R.drawable.yun, "云签章"));
            loadWhiteList();
        } else {
            signItem.setValue(new MenuItem(1, R.drawable.yunn, "加载中..."));
        }
        loadFinance();
        loadOrderQuantity();
        loadUseState();
    }

    private void startLoading() {
        // Each start raises the count and keeps loading true; for example, two starts and then one
        // reply leave 1, so loading stays true.
        pendingLoads++;
        loading.setValue(true);
    }

    private void finishLoading() {
        // The floor at zero stops an extra reply from driving the count negative; loading goes
        // false only when the count reaches zero.
        if (pendingLoads > 0) pendingLoads--;
        if (pendingLoads == 0) loading.setValue(false);
    }

    /** Counts every reply as finished, also one that failed, so loading does not stay on. */
    private abstract class LoadCallback<T> extends AsyncHttpUtils.TypedCallback<T> {
        LoadCallback(Class<T> type) {
            super(type);
        }

        @Override
        public void onResponse(String response, Throwable error) {
            // Decremented before super.onResponse, so the count drops even if the handling that
            // follows throws.
            finishLoading();
            super.onResponse(response, error);
        }
    }

    private void loadFinance() {
        // The try catches the JSONException that put may throw while building the body.
        try {
            startLoading();
            JSONObject params = new JSONObject();
            // BusiOrgId is sent empty, the same body the fragment's own finance request uses.
            params.put("BusiOrgId", "");
            AsyncHttpUtils.request(params.toString(), "GetFinance", ApiConstants.ORDER_SERVICE_URL, new LoadCallback<AssetRes>(AssetRes.class) {
                @Override
                protected void onResult(AssetRes res) {
                    assets.setValue(res.Data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadOrderQuantity() {
        startLoading();
        AsyncHttpUtils.request("", "GetOrderQuantity", ApiConstants.ORDER_SERVICE_URL, new LoadCallback<OrderQuantityResponse>(OrderQuantityResponse.class) {
            @Override
            protected void onResult(OrderQuantityResponse response) {
                orderQuantity.setValue(response.Data);
            }
        });
    }

    private void loadWhiteList() {
        startLoading();
        // The reply feeds whiteListed, whose observer in the constructor replaces the placeholder
        // sign entry.
        AsyncHttpUtils.request("", "IsYqz_Client_White", ApiConstants.SIGN_SERVICE_URL, new LoadCallback<BoolRes>(BoolRes.class) {
            @Override
            protected void onResult(BoolRes res) {
                whiteListed.setValue(res.Data);
            }
        });
    }

    private void loadUseState() {
        startLoading();
        AsyncHttpUtils.request("", "Yqz_ClientUseState", ApiConstants.SIGN_SERVICE_URL, new LoadCallback<IntRes>(IntRes.class) {
            @Override
            protected void onResult(IntRes res) {
                // The reply feeds useState, which decides through its observer whether the
                // management entry exists.
                useState.setValue(res.Data);
            }
        });
    }
}
