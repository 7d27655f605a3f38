package com.elvelin.framework.rechargeRecord.entity;

import java.io.Serializable;

/**
 * One payment record of a recharge order. STATE "1" is unpaid (can be paid again), "2" is paid.
 */
public class RechargeRecordListEntity implements Serializable {
    public String ORDERID;
    public String PAYTIME;
    public String PAYMONEY;
    public String STATE;
    public String STATEDESC;

    public boolean isSuccess() {
        return "2".equals(STATE);
    }
}
