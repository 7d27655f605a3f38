/*
 * Maps the province reply: Data lists entries exposing REGIO as the location code and REGIOTEXT as
 * the displayed name, which RegDataSource publishes as its province list.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

public class RegProvinceResponse extends BaseResponse {
	public List<Province> Data;

	public static class Province implements Serializable, LocDataSource.Loc {
		public String REGIO;
		public String REGIOTEXT;

		@Override
		public String getCode() {
			return REGIO;
		}

		@Override
		public String getName() {
			return REGIOTEXT;
		}
	}
}
