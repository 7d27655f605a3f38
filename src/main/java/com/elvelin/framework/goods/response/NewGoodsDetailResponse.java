/*
 * Wraps the goods detail entity in Data under the shared Code and Message fields.
 */
package com.elvelin.framework.goods.response;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.http.BaseResponse;

/** Reply of GetGoodsDetail. */
public class NewGoodsDetailResponse extends BaseResponse {
    public NewGoodsDetailEntity Data;
}
