/*
 * Checks on demand whether the user may use a tool, at click time, instead of preparing the menus
 * up front. toolMenus mirrors the "tool" children of menuVm.menuList. checkState and checkUserType
 * each send one request through menuVm's shared loading flag. Each reports its outcome either as a
 * toast or as a UiEvent emitted with emitState.
 */
package com.elvelin.framework.main.my;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.util.StringUtils2;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.GetUserTypeReq;
import com.elvelin.framework.webservices.req.ClientUseStateReq;
import com.elvelin.framework.webservices.res.UserTypeRes;
import com.elvelin.vip.R;

import java.util.List;

/**
 * 我的--工具菜单VM
 */
public class MyToolsVMCheckStateWhenClick extends BaseViewModel {

    //工具菜单过滤后
    MediatorLiveData<List<Menu>> toolMenus = new MediatorLiveData<>();

    GlobalData globalData;
    OnMenuMyFragmentVM menuVm;

    public MyToolsVMCheckStateWhenClick(@NonNull final Application application, OnMenuMyFragmentVM vm) {
        super(application);
        globalData = GlobalData.getInstance(application);
        this.menuVm = vm;
        toolMenus.addSource(vm.menuList, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                List<Menu> toolMenus = MenuUtils.findChildren(menus, "tool");
                MyToolsVMCheckStateWhenClick.this.toolMenus.setValue(toolMenus);
            }
        });
    }

    /**
     * The loading flag is shared with the fragment VM, so any request in flight blocks this call.
     * A null or unsuccessful reply only ends its load and shows nothing.
     */
    public void checkState() {
        //正在加载时不重复请求
        if (Boolean.TRUE.equals(menuVm.loading.getValue())) {
            return;
        }
        // The flag is raised before the call and lowered first thing in the reply, so it drops
        // even when the reply leads to no event.
        menuVm.startLoading();
        WebServiceClient.call(new ClientUseStateReq(), true).observe(getState(),new Observer<IntRes>() {
            @Override
            public void onChanged(@Nullable IntRes res) {
                menuVm.finishLoading();
                if (res != null && res.isSuccess()) {
                    // State 2 emits UiEvent code 100; any other successful value only shows the
                    // unsupported-feature toast.
                    if (res.Data != 2){
                        ToastUtils.showText("当前状态不支持此功能");
                    }else{
                        emitState(new UiEvent(100));
                    }
                }
            }
        });
    }


    /**
     * type is passed straight through as the event code, so the caller decides what the event
     * means; the user type from the server is the event's second value.
     */
    public void checkUserType(final int type) {
        //正在加载时不重复请求
        if (Boolean.TRUE.equals(menuVm.loading.getValue())) {
            return;
        }
        menuVm.startLoading();
        WebServiceClient.call(new GetUserTypeReq(), true).observe(getState(), new Observer<UserTypeRes>() {
            @Override
            public void onChanged(@Nullable UserTypeRes res) {
                menuVm.finishLoading();
                if (res != null && res.isSuccess()) {
                    if (res.Data == null) {
                        ToastUtils.showResource(R.string.data_error);
                    } else {
                        // An empty type shows the server's msg text instead of emitting. Otherwise
                        // the string is parsed with Integer.valueOf, so "3" becomes 3.
                        if (StringUtils2.isEmpty(res.Data.type)) {
                            ToastUtils.showText(res.Data.msg);
                        } else {
                            emitState(new UiEvent(type, Integer.valueOf(res.Data.type)));
                        }
                    }
                }
            }
        });
    }

}
