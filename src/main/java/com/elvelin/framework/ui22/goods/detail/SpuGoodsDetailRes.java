/*
 * Response body for the SPU detail request, extending BaseResponse. Data carries the seller and
 * org identifiers, names, the SPU image, the SKU list, specifications and freight options, and it
 * is Serializable.
 */
package com.elvelin.framework.ui22.goods.detail;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SpuGoodsDetailRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String SellerId;
        public String BusiOrgId;
        public String BusiOrgName;
        public int GoodsId;
        public String GoodsName;
        public String SpuImage;
        public List<SkuDetailEntity> ProductInfoList;
        public List<SkuParam> SpecificationList;
        /**
         * Package-private, so only same-package code such as the detail activity reads it.
         */
        List<NewGoodsDetailEntity.NewFreight> FreightList;

    }

}
