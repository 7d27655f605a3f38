package com.elvelin.framework.rechargeRecord.entity;

import java.io.Serializable;

/**
 * One recharge account (recharge order) of the user: its id, the finance org it pays into and its
 * payment subject.
 */
public class RechargetOrderListEntity implements Serializable {
    public String ORDERID;
    public String ORGANID;
    public String ORGANNAME;
    public String REMARK;
}
