/*
 * Request for the recharge order list on the recharge service, sent with no parameters and read as
 * RechargeOrderListResponse.
 */
package com.elvelin.framework.ui22.charge;

import com.elvelin.framework.rechargeRecord.response.RechargeOrderListResponse;

import config.ApiConstants;
import request.BaseRequest;

public class RechargeOrderListRequest extends BaseRequest {

	public RechargeOrderListRequest() {
		super(ApiConstants.RECHARGE_SERVICE, ApiConstants.GET_RECHARGE_ORDER_LIST, null, RechargeOrderListResponse.class);
	}
}
