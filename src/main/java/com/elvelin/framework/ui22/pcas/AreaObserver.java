/*
 * Handles the area list that arrives while the view model restores a preset selection. It stops
 * listening to that one request and publishes the area at the preset index. If a street index is
 * set and the source can load streets, it requests the streets for the chosen province, city and
 * area, and chains a StreetObserver to them.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

class AreaObserver implements Observer<List<LocDataSource.Loc>> {
    final MutableLiveData<List<LocDataSource.Loc>> areas;
    final LocDataSource.Loc city;
    final CityObserver cityObserver;

    public AreaObserver(CityObserver cityObserver, MutableLiveData<List<LocDataSource.Loc>> areaResult, LocDataSource.Loc ct) {
        this.cityObserver = cityObserver;
        this.areas = areaResult;
        this.city = ct;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        // Removing the source first means this request applies the preset index once only.
        cityObserver.provinceObserver.viewModel.areaList.removeSource(areas);
        // A null list or an index past the end gives null, for example areaIndex 3 with 3 areas,
        // and the chain ends here.
        LocDataSource.Loc ara = locs != null && locs.size() > cityObserver.provinceObserver.areaIndex ? locs.get(cityObserver.provinceObserver.areaIndex) : null;
        cityObserver.provinceObserver.viewModel.selectedLoc = ara;
        cityObserver.provinceObserver.viewModel.areaList.setValue(ara);
        if (ara != null && cityObserver.provinceObserver.streetIndex >= 0 && cityObserver.provinceObserver.dataSource instanceof PCASDataSource) {
            MutableLiveData<List<LocDataSource.Loc>> streetResult = ((PCASDataSource) cityObserver.provinceObserver.dataSource).getStreets(cityObserver.province.getCode(), city.getCode(), ara.getCode());
            cityObserver.provinceObserver.viewModel.streetList.addSource(streetResult, new StreetObserver(this, streetResult));
        }
    }
}
