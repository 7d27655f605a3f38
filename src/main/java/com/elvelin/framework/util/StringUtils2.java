/*
 * Maps the int user type to the yes/no questions other screens ask, every answer coming from
 * UserTypeUtil's first, second or other check, and stores the current UserEntity in GlobalData.
 * Most methods are aliases of one of these answers.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

/**
 * 按用户类型（int）判断，类型的含义见 UserTypeUtil：
 * 1 = 法定代表人（地址需选授权人，不要验证码），2 = 企业/在线联系人，其他 = 未激活。
 */
public abstract class StringUtils2 {

    /**
     * 收货人从授权列表里选
     */
    public static boolean isAuthUser(int type) {
        return UserTypeUtil.isFirstType(type);
    }

    public static boolean isAuthClient(int type) {
        return isAuthUser(type);
    }

    /**
     * 提交地址要短信验证码
     */
    public static boolean needsVerifyCode(int type) {
        // Negation of isAuthUser, so it is true for type 2 and for any other type too, e.g. 0 or
        // 3.
        return !UserTypeUtil.isFirstType(type);
    }

    public static boolean isCodeClient(int type) {
        return needsVerifyCode(type);
    }

    /**
     * 修改用户信息时要带验证码
     */
    public static boolean isCodeRequired(int type) {
        // Unlike needsVerifyCode this is true for type 2 only: a type 0 user needs a code for
        // addresses but not here.
        return UserTypeUtil.isSecondType(type);
    }

    public static boolean isRepresenterInLaw(int type) {
        return UserTypeUtil.isFirstType(type);
    }

    public static boolean isEnterprise(int type) {
        return UserTypeUtil.isSecondType(type);
    }

    public static boolean isContact(int type) {
        return UserTypeUtil.isSecondType(type);
    }

    /**
     * 既不是 1 也不是 2：没有法人/联系人信息
     */
    public static boolean isPersonal(int type) {
        return UserTypeUtil.isOtherType(type);
    }

    public static boolean isSpecialUserType(int type) {
        return UserTypeUtil.isOtherType(type);
    }

    /**
     * Tests the user type, not a string; the String overload below is unrelated, so isEmpty(0) and
     * isEmpty("") take different paths.
     */
    public static boolean isEmpty(int type) {
        return UserTypeUtil.isOtherType(type);
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    /**
     * 保存用户信息到全局数据
     */
    public static void saveUserEntity(UserEntity entity) {
        // postValue hands the entity to the main thread later, so it may be called from any
        // thread, but a getValue right after can still return the old entity.
        GlobalData.getInstance(App.getInstance()).userInfo.postValue(entity);
    }
}
