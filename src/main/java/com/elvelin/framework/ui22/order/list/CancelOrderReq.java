/*
 * Builds the CancelOrder request for the order API. It carries only the order number, in Param's
 * package-private OrderNO field, and expects a BaseResponse reply.
 */
package com.elvelin.framework.ui22.order.list;

import androidx.annotation.NonNull;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 取消订单
 */
public class CancelOrderReq extends BaseRequest<BaseResponse> {
	public CancelOrderReq(@NonNull String orderNo) {
		super(ApiConstants.ORDER_API, "CancelOrder", new Param(orderNo), BaseResponse.class);
	}

	public static class Param implements Serializable {
		String OrderNO;
		public Param(@NonNull String OrderNo) {
			this.OrderNO = OrderNo;
		}
	}
}
