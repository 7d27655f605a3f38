package com.elvelin.framework.order.entity;

/**
 * Row kinds of the order detail list. The adapter builds holders for the first names; the detail
 * screen fills its rows under the second names, which stand for the same rows.
 */
public class OrderDetailViewType {
    public static final int DEFAULT = 0;
    public static final int STATE = 1;
    public static final int LOGISTIC_INFO = 2;
    public static final int ADDRESS = 3;
    public static final int GOODS = 4;
    public static final int RELATE_ORDER = 5;
    public static final int CANCEL_GOODS = 6;
    public static final int DISPOSE_GOODS = 7;
    public static final int ITEMS = 8;
    public static final int PRICE_ITEM = 9;

    public static final int BASIC_INFO = STATE;
    public static final int LOS_INFO = LOGISTIC_INFO;
    public static final int ADDRESS_INFO = ADDRESS;
    public static final int GOODS_INFO = GOODS;
    public static final int PRICE_INFO = PRICE_ITEM;
    public static final int RELATED_ORDERS = RELATE_ORDER;
    public static final int PENDING_GOODS = DISPOSE_GOODS;
    public static final int ORDER_INFO = ITEMS;
}
