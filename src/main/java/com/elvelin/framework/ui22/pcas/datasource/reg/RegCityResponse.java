/*
 * Maps the city reply: Data lists entries exposing CITY as the location code and CITYTEXT as the
 * displayed name, which RegDataSource caches per province.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

public class RegCityResponse extends BaseResponse {
	public List<City> Data;

	public static class City implements Serializable, LocDataSource.Loc {
		public String CITY;
		public String CITYTEXT;

		@Override
		public String getCode() {
			return CITY;
		}

		@Override
		public String getName() {
			return CITYTEXT;
		}
	}
}
