/*
 * Holds the menu entries for the "My" tab and the loading state shared with the tool VMs. menuList
 * follows MainViewModel.menus and keeps the Children of the first top-level entry whose
 * Description is "my"; a null list or no such entry gives null. startLoading and finishLoading
 * keep a count of pending requests behind loading.
 */
package com.elvelin.framework.main.my;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.main.MainViewModel;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.util.AsyncHttpUtils;

import java.util.List;

/**
 * Shared by the tool VMs; loading is the single progress flag they all set, on while any of their
 * requests is pending.
 */
public class OnMenuMyFragmentVM extends BaseViewModel {
    public MediatorLiveData<List<Menu>> menuList = new MediatorLiveData<>();
    MutableLiveData<Boolean> loading = new MediatorLiveData<>();

    private final GlobalData globalData;

    private int pendingLoads;

    public OnMenuMyFragmentVM(@NonNull Application application, MainViewModel vm) {
        super(application);
        globalData = GlobalData.getInstance(application);

        menuList.addSource(vm.menus, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                List<Menu> myMenus = null;
                if (menus != null) {
                    for (Menu menu : menus) {
                        if ("my".equals(menu.Description)) {
                            myMenus = menu.Children;
                            break;
                        }
                    }
                }
                menuList.setValue(myMenus);
            }
        });
    }

    /**
     * This only triggers GlobalData.loadSellerInfo and does not reload the menus itself.
     */
    void refresh() {
        globalData.loadSellerInfo();
    }

    void startLoading() {
        // Example: two starts give a count of 2. The first finish leaves 1 and loading stays true;
        // the second reaches 0 and sets it false.
        pendingLoads++;
        loading.setValue(true);
    }

    void finishLoading() {
        // The count never goes below zero, so a finish without a matching start sets loading false
        // only when nothing is pending.
        if (pendingLoads > 0) pendingLoads--;
        if (pendingLoads == 0) loading.setValue(false);
    }

    /** Counts every reply as finished, also one that failed, so loading does not stay on. */
    abstract class LoadCallback<T> extends AsyncHttpUtils.TypedCallback<T> {
        LoadCallback(Class<T> type) {
            super(type);
        }

        @Override
        public void onResponse(String response, Throwable error) {
            // finishLoading runs before the parent callback handles the reply, so the count drops
            // even if handling the reply throws.
            finishLoading();
            super.onResponse(response, error);
        }
    }
}
