package com.elvelin.framework.goods.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Goods detail as GetGoodsDetail returns it (NewGoodsDetailActivity): price, limits, stock,
 * freight and logistic notes, gifts and detail images.
 */
public class NewGoodsDetailEntity implements Serializable {
    public long ProductID;
    public long GoodsID;
    public String Name;
    public String Desc;
    public String IMG;
    public double SellPrice;
    /** 1 special price, 2 promotion. */
    public int IsSpecialPrice;
    /** "/Date(ms)/" form. */
    public String EndDate;
    /** 1 when the purchase is limited to XGNum. */
    public int IsXG;
    public int XGNum;
    public int MiniNum;
    public int StoreNums;
    public String ChannelID;
    public String SellerID;
    public String BusiOrgId;
    public String BusiOrgName;
    public String PricePolicy;
    public String CustomsService;
    public List<NewFreight> Freight;
    public List<NewFreight> Logistic;
    public List<NewGift> Gift;
    public List<String> ADIMG;

    public static class NewFreight implements Serializable {
        public String desc;
    }

    public static class NewGift implements Serializable {
        public long productid;
        public String name;
    }
}
