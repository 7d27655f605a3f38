/*
 * Builds the GetAreaData request against the base URL, sending the province and city as its
 * parameter object and expecting a RegAreaResponse in reply.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetAreasReq extends BaseRequest {
	public GetAreasReq(String province, String city) {
		super(ApiConstants.baseUrl, "GetAreaData", new Param(province, city), RegAreaResponse.class);
	}

	public static class Param implements Serializable {
		String Province;
		String City;

		public Param(String province, String city) {
			Province = province;
			City = city;
		}
	}
}
