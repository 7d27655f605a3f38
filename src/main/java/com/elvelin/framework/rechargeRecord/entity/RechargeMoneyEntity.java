package com.elvelin.framework.rechargeRecord.entity;

import java.io.Serializable;

/**
 * One preset recharge amount.
 */
public class RechargeMoneyEntity implements Serializable {
    public String Money;
}
