/*
 * Holds app-wide session state in one view model, exposed as LiveData: user info, organisation
 * types, menus, pending count and sale types, plus a map of organisations cached by role. Loaders
 * send web requests and write the replies into these fields, so observers update when each reply
 * arrives. selectedSaleType follows saleTypes and resets to the first type whenever the list
 * changes. getInstance creates the single instance lazily and keeps it in a static field.
 */
package com.elvelin.framework.activity;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.elvelin.framework.activity.response.LoginOrgansResponse;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import config.ApiConstants;
import com.elvelin.framework.entry.LoginOrgan;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenusResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.GetZoneTypeReq;
import com.elvelin.framework.webservices.req.SelectRoleAndGetCompaniesReq;
import com.elvelin.framework.webservices.req.GetSellerBasicInfoReq;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.vip.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalData extends BaseViewModel {
    /**
     * Set by the first getInstance call and returned afterwards; later calls ignore the
     * Application they pass.
     */
    public static GlobalData instance;
    //用户信息
    public MediatorLiveData<UserEntity> userInfo = new MediatorLiveData<>();
    public MediatorLiveData<List<LoginOrgan.Type>> organTypes = new MediatorLiveData<>();
    /**
     * Caches organisation lists by role id; only non-empty replies are stored, and
     * updateOrganTypes clears the whole map.
     */
    public ArrayMap<String, List<LoginOrgan>> organsByRole = new ArrayMap<>();
    //菜单信息
    public MediatorLiveData<List<Menu>> menus = new MediatorLiveData<>();
    public MediatorLiveData<Integer> pendingCount = new MediatorLiveData<>();

    public MediatorLiveData<List<SaleTypesRes.Type>> saleTypes = new MediatorLiveData<>();
    public MediatorLiveData<SaleTypesRes.Type> selectedSaleType = new MediatorLiveData<>();

    private GlobalData(@NonNull Application application) {
        super(application);
        // Every new saleTypes value, including null, resets the selection to the first type, or to
        // null for a null or empty list.
        selectedSaleType.addSource(saleTypes, new Observer<List<SaleTypesRes.Type>>() {
            @Override
            public void onChanged(@Nullable List<SaleTypesRes.Type> types) {
                selectDefaultSaleType(types);
            }
            public void selectDefaultSaleType(@Nullable List<SaleTypesRes.Type> types){
                selectedSaleType.setValue(types != null && types.size() > 0 ? types.get(0) : null);
            }
        });
    }

    static public GlobalData getInstance(@NonNull Application application){
        // The instance is created only on the first call.
        if(instance == null){
            instance = new GlobalData(application);
        }
        return instance;
    }
    public boolean isChangWeiSaleType(){
        // True only when a type is selected and its Type equals the id of SaleType.CHANG_WEI.
        return selectedSaleType.getValue() != null && selectedSaleType.getValue().Type == SaleType.CHANG_WEI.id;
    }
    public void updateOrganTypes(List<LoginOrgan.Type> types){
        organTypes.setValue(types);
        // Cached organisations are dropped whenever the type list is replaced.
        organsByRole.clear();
    }

    public void loadSellerInfo(){
        WebServiceClient.call(new GetSellerBasicInfoReq()).enqueue(new ApiCallbacks.ResponseCallback<SellerBasicInfoService.SellerBasicInfoResponse>(){
            @Override
            public void onSuccess(@NonNull SellerBasicInfoService.SellerBasicInfoResponse res) {
                    // Only successful replies reach here, so a failure leaves the earlier userInfo
                    // in place.
                    userInfo.setValue(res.Data);
           }
        });
    }

    public void loadSaleTypes(){
        // Cleared first, so observers see null, and the selection resets to null while loading.
        saleTypes.setValue(null);
        WebServiceClient.load(new GetZoneTypeReq(), true).subscribe(new Observer<SaleTypesRes>() {
            @Override
            public void onChanged(@Nullable SaleTypesRes res) {
                handleSaleTypesResponse(res);
            }
            public void handleSaleTypesResponse(@Nullable SaleTypesRes res){
                // A failed reply or missing Data gives null, which also clears the selected sale
                // type.
                saleTypes.setValue(res != null && res.isSuccess() && res.Data != null ? res.Data.TypeList : null);
            }
        });
    }
    /**
     * Each call returns a new LiveData that receives the organisation list, or null, when the
     * reply arrives.
     */
    public LiveData<List<LoginOrgan>> loadOrgansByRole(final String roleId){
        final MutableLiveData<List<LoginOrgan>> organsData = new MutableLiveData<>();
        WebServiceClient.load(new SelectRoleAndGetCompaniesReq(roleId), true).subscribe(new Observer<LoginOrgansResponse>() {
            @Override
            public void onChanged(@Nullable LoginOrgansResponse res) {
                handleOrgansResponse(res);
            }
            public void handleOrgansResponse(@Nullable LoginOrgansResponse res){
                List<LoginOrgan> organs = res != null && res.Data != null ? res.Data.ListOrgan : null;
                organsData.setValue(organs);
                if(organs != null && organs.size() > 0){
                    // Only non-empty lists enter the cache, so an empty reply keeps any earlier
                    // entry for this role.
                    GlobalData.this.organsByRole.put(roleId, res.Data.ListOrgan);
                }
            }
        });
        return organsData;
    }
    public void loadMenus(){
        // Menus are cleared before the request, so observers see null until a reply is handled.
        menus.setValue(null);
        try{
            JSONObject jso = new JSONObject();
            // The request body is a JSON object holding the current role id.
            jso.put("roleId", ActivityUtils.getRoleId());
            AsyncHttpUtils.sendRequest(jso.toString(), "Build", ApiConstants.URL_MENU, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try{
                        handleMenusResponse(s);
                    }catch(Exception ne){ne.printStackTrace();}
                }
                private void handleMenusResponse(String s) throws JSONException, UnsupportedEncodingException {
                    // An empty reply shows the data-error toast, an unparsable one shows the
                    // format-error toast, and a failed one shows the server message; only success
                    // updates menus.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.show(R.string.dataerr);
                    } else {
                        MenusResponse menusResp = JsonUtils.fromJson(s, MenusResponse.class);
                        if (menusResp == null) {
                            ToastUtils.show(R.string.data_format_error);
                            return;
                        }
                        if (!menusResp.isSuccess()) {
                            ToastUtils.showText(menusResp.Message);
                        } else {
                            menus.setValue(menusResp.Data);
                        }
                    }
                }
            });
        }catch(Exception ne){
        }
    }
}
