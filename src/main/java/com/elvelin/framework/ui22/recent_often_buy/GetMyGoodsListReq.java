/*
 * Request for the GetMyGoodsList action on the goods endpoint, sent without parameters and read
 * back as GoodsListRes.
 */
package com.elvelin.framework.ui22.recent_often_buy;

import com.elvelin.framework.good_list.entity.GoodsListRes;

import config.ApiConstants;
import request.BaseRequest;

public class GetMyGoodsListReq extends BaseRequest {
    public GetMyGoodsListReq() {
        super(
                ApiConstants.goodsUrl,
                "GetMyGoodsList",
                null,
                GoodsListRes.class
        );
    }
}
