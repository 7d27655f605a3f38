package com.elvelin.framework.ui22.charge;

/**
 * Date ranges for the recharge records: ALL, or the months back from now (monthOffset is added to
 * the current month).
 */
public enum DateRange {
    ALL(0, "全部"),
    ONE_MONTH(-1, "近一个月"),
    THREE_MONTHS(-3, "近三个月"),
    SIX_MONTHS(-6, "近半年"),
    ONE_YEAR(-12, "近一年");

    public final int monthOffset;
    public final String desc;

    DateRange(int monthOffset, String desc) {
        this.monthOffset = monthOffset;
        this.desc = desc;
    }
}
