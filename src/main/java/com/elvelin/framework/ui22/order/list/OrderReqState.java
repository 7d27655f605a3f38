package com.elvelin.framework.ui22.order.list;

/**
 * The order states the order list asks for, with the server's numeric state code (sent as State in
 * GetOrderListV2 and returned as the text of Order.State) and the tab label.
 */
public enum OrderReqState {
    ALL(0, "全部"),
    TO_CONFIRM(1, "待确认"),
    TO_PAY(2, "待付款"),
    HANDLING(3, "处理中"),
    TO_RECEIVE(4, "待收货"),
    RECEIVED(5, "已收货"),
    CANCELD(6, "已取消"),
    TO_CONFIRM2(7, "待确认"),
    UNCOMPLETE(-1, "未完成");

    /**
     * Key under which the int reqState travels in intents and fragment arguments.
     */
    public static final String NAME = "OrderReqState";

    public final int reqState;
    public final String name;

    OrderReqState(int reqState, String name) {
        this.reqState = reqState;
        this.name = name;
    }

    /**
     * The state whose code is the given text, or null for an unknown or non-numeric code.
     */
    public static OrderReqState get(String state) {
        if (state == null) return null;
        for (OrderReqState s : values()) {
            if (String.valueOf(s.reqState).equals(state.trim())) {
                return s;
            }
        }
        return null;
    }
}
