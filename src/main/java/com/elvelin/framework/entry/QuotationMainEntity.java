/*
 * One brand group of a quotation: the brand's name, image URL and id, and the goods listed under
 * it.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 报价单的一个品牌分组：品牌名、图、品牌号和它的商品。
 */
public class QuotationMainEntity implements Serializable {
    public String Name;
    public String URL;
    public String BrandID;
    public List<QutationItemEntity> List;

    /**
     * 报价单里的一件商品。
     */
    public static class QutationItemEntity implements Serializable {
        public String Goodsname;
        public String ChannelID;
        public String ChannelName;
        /**
         * Stock is a number, while trolleynum, the count already in the cart, is kept as text.
         */
        public int Stock;
        public double Price;
        public String ProductID;
        public String GoodsID;
        public String SupplyOrganID;
        public String SellerID;
        public String BusiOrgId;
        /** 购物车里已有的数量 */
        public String trolleynum;
    }
}
