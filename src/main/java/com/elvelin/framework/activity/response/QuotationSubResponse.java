/*
 * Data has the same shape as QuotationMainResponse, a list of group entities.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetProductList 的返回：一个品牌分组的一页商品（只用第一组的 List）。
 */
public class QuotationSubResponse extends BaseResponse {
    public List<QuotationMainEntity> Data;
}
