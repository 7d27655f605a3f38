package com.elvelin.framework.trolley.entity;

import java.io.Serializable;

/**
 * One good in the cart (GetCart reply), also the unit handed to order submission.
 */
public class ProductCartInfoEntity implements Serializable {
    public long ID;
    public int ProductID;
    public String GoodsID;
    public String Name;
    public String IMG;
    public String ChannelID;
    public String ChannelName;
    public double SellPrice;
    public int Number;
    /** 1: the quantity is limited to XGNum. */
    public int IsXG;
    public int XGNum;
    public int IsSpecialPrice;
    public String EndDate;
    public int StoreNums;
    public String SupplyOrganID;
    public String SupplyOrganName;
    public String Division;
    public String ErpOrganId;
    public String saleOrganId;
    public String YfhPkid;
    public boolean checked;
}
