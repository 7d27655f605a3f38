/*
 * Answers role questions for the current user by delegating to RoleUtil, and reports whether App's
 * global data has its boot info. It also opens the address add, edit and list screens with
 * startActivityForResult, and they report back to onActivityResult under the given request code.
 * Several role getters are aliases that return the same role id. The cloud-sign checks differ only
 * in which roles they accept. The edit screen also receives the user's int UserType from
 * GlobalData as "clientType".
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddAddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddressActivity;

/**
 * 当前角色/用户的判断（读 App 的全局数据，角色规则见 RoleUtil），以及打开地址页面。
 */
public abstract class ActivityUtils {

    /* ---------------- 角色 ---------------- */

    public static String getRoleId() {
        return RoleUtil.getRoleId();
    }

    /**
     * 云签章等处按角色号区分用户，"6"、"12" 等
     */
    public static String getUserType() {
        // Like getClientType and getCloudSignType, returns getRoleId unchanged, so all four always
        // give the same string.
        return getRoleId();
    }

    public static String getClientType() {
        return getRoleId();
    }

    public static String getCloudSignType() {
        return getRoleId();
    }

    /**
     * 登录信息已载入
     */
    public static boolean isLoaded() {
        CommonViewModel globalData = App.getInstance().getGlobalData();
        // Checks both links, so a missing view model yields false instead of a
        // NullPointerException.
        return globalData != null && globalData.bootInfo != null;
    }

    /**
     * 角色 6 管理云签章，打开前要查白名单
     */
    public static boolean isCloudSignManager() {
        return RoleUtil.isRoleSix();
    }

    public static boolean shouldCheckWhiteList() {
        // True exactly where isCloudSignManager is, so a user who has cloud sign only through
        // isCloudSignEnabled skips the whitelist check.
        return isCloudSignManager();
    }

    /**
     * 角色 6 和 12 使用云签章
     */
    public static boolean isCloudSignEnabled() {
        return RoleUtil.isRoleSixOrTwelve();
    }

    /**
     * 订单列表是否显示“再次购买”
     */
    public static boolean isBuyAgainEnabled() {
        return RoleUtil.isSpecialRole();
    }

    /**
     * 切换角色/公司
     */
    public static void switchAccount(FragmentActivity activity, int requestCode) {
        RoleUtil.jumpToRoleSelect(activity, requestCode);
    }

    /* ---------------- 地址 ---------------- */

    /**
     * entity 为 null 时新增地址，否则修改它；结果带 "AddressEntity" 回到 onActivityResult
     */
    public static void startAddressEdit(Activity activity, AddressEntity entity, int requestCode) {
        Intent intent = new Intent(activity, entity == null ? EdtAddAddressActivity.class : EdtAddressActivity.class);
        if (entity != null)
            intent.putExtra("AddressEntity", entity);
        // clientType carries the int UserType read from GlobalData (0 when no user is set), not
        // the role id string that getClientType returns.
        intent.putExtra("clientType", getUserTypeCode());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开地址列表选择地址，busiOrgId 可为 null
     */
    public static void startAddressActivity(Activity activity, String busiOrgId, int requestCode) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra(AddressActivity.SELECT_MODE, true);
        // Put even when null; the receiver's getStringExtra then reads null, the same as if the
        // extra were absent.
        intent.putExtra("busiOrgId", busiOrgId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用户信息里的 UserType，未载入时为 0
     */
    static int getUserTypeCode() {
        // Reads the LiveData's current value, so an entity posted moments ago with postValue (as
        // StringUtils2.saveUserEntity does) may not be visible yet.
        UserEntity user = GlobalData.getInstance(App.getInstance()).userInfo.getValue();
        return user == null ? 0 : user.UserType;
    }
}
