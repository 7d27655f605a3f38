/*
 * Supplies a two-level province and city picker from a single request. The constructor sends the
 * request, flags loading until the reply arrives and publishes the province list on success. City
 * lists are then read out of the stored provinces without further requests. getInstance lazily
 * creates one shared instance, so the request runs once unless the static field is replaced.
 */
package com.elvelin.framework.ui22.pcas.datasource.provincecity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.PCDataSource;

import java.util.ArrayList;
import java.util.List;

import api.ProvinceCitiesReq;
import request.RequestSender;

public class ProvinceCitiesDataSource implements PCDataSource {
	public MutableLiveData loading = new MutableLiveData();
	public MutableLiveData provinces = new MutableLiveData();

	public ProvinceCitiesDataSource() {
		loading.setValue(true);
		RequestSender.send(new ProvinceCitiesReq()).observe(new Observer<ProvinceCitiedRes>() {
			@Override
			public void onChanged(ProvinceCitiedRes provinceCitiedRes) {
				// Loading is cleared before the success check, so a null or failed reply ends the
				// loading state but leaves provinces without a value.
				loading.setValue(false);
				if (provinceCitiedRes != null && provinceCitiedRes.isSuccess()) {
					provinces.setValue(new ArrayList(provinceCitiedRes.Data.provinces));
				}
			}
		});
	}

	public static ProvinceCitiesDataSource instance;

	public static ProvinceCitiesDataSource getInstance() {
		if (instance == null) instance = new ProvinceCitiesDataSource();
		return instance;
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
	public MutableLiveData getCites(String provinceCode) {
		// Reads the province list published by the constructor's reply. Codes are province names,
		// so provinceCode must equal a provinceName; the returned LiveData already holds a copy of
		// that province's cities, or null when no name matches.
		List<LocDataSource.Loc> list = (List<LocDataSource.Loc>) provinces.getValue();
		MutableLiveData cities = new MutableLiveData();
		for (LocDataSource.Loc loc : list) {
			if (loc.getCode().equals(provinceCode)) {
				ProvinceCitiedRes.Province provinceCited = (ProvinceCitiedRes.Province) loc;
				cities.setValue(new ArrayList(provinceCited.citys));
				return cities;
			}
		}
		cities.setValue(null);
		return cities;
	}
}
