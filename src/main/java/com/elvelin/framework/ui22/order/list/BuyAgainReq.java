/*
 * Builds the AddRangeCart request for the order API from one order number, which Param holds in
 * its package-private ORDERID field; the reply type is BaseResponse.
 */
package com.elvelin.framework.ui22.order.list;

import androidx.annotation.NonNull;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class BuyAgainReq extends BaseRequest<BaseResponse> {
	public BuyAgainReq(@NonNull String orderNo) {
		super(ApiConstants.ORDER_API, "AddRangeCart", new Param(orderNo), BaseResponse.class);
	}

	public static class Param implements Serializable {
		String ORDERID;
		public Param(@NonNull String orderNo) {
			this.ORDERID = orderNo;
		}
	}
}
