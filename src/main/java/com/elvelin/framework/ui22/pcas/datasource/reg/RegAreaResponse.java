/*
 * Maps the area reply: Data lists entries exposing COUNTRY as the location code and COUNTRYTEXT as
 * the displayed name, which RegDataSource caches per city.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

public class RegAreaResponse extends BaseResponse {
	public List<Area> Data;

	public static class Area implements Serializable, LocDataSource.Loc {
		public String COUNTRY;
		public String COUNTRYTEXT;

		@Override
		public String getCode() {
			return COUNTRY;
		}

		@Override
		public String getName() {
			return COUNTRYTEXT;
		}
	}
}
