/*
 * Data is directly a list of item entities, the same type FindGoodsAdapter displays.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetMyGoodsList 的返回：为用户推荐的商品。
 */
public class FindGoodsResponse extends BaseResponse {
    public List<QuotationMainEntity.QutationItemEntity> Data;
}
