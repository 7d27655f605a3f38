/*
 * Maps the street reply: Data lists entries exposing STREET as the location code and STREETTEXT as
 * the displayed name, which RegDataSource caches per area.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

public class RegStreetResponse extends BaseResponse {
	public List<Street> Data;

	public static class Street implements Serializable, LocDataSource.Loc {
		public String STREET;
		public String STREETTEXT;

		@Override
		public String getCode() {
			return STREET;
		}

		@Override
		public String getName() {
			return STREETTEXT;
		}
	}
}
