/*
 * Builds a BulkAddCart request to the cart API that carries a whole list of items at once. Its
 * mock response is a plain success.
 */
package com.elvelin.framework.ui22.goods.detail;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;

import request.BaseRequest;

public class AddToCart2Req extends BaseRequest {
    public AddToCart2Req(List<Param> list) {
        super(
                ApiConstants.CART_API,
                "BulkAddCart",
                (Serializable) list,
                BaseResponse.class);
    }

    @Override
    public BaseResponse mockResponse() {
        return BaseResponse.success();
    }

    public static class Param implements Serializable {
        /**
         * Set from the constructor's productSkuId argument, so it holds a SKU id and not a goods
         * id.
         */
        public int ProductID;
        public int GoodsID;
        public int GoodsNum;
        public String SupplyOrganID;
        public String SellerID;
        public String BusiOrgId;

        public Param(int productSkuId, int goodsId, int goodsNum, String supplyOrganID, String sellerID, String busiOrgId) {
            ProductID = productSkuId;
            GoodsID = goodsId;
            GoodsNum = goodsNum;
            SupplyOrganID = supplyOrganID;
            SellerID = sellerID;
            BusiOrgId = busiOrgId;
        }
    }
}
