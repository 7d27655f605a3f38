package com.elvelin.framework.goods.response;

import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/** The old cart screen's goods of one seller (a group of getcart_info's reply), read as goods details. */
public class NewTrolleyDetailResponse extends BaseResponse {
    public List<NewGoodsDetailEntity> Data;
}
