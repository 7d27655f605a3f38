/*
 * Wraps OrderDetailModel; distinct from the same-named myshop reply, which wraps
 * NewOrderDetailEntity.
 */
package com.elvelin.framework.order.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderDetailModel;

/**
 * Reply of GetOrderDetail.
 */
public class OrderDetailResponse extends BaseResponse {
    public OrderDetailModel Data;
}
