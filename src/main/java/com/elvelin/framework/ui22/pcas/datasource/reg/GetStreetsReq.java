/*
 * Builds the GetStreetData request against the base URL, passing province, city and area as its
 * parameter object, answered by a RegStreetResponse.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class GetStreetsReq extends BaseRequest {
	public GetStreetsReq(String province, String city, String area) {
		super(ApiConstants.baseUrl, "GetStreetData", new Param(province, city, area), RegStreetResponse.class);
	}

	public static class Param implements Serializable {
		String Province;
		String City;
		String Area;

		public Param(String province, String city, String area) {
			Province = province;
			City = city;
			Area = area;
		}
	}
}
