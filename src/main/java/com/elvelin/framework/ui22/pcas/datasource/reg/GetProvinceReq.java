/*
 * Builds the parameterless GetProvinceData request, answered by a RegProvinceResponse.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import config.ApiConstants;
import request.BaseRequest;

public class GetProvinceReq extends BaseRequest {
	public GetProvinceReq() {
		super(ApiConstants.baseUrl, "GetProvinceData", null, RegProvinceResponse.class);
	}

}
