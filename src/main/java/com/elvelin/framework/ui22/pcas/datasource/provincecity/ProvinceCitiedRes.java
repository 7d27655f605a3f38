/*
 * Describes the province-and-city reply: Data wraps a list of Province entries, each holding its
 * name and a list of City entries. Both entry types serve as list-dialog items and as location
 * entries, and each returns its display name as its code, its name and its string form, so any
 * lookup by code compares names.
 */
package com.elvelin.framework.ui22.pcas.datasource.provincecity;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.widget.ListBottomDialog;

import java.io.Serializable;
import java.util.List;

public class ProvinceCitiedRes extends BaseResponse implements Serializable {
	public ProvinceCitiedData Data;

	public static class ProvinceCitiedData implements Serializable {
		public List<Province> provinces;
	}

	public static class Province implements Serializable, ListBottomDialog.Item, LocDataSource.Loc {
		public String provinceName;
		public List<City> citys;


		@Override
		public String toString() {
			return provinceName;
		}

		@Override
		public String getCode() {
			return provinceName;
		}

		@Override
		public String getName() {
			return provinceName;
		}
	}

	public static class City implements Serializable, ListBottomDialog.Item, LocDataSource.Loc {
		public String citysName;

		@Override
		public String toString() {
			return citysName;
		}

		@Override
		public String getCode() {
			return citysName;
		}

		@Override
		public String getName() {
			return citysName;
		}
	}
}
