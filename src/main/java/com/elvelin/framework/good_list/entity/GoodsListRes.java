/*
 * Holds one page of goods as a list of Good rows, each with product and goods ids, name, image
 * link, price, stock and its channel, supplier and seller ids.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * GetGoodsList 的返回：一页商品。
 */
public class GoodsListRes extends BaseResponse {
    public List<Good> Data;

    /**
     * Serializable, so a single row can be put into an Intent extra.
     */
    public static class Good implements Serializable {
        public int ProductID;
        public String GoodsID;
        public String Goodsname;
        public String GoodsUrl;
        public double Price;
        public int Stock;
        public String ChannelID;
        public String ChannelName;
        public String SupplyOrganID;
        public String SellerID;
        public String BusiOrgId;
        public String BusiOrgName;
    }
}
