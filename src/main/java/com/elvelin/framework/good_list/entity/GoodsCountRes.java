/*
 * Reply of GetGoodsCount; Data.number is boxed and may be null, so check before unboxing.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.http.BaseResponse;

/**
 * GetGoodsCount 的返回：符合条件的商品数量。
 */
public class GoodsCountRes extends BaseResponse {
    public Data Data;

    public static class Data {
        public Integer number;
    }
}
