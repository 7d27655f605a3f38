/*
 * Builds the GetCityData request against the base URL with the province as its only parameter,
 * answered by a RegCityResponse.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetCitiesReq extends BaseRequest {
	public GetCitiesReq(String province) {
		super(ApiConstants.baseUrl, "GetCityData", new Param(province), RegCityResponse.class);
	}

	public static class Param implements Serializable {
		String Province;

		public Param(String province) {
			Province = province;
		}
	}
}
