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

import java.util.List;

/**
 * Shared by the tool VMs; loading is the single progress flag they all set.
 */
public class OnMenuMyFragmentVM extends BaseViewModel {
    public MediatorLiveData<List<Menu>> menuList = new MediatorLiveData<>();
    MutableLiveData<Boolean> loading = new MediatorLiveData<>();

    private final GlobalData globalData;

    public OnMenuMyFragmentVM(@NonNull Application application, MainViewModel vm) {
        super(application);
        globalData = GlobalData.getInstance(application);

        // The result is the Children of the first entry described "my". It is null when menus is
        // null or has no such entry.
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
     * Only seller info is reloaded. menuList changes only when MainViewModel.menus emits.
     */
    void refresh() {
        globalData.loadSellerInfo();
    }
}
