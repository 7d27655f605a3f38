/*
 * Data is a plain list of catalog entities.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * GetCatalog 的返回：商品分类列表。
 */
public class SlidingResponse extends BaseResponse {
    public List<SlidingEntity> Data;
}
