package com.elvelin.framework.ui22.order.list;

/**
 * How the order filter picks its dates: a preset of recent months, or a picked period.
 */
public enum DateFilterType {
    RECENT_ONE_MONTH,
    RECENT_THREE_MONTH,
    RECENT_SIX_MONTH,
    PERIOD
}
