package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A coupon of the order-submit screen: its code, amount, threshold, validity, seller and scope;
 * checked marks the one chosen.
 */
public class CouponEntity implements Serializable {
    public boolean checked;
    private String couponId;
    private String amount;
    private String meet_amount;
    private String startData;
    private String end_date;
    private String seller_scope;
    private String coupon_use_scope;

    public String getCouponId() {
        return couponId;
    }

    public String getAmount() {
        return amount;
    }

    public String getMeet_amount() {
        return meet_amount;
    }

    public String getStartData() {
        return startData;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getSeller_scope() {
        return seller_scope;
    }

    public String getCoupon_use_scope() {
        return coupon_use_scope;
    }
}
