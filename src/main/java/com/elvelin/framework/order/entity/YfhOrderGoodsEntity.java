/*
 * One goods line of an order, with its quantities and price kept as strings. isSelect, which
 * starts false, and the int editQty carry the state of the list screen.
 */
package com.elvelin.framework.order.entity;

import java.io.Serializable;

public class YfhOrderGoodsEntity implements Serializable {
    public String PKID;
    public String GoodsID;
    public String GoodsName;
    public String Price;
    public String NeedQty;
    public String CompleteQty;
    public String SumQty;
    public Boolean SplitBill;
    public String ChannelID;
    public Boolean isSelect =false;
    public int editQty;

}
