/*
 * Request body for the two finance queries: the seller's business org and, for each cart line, the
 * product, goods id, quantity and price, copied from ProductCartInfoEntity.
 */
package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Parameter of GetFirstFinance and GetUseFinance: the business organ and the goods of the order.
 */
public class GetExtraAmountReqParam implements Serializable {
    public String BusiOrgId;
    public List<GetExtraAmountReqGood> Goods;

    public GetExtraAmountReqParam(String busiOrgId, List<GetExtraAmountReqGood> goods) {
        BusiOrgId = busiOrgId;
        Goods = goods;
    }

    /**
     * One order line reduced to the fields the finance queries need.
     */
    public static class GetExtraAmountReqGood implements Serializable {
        public int ProductID;
        public String GoodsID;
        public int Number;
        public double SellPrice;

        /**
         * Copies the values at construction; later changes to the cart entity do not reach this
         * request.
         */
        public GetExtraAmountReqGood(ProductCartInfoEntity entity) {
            ProductID = entity.ProductID;
            GoodsID = entity.GoodsID;
            Number = entity.Number;
            SellPrice = entity.SellPrice;
        }
    }
}
