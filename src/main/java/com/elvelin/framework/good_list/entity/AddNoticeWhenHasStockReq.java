package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.util2.Req;

/**
 * Asks to be told when the goods are in stock (AddArrivalNotice, as ui22's request).
 */
public class AddNoticeWhenHasStockReq implements Req {
    public AddNoticeWhenHasStockReq(GoodsListRes.Good good) {
        ProductID = good.ProductID;
        GoodsID = good.GoodsID;
        Goodsname = good.Goodsname;
    }

    public int ProductID;
    public String GoodsID;
    public String Goodsname;

    @Override
    public String method() {
        return "AddArrivalNotice";
    }

    @Override
    public String service() {
        return "/api/order_api";
    }
}
