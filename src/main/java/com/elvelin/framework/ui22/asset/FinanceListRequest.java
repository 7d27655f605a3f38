/*
 * Describes the finance service's GetFinanceListV2 call, with no parameters, answered as
 * AssetInfoRes.
 */
package com.elvelin.framework.ui22.asset;

import config.ApiConstants;
import request.BaseRequest;

public class FinanceListRequest extends BaseRequest {
	public FinanceListRequest() {
		super(ApiConstants.FINANCE_SERVICE, "GetFinanceListV2", null, AssetInfoRes.class);
	}
}
