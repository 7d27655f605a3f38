/*
 * Builds the "My" tab's tool menu list from the shared menu tree, the user info and two server
 * checks, and publishes the combined result in allMenus. toolMenus holds the "tool" children of
 * menuVm.menuList, and five derived LiveData slots each pick their own entries from it. allMenus
 * joins those slots in a fixed order. When toolMenus changes, refreshCloudSignature shows a grayed
 * placeholder and posts the white-list and legal-person state requests. Their replies land in
 * signatureEnabled and legalPersonState and feed back into the slots, and each request goes
 * through menuVm's loading counter.
 */
package com.elvelin.framework.main.my;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.activity.GlobalData;
import config.ApiConstants;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.etc.icons.IconsManagerProvider;
import com.elvelin.framework.http.response.BoolRes;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.main.MenuUtils;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的--工具菜单VM
 */
public class MyToolsVM extends BaseViewModel {

    //工具菜单过滤后
    MediatorLiveData<List<Menu>> toolMenus = new MediatorLiveData<>();
    //云签名是否可用
    MutableLiveData<Boolean> signatureEnabled = new MediatorLiveData<>();
    //法人签名状态
    MediatorLiveData<Integer> legalPersonState = new MediatorLiveData<>();

    MediatorLiveData<Menu> cloudSignatureMenu = new MediatorLiveData<>();//云签名
    MediatorLiveData<Menu> legalPersonSignatureMenu = new MediatorLiveData<>();//云签名（法人）
    MediatorLiveData<List<Menu>> otherToolMenus = new MediatorLiveData<>();//其它小工具
    MediatorLiveData<List<Menu>> contactMenus = new MediatorLiveData<>();//客服法人信息
    MediatorLiveData<Menu> bankCardMenu = new MediatorLiveData<>();//银行卡管理
    /**
     * Final ordered list: cloud signature, legal-person signature, other tools, bank card, then
     * contacts, with each null slot skipped.
     */
    MediatorLiveData<List<Menu>> allMenus = new MediatorLiveData<>();

    GlobalData globalData;
    OnMenuMyFragmentVM menuVm;

    public MyToolsVM(@NonNull final Application application, OnMenuMyFragmentVM vm) {
        super(application);
        globalData = GlobalData.getInstance(application);
        this.menuVm = vm;
        toolMenus.addSource(vm.menuList, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                // refreshCloudSignature is called after this setValue so that its findMenu calls
                // read the new list rather than the previous one.
                List<Menu> toolMenus = MenuUtils.findChildren(menus, "tool");
                MyToolsVM.this.toolMenus.setValue(toolMenus);
                //更新云签名菜单
                refreshCloudSignature();
            }
        });

        // Contact and bank card entries are picked only once user info with a non-empty UserType
        // is present; until then both slots are null and allMenus leaves them out.
        LD.merge(contactMenus)
                .observe2(toolMenus, globalData.userInfo, new LD.OnChanged2<List<Menu>, UserEntity>() {
                    @Override
                    public void onChanged(@Nullable List<Menu> toolMenu, @Nullable UserEntity userInfo) {
                        //客服，法人信息
                        if (toolMenu == null || userInfo == null || StringUtils2.isEmpty(userInfo.UserType)) {
                            MyToolsVM.this.contactMenus.setValue(null);
                            MyToolsVM.this.bankCardMenu.setValue(null);
                        } else {
                            // The order is modifyLegalRepresentative then onlineContact, and a
                            // missing one is skipped, so the list may be empty but is not null
                            // here.
                            List<Menu> menus = new ArrayList<>(2);
                            Menu menu = MenuUtils.findMenu(toolMenu, "modifyLegalRepresentative");
                            if (menu != null) {
                                menus.add(menu);
                            }

                            Menu menu2 = MenuUtils.findMenu(toolMenu, "onlineContact");
                            if (menu2 != null) {
                                menus.add(menu2);
                            }
                            MyToolsVM.this.contactMenus.setValue(menus);

                            //银行卡管理
                            MyToolsVM.this.bankCardMenu.setValue(MenuUtils.findMenu(toolMenu, "bankCardManagement"));
                        }
                    }
                });

        //云签名
        LD.merge(cloudSignatureMenu)

                .observe2(toolMenus, signatureEnabled, new LD.OnChanged2<List<Menu>, Boolean>() {
                    @Override
                    public void onChanged(@Nullable List<Menu> toolMenu, @Nullable Boolean enabled) {
                        Menu menu = null;
                        if (toolMenu != null) {
                            // The icon is changed on a new Menu built from the found one, not on
                            // the entry inside toolMenus. A null enabled, as before any white-list
                            // reply has arrived, counts as disabled and gives the gray icon.
                            Menu menu2 = MenuUtils.findMenu(toolMenu, "cloudSignature");
                            if (menu2 != null) {
                                menu = new Menu(menu2);
                                if (!Boolean.TRUE.equals(enabled)) {
                                    menu.Icon = IconsManagerProvider.getIconsManager(application).getGrayImgName(menu.Icon);
                                }
                            }
                        }
                        MyToolsVM.this.cloudSignatureMenu.setValue(menu);
                    }
                });

        //法人签名
        LD.merge(legalPersonSignatureMenu)
                .observe2(toolMenus, legalPersonState, new LD.OnChanged2<List<Menu>, Integer>() {
                    @Override
                    public void onChanged(@Nullable List<Menu> toolMenu, @Nullable Integer state) {
                        Menu menu = null;
                        if (toolMenu != null) {
                            // The menu is kept only when the server state is exactly 2; any other
                            // value, or null (including the null set on a refresh event), hides
                            // it.
                            menu = MenuUtils.findMenu(toolMenu, "cloudSignature(legalPerson)");
                        }
                        if (menu != null && state != null && state == 2) {

                        } else {
                            menu = null;
                        }
                        MyToolsVM.this.legalPersonSignatureMenu.setValue(menu);
                    }
                });

        //其它小工具菜单
        otherToolMenus.addSource(toolMenus, new Observer<List<Menu>>() {
            @Override
            public void onChanged(@Nullable List<Menu> menus) {
                List<Menu> result = null;
                if (menus != null) {
                    result = new ArrayList<>();
                    for (Menu menu : menus) {
                        // These five descriptions have their own slots in allMenus, so they are
                        // skipped here to keep them from being listed twice. A null toolMenus
                        // gives null rather than an empty list.
                        if (menu.Description.equals("cloudSignature") ||
                                menu.Description.equals("cloudSignature(legalPerson)") ||
                                menu.Description.equals("onlineContact") ||
                                menu.Description.equals("modifyLegalRepresentative") ||
                                menu.Description.equals("bankCardManagement")
                                ) {
                            continue;
                        }
                        result.add(menu);
                    }
                }
                MyToolsVM.this.otherToolMenus.setValue(result);
            }
        });

        //合计
        LD.merge(allMenus)
                .observe5(cloudSignatureMenu,
                        legalPersonSignatureMenu,
                        otherToolMenus,
                        bankCardMenu,
                        contactMenus,
                        new LD.OnChanged5<Menu, Menu, List<Menu>, Menu, List<Menu>>() {
                            @Override
                            public void onChanged(@Nullable Menu menu1, @Nullable Menu menu2,
                                                  @Nullable List<Menu> other,
                                                  @Nullable Menu menu3,
                                                  @Nullable List<Menu> contact
                            ) {
                                // Example: tool children [cloudSignature, A, onlineContact,
                                // bankCardManagement], a white-list reply of false and a user with
                                // a UserType give [gray cloudSignature, A, bankCardManagement,
                                // onlineContact].
                                List<Menu> result = new ArrayList<>();
                                if (menu1 != null) {
                                    result.add(menu1);
                                }
                                if (menu2 != null) {
                                    result.add(menu2);
                                }

                                if(other != null) {
                                    result.addAll(other);
                                }

                                if(menu3 != null) {
                                    result.add(menu3);
                                }

                                if (contact != null) {
                                    result.addAll(contact);
                                }
                                MyToolsVM.this.allMenus.setValue(result);
                            }
                        });

        //收到刷新事件时清空法人签名状态
        legalPersonState.addSource(AppConfig.refreshEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refresh) {
                if (Boolean.TRUE.equals(refresh)) {
                    legalPersonState.setValue(null);
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Undoes the refreshEvent.register(this) call made in the constructor.
        AppConfig.refreshEvent.unregister(this);
        super.onCleared();
    }

    //菜单状态改变后工具菜单看是否需要添加置灰的云签名
    void refreshCloudSignature() {
        // A missing cloudSignature entry sets the slot to null and sends no white-list request.
        Menu menu = MenuUtils.findMenu(toolMenus.getValue(), "cloudSignature");
        if (menu != null) {
            // When a white-list check is needed, a grayed copy titled "加载中..." is shown at once,
            // and the reply later recomputes the slot through signatureEnabled.
            if (ActivityUtils.shouldCheckWhiteList()) {
                //需要判断权限置灰
                menu = new Menu(menu);
                menu.Title = "加载中...";
                menu.Icon = IconsManagerProvider.getIconsManager(getApplication()).getGrayImgName(menu.Icon);
                cloudSignatureMenu.setValue(menu);

                checkWhiteList();
            } else {
                cloudSignatureMenu.setValue(menu);
            }
        } else {
            cloudSignatureMenu.setValue(null);
        }

        // The legal-person state is queried only when that menu exists, and its reply is what lets
        // the menu appear.
        Menu menu2 = MenuUtils.findMenu(toolMenus.getValue(), "cloudSignature(legalPerson)");
        if (menu2 != null) {
            checkLegalPersonState();
        }
    }

    /**
     * 检查云签名权限
     */
    private void checkWhiteList() {
        // Both requests share one loading flag, which drives the fragment's refresh spinner. It
        // stays on until every pending request has replied.
        menuVm.startLoading();
        // The reply's Data goes into signatureEnabled, which the cloud-signature merge uses to
        // choose the normal or the gray icon.
        AsyncHttpUtils.post("", "IsYqz_Client_White", ApiConstants.CLIENT_SERVICE_URL, menuVm.new LoadCallback<BoolRes>(BoolRes.class) {
            @Override
            protected void onResult(BoolRes res) {
                signatureEnabled.setValue(res.Data);
            }
        });
    }

    /**
     * 查询法人云签名状态
     */
    private void checkLegalPersonState() {
        // This increments the shared counter, and LoadCallback decrements it when the reply
        // arrives.
        menuVm.startLoading();
        AsyncHttpUtils.post("", "Yqz_ClientUseState", ApiConstants.CLIENT_SERVICE_URL,
                menuVm.new LoadCallback<IntRes>(IntRes.class) {

                    @Override
                    protected void onResult(IntRes res) {
                        // A value of 2 makes the legal-person signature menu visible through the
                        // merge in the constructor.
                        legalPersonState.setValue(res.Data);
                    }
                });
    }


}
