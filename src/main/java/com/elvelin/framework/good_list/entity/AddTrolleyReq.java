package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.util2.Req;

/**
 * Adds one of the goods to the cart (AddCart, the same body as ui22 AddToCartReq).
 */
public class AddTrolleyReq implements Req {
    public AddTrolleyReq(GoodsListRes.Good good) {
        ProductID = good.ProductID;
        GoodsID = good.GoodsID;
        GoodsNum = 1;
        SupplyOrganID = good.SupplyOrganID;
        SellerID = good.SellerID;
        BusiOrgId = good.BusiOrgId;
    }

    public int ProductID;
    public String GoodsID;
    public int GoodsNum;
    public String SupplyOrganID;
    public String SellerID;
    public String BusiOrgId;

    @Override
    public String method() {
        return "AddCart";
    }

    @Override
    public String service() {
        return "/api/order_api";
    }
}
