/*
 * Serves a four-level province, city, area and street picker from separate requests. Provinces are
 * fetched once when the instance is built. Each lower level is fetched on demand and kept in a
 * cache keyed by its parent, so a repeated query is answered at once from memory. Every fetch sets
 * the shared loading flag and clears it when its reply arrives, and only successful replies are
 * cached or published. getInstance lazily creates one shared instance.
 */
package com.elvelin.framework.ui22.pcas.datasource.reg;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.ui22.pcas.PCASDataSource;

import java.util.ArrayList;
import java.util.List;

import request.RequestSender;

public class RegDataSource implements PCASDataSource {
	public MutableLiveData loading = new MutableLiveData();
	public MutableLiveData provinces = new MutableLiveData();
	/**
	 * Each cache is keyed by the parent value passed in: cities by province, areas by city alone
	 * and streets by area alone. An area or street lookup therefore ignores the higher levels when
	 * it hits the cache.
	 */
	public SimpleArrayMap cities = new SimpleArrayMap();
	public SimpleArrayMap areas = new SimpleArrayMap();
	public SimpleArrayMap streets = new SimpleArrayMap();

	public static RegDataSource instance;

	public static RegDataSource getInstance() {
		if (instance == null)
			instance = new RegDataSource();
		return instance;
	}

	public RegDataSource() {
		loading.setValue(true);
		RequestSender.send(new GetProvinceReq()).observe(new Observer<RegProvinceResponse>() {
			@Override
			public void onChanged(RegProvinceResponse response) {
				loading.setValue(false);
				if (response != null && response.isSuccess()) {
					provinces.setValue(new ArrayList(response.Data));
				}
			}
		});
	}

	@Override
	public MutableLiveData getLoading() {
		return loading;
	}

	@Override
	public MutableLiveData getProvinces() {
		return provinces;
	}

	@Override
	public MutableLiveData getCites(String province) {
		MutableLiveData result = new MutableLiveData();
		// On a cache hit the returned LiveData already holds the list. On a miss the caller gets
		// an empty LiveData that is filled when the reply arrives, and it stays empty if the reply
		// is null or unsuccessful.
		List citiesDatas = (List) cities.get(province);
		if (citiesDatas != null) {
			result.setValue(citiesDatas);
			return result;
		}
		loading.setValue(true);
		RequestSender.send(new GetCitiesReq(province)).observe(new Observer<RegCityResponse>() {
			@Override
			public void onChanged(RegCityResponse response) {
				loading.setValue(false);
				if (response != null && response.isSuccess()) {
					// This local list shadows the cache field, so the next line must name the
					// field as RegDataSource.this.cities.
					ArrayList cities = new ArrayList(response.Data);
					RegDataSource.this.cities.put(province, cities);
					result.setValue(cities);
				}
			}
		});
		return result;
	}

	@Override
	public MutableLiveData getAreas(String province, String city) {
		MutableLiveData result = new MutableLiveData();
		// Example: a first call with city C misses, sends GetAreasReq(province, C) and stores the
		// reply under C. A later call with C and any province returns that stored list.
		List areasDatas = (List) areas.get(city);
		if (areasDatas != null) {
			result.setValue(areasDatas);
			return result;
		}
		loading.setValue(true);
		RequestSender.send(new GetAreasReq(province, city)).observe(new Observer<RegAreaResponse>() {
			@Override
			public void onChanged(RegAreaResponse response) {
				loading.setValue(false);
				if (response != null && response.isSuccess()) {
					ArrayList areas2 = new ArrayList(response.Data);
					areas.put(city, areas2);
					result.setValue(areas2);
				}
			}
		});
		return result;
	}

	@Override
	public MutableLiveData getStreets(String province, String city, String area) {
		MutableLiveData result = new MutableLiveData();
		List streetsDatas = (List) streets.get(area);
		if (streetsDatas != null) {
			result.setValue(streetsDatas);
			return result;
		}
		loading.setValue(true);
		RequestSender.send(new GetStreetsReq(province, city, area)).observe(new Observer<RegStreetResponse>() {
			@Override
			public void onChanged(RegStreetResponse response) {
				loading.setValue(false);
				if (response != null && response.isSuccess()) {
					ArrayList streets2 = new ArrayList(response.Data);
					streets.put(area, streets2);
					result.setValue(streets2);
				}
			}
		});
		return result;
	}
}
