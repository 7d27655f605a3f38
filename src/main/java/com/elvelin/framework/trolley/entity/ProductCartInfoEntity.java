package com.elvelin.framework.trolley.entity;

import com.elvelin.framework.goods.entity.SkuDetailEntity;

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

    public ProductCartInfoEntity() {
    }

    /**
     * A cart line for count pieces of the given SKU, sold by the business org busiOrgId.
     */
    public ProductCartInfoEntity(SkuDetailEntity sku, int count, String busiOrgId) {
        ProductID = sku.ProductID;
        GoodsID = String.valueOf(sku.GoodsID);
        Name = sku.Name;
        IMG = sku.IMG;
        SellPrice = sku.SellPrice;
        Number = count;
        IsXG = sku.IsXG;
        XGNum = sku.XGNum;
        StoreNums = sku.StoreNums;
        saleOrganId = busiOrgId;
    }
}
