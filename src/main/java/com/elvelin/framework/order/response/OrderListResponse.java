package com.elvelin.framework.order.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderListModel;

import java.util.List;

/**
 * Reply of GetOrderList: one page of orders.
 */
public class OrderListResponse extends BaseResponse {
    public List<OrderListModel> Data;
}
