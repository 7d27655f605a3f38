/*
 * Builds a GetCatalogBrand request to the goods API for one catalog ID, paired with
 * SlidingPinPaiResponse as its response type.
 */
package com.elvelin.framework.ui22.goods.classify;

import com.elvelin.framework.activity.response.SlidingPinPaiResponse;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

public class GetClassifyBrandReq extends BaseRequest {

    public GetClassifyBrandReq(String catId) {
        super(
                ApiConstants.GOODS_API,
                "GetCatalogBrand",
                new Param(catId),
                SlidingPinPaiResponse.class);
    }

    public static class Param implements Serializable {
        /**
         * Holds the catalog ID given to the constructor; Param is the request's parameter object.
         */
        public String CatalogID;

        public Param(String catalogID) {
            CatalogID = catalogID;
        }
    }
}
