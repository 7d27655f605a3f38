package com.elvelin.framework.order.entity;

import java.io.Serializable;

/**
 * A child order related to the shown order: number, goods count, goods total and state.
 */
public class MainRelateOrderModel implements Serializable {
    public String Orderid;
    public String Qty;
    public String Money;
    public String State;
}
