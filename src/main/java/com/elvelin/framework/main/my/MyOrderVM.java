/*
 * Child view model for the orders section, built like the asset one. It filters the parent
 * OnMenuMyFragmentVM's menu list down to the children under "myOrders". On each change it calls
 * GetOrderQuantity and publishes the count entity. Work only happens while orderMenus has an
 * active observer, since the parent list is attached to it as a MediatorLiveData source.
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
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.order.entity.OrderQuantityEntity;
import com.elvelin.framework.order.response.OrderQuantityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import java.util.List;

public class MyOrderVM extends BaseViewModel {

    OnMenuMyFragmentVM parentVm;

    MediatorLiveData<List<Menu>> orderMenus = new MediatorLiveData<>();
    MutableLiveData<OrderQuantityEntity> orderQuantity = new MediatorLiveData<>();

    public MyOrderVM(@NonNull Application application, OnMenuMyFragmentVM parentVm) {
        super(application);
        this.parentVm = parentVm;

        this.orderMenus.addSource(parentVm.menuList, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menuList) {
                applyMenus(menuList);
            }

            public void applyMenus(@Nullable List<Menu> menuList) {
                // The filtered menus are set before the request goes out, so rows update without
                // waiting for the network.
                orderMenus.setValue(MenuUtils.findChildren(menuList, "myOrders"));
                loadOrders();
            }
        });
    }

    //查询数量
    void loadOrders() {
        fetchOrderQuantity();
    }

    private void fetchOrderQuantity() {
        // Must be called on the main thread. The flag is shared with the asset view model.
        parentVm.startLoading();
        // The body is an empty string, so no JSON is built and, unlike the asset fetch, no checked
        // exception needs catching.
        AsyncHttpUtils.request("", "GetOrderQuantity", ApiConstants.baseUrl, parentVm.new LoadCallback<OrderQuantityResponse>(OrderQuantityResponse.class) {

            @Override
            protected void onResult(OrderQuantityResponse model) {
                // Must arrive on the main thread as setValue requires; the fragment's observer
                // then refreshes the count badges.
                orderQuantity.setValue(model.Data);
            }
        });
    }


}
