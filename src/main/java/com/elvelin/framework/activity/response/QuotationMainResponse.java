/*
 * Data is a plain list of group entities, one entry for each brand group.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetCatalogBrand 的返回：一个分类下的品牌分组（名称、图、品牌号），商品另取。
 */
public class QuotationMainResponse extends BaseResponse {
    public List<QuotationMainEntity> Data;
}
