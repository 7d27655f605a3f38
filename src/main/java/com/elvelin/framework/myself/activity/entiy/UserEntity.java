/*
 * Name and phone fill the profile screen; UserType is kept as a raw int.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

/**
 * 当前卖家（登录公司）的基本信息，来自 GetSellerBasicInfo。
 */
public class UserEntity implements Serializable {
    public String Name;
    public int UserType;
    public String phone;
}
