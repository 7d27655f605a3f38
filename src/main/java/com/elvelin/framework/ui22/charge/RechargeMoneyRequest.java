/*
 * Request for the selectable recharge amounts on the recharge service, sent with no parameters and
 * read as RechargeMoneyRespone.
 */
package com.elvelin.framework.ui22.charge;

import com.elvelin.framework.rechargeRecord.response.RechargeMoneyRespone;

import config.ApiConstants;
import request.BaseRequest;

public class RechargeMoneyRequest extends BaseRequest {

	public RechargeMoneyRequest() {
		super(ApiConstants.RECHARGE_SERVICE, ApiConstants.GET_RECHARGE_MONEY, null, RechargeMoneyRespone.class);
	}
}
