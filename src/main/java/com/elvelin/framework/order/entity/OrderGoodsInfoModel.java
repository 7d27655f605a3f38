package com.elvelin.framework.order.entity;

import java.io.Serializable;

/**
 * One goods line of an order. ClNo groups lines of one delivery ("A-B-C").
 */
public class OrderGoodsInfoModel implements Serializable {
    public String GoodsID;
    public String ClNo;
    public String Money;
    public String Time;
    public String Name;
    public String Qty;
    public String Img;
}
