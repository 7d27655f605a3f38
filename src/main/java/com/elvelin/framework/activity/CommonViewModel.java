/*
 * Keeps app-wide state as LiveData in one lazily created instance: boot agreement, update info,
 * seller info, organ lists, menus, cart count, sale types and signed protocols. Each loader sends
 * a request through RequestSender and writes the reply into the matching LiveData, so screens
 * observe the fields rather than the calls. The constructor links three of them: a new sale-type
 * list selects its first entry, and each selection change reloads the unread count. Several
 * loaders set their LiveData to null before sending, so observers see null until the reply lands.
 */
package com.elvelin.framework.activity;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.LoginOrgansResponse;
import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.in24.hongzi_notice_order.protocals.ProtocalsListRes;
import com.elvelin.framework.in24.hongzi_notice_order.protocals.SignedProtocalsRequest;
import com.elvelin.framework.main.GetMenusReq;
import com.elvelin.framework.main.MenusResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.webservices.req.GetCartCountReq;
import com.elvelin.framework.webservices.req.GetSellerBasicInfoReq;
import com.elvelin.framework.webservices.req.GetVersionReq;
import com.elvelin.framework.webservices.req.GetZoneTypeReq;
import com.elvelin.framework.webservices.req.SelectRoleAndGetCompaniesReq;
import com.elvelin.framework.webservices.res.SaleTypesRes;

import java.util.List;

import base.BaseViewModel;
import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;

public class CommonViewModel extends BaseViewModel {

    /**
     * Starts as the stored protocol-agreement flag (set in the constructor); restartBoot later
     * sets it to TRUE.
     */
    public MediatorLiveData bootState = new MediatorLiveData();
    public BootInfo bootInfo;
    public MutableLiveData updateData = new MutableLiveData();
    /**
     * The same object as updateData, so observers of either name receive what loadUpdate
     * publishes.
     */
    public MutableLiveData updateInfo = updateData;

    public MediatorLiveData sellerInfo = new MediatorLiveData();

    public MediatorLiveData organs = new MediatorLiveData();

    /**
     * Maps a role id to its organ list; loadOrgans fills it only for non-empty lists and setOrgans
     * empties it.
     */
    public androidx.collection.ArrayMap organCache = new androidx.collection.ArrayMap();

    public MediatorLiveData menus = new MediatorLiveData();

    public MediatorLiveData unreadCount = new MediatorLiveData();

    public MediatorLiveData saleTypes = new MediatorLiveData();
    public MediatorLiveData selectedSaleType = new MediatorLiveData();

    public MediatorLiveData protocals = new MediatorLiveData();

    public long lastSyncTime;
    public long lastRefreshTime;
    /** Server clock minus this device's clock, in ms; 0 until a reply tells it. */
    public long serverTimeDiff;

    public static CommonViewModel instance;

    /**
     * The first call creates the instance with the given Application; every later call returns
     * that instance and ignores its argument.
     */
    public static CommonViewModel getInstance(Application application) {
        if (instance == null) {
            instance = new CommonViewModel(application);
        }
        return instance;
    }

    private CommonViewModel(@NonNull Application application) {
        super(application);
        bootState.setValue(AppPrefs.isAgreedProtocol(application));
        // The selection follows the list: [A, B] selects A, while a null or empty list selects
        // null.
        selectedSaleType.addSource(saleTypes, new Observer<List<SaleTypesRes.Type>>() {
            @Override
            public void onChanged(List<SaleTypesRes.Type> types) {
                selectedSaleType.setValue(types != null && types.size() > 0 ? types.get(0) : null);
            }
        });
        // Every selection change, including a change to null, reloads the cart count.
        // MediatorLiveData only forwards sources while it has active observers, so this chain runs
        // only while unreadCount is observed.
        unreadCount.addSource(selectedSaleType, new Observer<SaleTypesRes.Type>() {
            @Override
            public void onChanged(SaleTypesRes.Type type) {
                loadUnreadCount();
            }
        });
    }

    /**
     * 获取主菜单
     * 使用LiveData以便监听更新
     */
    public void loadMenus() {
        // The observer writes only a successful reply's Data, so after a failed request menus
        // stays null.
        menus.setValue(null);
        RequestSender.send(new GetMenusReq(RoleUtil.getRoleId())).into(menus, new Observer<MenusResponse>() {
            @Override
            public void onChanged(MenusResponse r) {
                if (r != null && r.isSuccess()) {
                    menus.setValue(r.Data);
                }
            }
        });
    }

    public void loadSaleTypes() {
        saleTypes.setValue(null);
        RequestSender.send(new GetZoneTypeReq(), true).observe(new Observer<SaleTypesRes>() {
            @Override
            public void onChanged(SaleTypesRes saleTypesRes) {
                // A failed reply or missing Data publishes null, which in turn sets
                // selectedSaleType to null.
                saleTypes.setValue(saleTypesRes != null && saleTypesRes.isSuccess() && saleTypesRes.Data != null
                        ? saleTypesRes.Data.TypeList : null);
            }
        });
    }

    public void loadUpdate() {
        RequestSender.send(new GetVersionReq()).observe(new Observer<UpdateResponse>() {
            @Override
            public void onChanged(UpdateResponse updateResponse) {
                // A failed or null reply publishes null, so observers cannot tell "no update" from
                // "request failed".
                updateData.setValue(updateResponse != null && updateResponse.isSuccess() ? updateResponse.Data : null);
            }
        });
    }

    public boolean isChangWeiSelected() {
        // True only when a type is selected and its Type equals the CHANG_WEI id; no selection
        // gives false.
        return selectedSaleType.getValue() != null && ((SaleTypesRes.Type) selectedSaleType.getValue()).Type == SaleType.CHANG_WEI.id;
    }

    public void clearBootInfo() {
        bootInfo = null;
    }

    /**
     * 用户同意用户协议
     */
    public void restartBoot() {
        // The LiveData is updated before the flag is persisted, so observers react at once.
        bootState.setValue(Boolean.TRUE);
        Context context = getContext();
        AppPrefs.setAgreedProtocol(context);
    }

    public void setOrgans(List<LoginOrgan.Type> organs) {
        this.organs.setValue(organs);
        // Dropping the cache means later role lookups must go through loadOrgans again.
        this.organCache.clear();
    }

    public LiveData<List<LoginOrgan>> loadOrgans(String roleId) {
        // Each call returns its own LiveData, which receives the organ list or null.
        MutableLiveData result = new MutableLiveData();
        RequestSender.send(new SelectRoleAndGetCompaniesReq(roleId), true).observe(new Observer<LoginOrgansResponse>() {
            @Override
            public void onChanged(LoginOrgansResponse loginOrgansResponse) {
                List<LoginOrgan> datas = loginOrgansResponse != null && loginOrgansResponse.Data != null
                        ? loginOrgansResponse.Data.ListOrgan : null;
                result.setValue(datas);
                // Empty or missing lists are not cached, so a role with no organs is requested
                // again next time.
                if (datas != null && datas.size() > 0) {
                    organCache.put(roleId, loginOrgansResponse.Data.ListOrgan);
                }
            }
        });
        return result;
    }

    public void refreshTrolley() {
        loadUnreadCount();
    }

    public void loadUnreadCount() {
        RequestSender.send(new GetCartCountReq()).into(unreadCount, new Observer<IntRes>() {
            @Override
            public void onChanged(IntRes intRes) {
                if (intRes != null && intRes.isSuccess()) {
                    // Only successful replies change the count; a failure keeps the previous
                    // value.
                    unreadCount.setValue(intRes.Data);
                }
            }
        });
    }

    public void loadProtocals() {
        RequestSender.send(new SignedProtocalsRequest()).into(protocals, new Observer<ProtocalsListRes>() {
            @Override
            public void onChanged(ProtocalsListRes protocalsListRes) {
                // Only a null reply clears the list; otherwise Data is published whatever the
                // success flag says.
                protocals.setValue(protocalsListRes == null ? null : protocalsListRes.Data);
            }
        });
    }

    /** Reloads the global data screens show after a change: the cart count and the signed protocols. */
    public void refresh() {
        loadUnreadCount();
        loadProtocals();
    }

    public void loadSellerInfo(boolean clear) {
        // With clear false the old seller info stays visible until the reply replaces it.
        if (clear) {
            sellerInfo.setValue(null);
        }
        RequestSender.send(new GetSellerBasicInfoReq(), false).setCallback(new ApiCallbacks.ResponseCallback<SellerBasicInfoService.SellerBasicInfoResponse>() {
            @Override
            public void onResponse(SellerBasicInfoService.SellerBasicInfoResponse response) {
                // The reply's Data is published as it is, including null.
                sellerInfo.setValue(response.Data);
            }
        });
    }

}
