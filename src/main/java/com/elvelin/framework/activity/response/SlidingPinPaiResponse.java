/*
 * Data is a plain list of brand entities, in the order of the reply.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetCatalogBrand 的返回：一个分类下的品牌列表。
 */
public class SlidingPinPaiResponse extends BaseResponse {
    public List<SlidingpinpaiEntity> Data;
}
