/*
 * Child view model for the asset section. It mirrors the parent OnMenuMyFragmentVM's menu list,
 * keeping only the children under "assets". Each time that list changes, it calls the GetFinance
 * endpoint and publishes the response data. The parent supplies both the menu source and the
 * callback class. Because assetMenus is a MediatorLiveData, the parent list is followed, and
 * fetches start, only while something actively observes assetMenus.
 */
package com.elvelin.framework.main.my;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.http.response.AssetRes;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.util.AsyncHttpUtils;

import java.util.List;

import org.json.JSONObject;

public class MyAssetVM extends BaseViewModel {
   OnMenuMyFragmentVM parentVm;


    //我的资产
    MediatorLiveData<List<Menu>> assetMenus = new MediatorLiveData<>();
    MutableLiveData<AssetRes.Data> assetData = new MediatorLiveData<>();

    public MyAssetVM(@NonNull Application application, OnMenuMyFragmentVM parentVm) {
        super(application);
        this.parentVm=parentVm;
        // Every emission of the parent list, including the value already held when observation
        // begins, re-filters the menus and fires a fresh request.
        this.assetMenus.addSource(parentVm.menuList, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menuList) {
                applyMenus(menuList);
            }

            public void applyMenus(@Nullable List<Menu> menuList) {
                assetMenus.setValue(MenuUtils.findChildren(menuList,"assets"));
                loadAssets();
            }
        });
    }

    //查询资产
    void loadAssets() {
        fetchAssets();
    }

    private void fetchAssets() {
        // JSONObject.put declares the checked JSONException, hence the try; on any exception the
        // trace is printed and assetData keeps its previous value.
        try {
            // The loading flag belongs to the parent and is shared with the other child view
            // models. This must be called on the main thread.
            parentVm.startLoading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BusiOrgId", "");
            AsyncHttpUtils.request(jsonObject.toString(), "GetFinance", ApiConstants.baseUrl, parentVm.new LoadCallback<AssetRes>(AssetRes.class) {

                @Override
                protected void onResult(AssetRes model) {
                  // setValue must run on the main thread, so this callback relies on being
                  // delivered there.
                  assetData.setValue(model.Data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
