/*
 * Request that saves a pre-order on the recharge service, carrying the order id, the amount as a
 * plain decimal string and a remark in a Param, and read as SavePreOrderRes.
 */
package com.elvelin.framework.ui22.charge;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class SavePreOrderReq extends BaseRequest {

	public SavePreOrderReq(String orderID, String summmoney, String remark) {
		super(ApiConstants.RECHARGE_SERVICE, ApiConstants.SAVE_PRE_ORDER, new Param(orderID, summmoney, remark), SavePreOrderRes.class);
	}

	public static class Param implements Serializable {
		String OrderID;
		String SUMMMONEY;
		String REMARK;

		public Param(String orderID, String summmoney, String remark) {
			OrderID = orderID;
			SUMMMONEY = summmoney;
			REMARK = remark;
		}
	}
}
