/*
 * Wraps OrderDetailData; the GetOrderDetail reply instead uses OrderDetailResponse with
 * OrderDetailModel.
 */
package com.elvelin.framework.order.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderDetailData;

/**
 * Reply of GetOrderDetailV2.
 */
public class OrderDetailRes extends BaseResponse {
    public OrderDetailData Data;
}
