/*
 * Answers questions about the current user's role id, read from the app's global boot info, and
 * routes to one of two role-selection screens. jumpToRoleSelect reads the role types held by
 * CommonViewModel; with a single type it uses the organ cache or loads the organs, and it opens a
 * screen only once that data shows there is something to switch to.
 */
package com.elvelin.framework.util;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.SelectRoleAndCompanyActivity;
import com.elvelin.framework.boot.SelectRoleAndCompanyActivity2;
import com.elvelin.framework.entry.LoginOrgan;

import java.util.List;

public abstract class RoleUtil {

    public static boolean isSpecialRole(){
        String roleId = getRoleId();
        // Role ids are compared as strings, and a null id matches none of them.
        return "6".equals(roleId) ||  "8".equals(roleId) || "13".equals(roleId);
    }

    public static String getRoleId(){
        return App.getInstance().getGlobalData().bootInfo.roleId;
    }

    public static boolean isRoleSix() {
        String roleId = getRoleId();
        return "6".equals(roleId);
    }

    public static boolean isRoleSixOrTwelve() {
        String roleId = getRoleId();
        return "6".equals(roleId) || "12".equals(roleId);
    }

    /****
     * 如果用户只有一种身份，就跳转到单页面；否则，跳转到双页面。
     */
    public static void jumpToRoleSelect(FragmentActivity act, int requestCode){
        CommonViewModel commonViewModel = CommonViewModel.getInstance(act.getApplication());
        List<LoginOrgan.Type> data = (List<LoginOrgan.Type>) commonViewModel.organs.getValue();
        // With no role data loaded yet, the call does nothing.
        if(data == null)return;
        // An empty list is not size 1, so it takes the multi-type branch.
        if(data.size() == 1){ /* 如果只有一个身份，就走单身份这个界面 */
            final MediatorLiveData<List> liveData = new MediatorLiveData<>();
            List organs = (List) commonViewModel.organCache.get(data.get(0).RoleID);
            // When the organs are not in the cache they come from loadOrgans and are forwarded
            // into liveData; a cached list is set directly.
            if( organs == null){
                liveData.addSource(commonViewModel.loadOrgans(data.get(0).RoleID), new Observer<List>() {
                    @Override
                    public void onChanged(List organs) { liveData.setValue(organs); }
                });
            }
            else
                liveData.setValue(organs);

            liveData.observe(act, new Observer<List>() {
                @Override
                public void onChanged(List organDatas) {
                    // Null values are skipped, and the observer removes itself at the first
                    // non-null list, so one result causes at most one toast or navigation.
                    if(organDatas == null)return;
                    liveData.removeObserver(this);
                    // A single organ leaves nothing to switch to, so only a toast is shown.
                    if(organDatas.size() == 1){
                        ToastUtil.showMessage("没有可切换的角色");
                        return;
                    }
                    SelectRoleAndCompanyActivity.start(act, requestCode);
                }
            });
        }
        else{ /* 如果有多个身份，就走多身份这个界面 */
            SelectRoleAndCompanyActivity2.start(act, requestCode);
        }
    }



    public static int parseIntOrDefault(String num, int defaultValue){
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so null also yields
            // defaultValue.
            return Integer.parseInt(num);
        }catch (NumberFormatException e){
            return defaultValue;
        }
    }
}
