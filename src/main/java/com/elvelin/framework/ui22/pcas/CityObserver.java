/*
 * This is the second step of restoring a preset selection. When the chosen province's city list
 * arrives, it publishes the city at the preset index to cityList and selectedLoc. If an area index
 * is set and the source can load areas, it requests that city's areas and chains an AreaObserver.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

class CityObserver implements Observer<List<LocDataSource.Loc>> {
    final MutableLiveData<List<LocDataSource.Loc>> cities;
    final LocDataSource.Loc province;
    final ProvinceObserver provinceObserver;

    public CityObserver(ProvinceObserver provinceObserver, MutableLiveData<List<LocDataSource.Loc>> cityResult, LocDataSource.Loc pvc) {
        this.provinceObserver = provinceObserver;
        this.cities = cityResult;
        this.province = pvc;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        // This observer detaches from its single request so that later changes to it don't apply
        // the preset index again.
        provinceObserver.viewModel.cityList.removeSource(cities);
        // A null list or an index past the end, such as cityIndex 4 with 3 cities, gives null, and
        // the chain stops.
        LocDataSource.Loc ct = locs != null && locs.size() > provinceObserver.cityIndex ? locs.get(provinceObserver.cityIndex) : null;
        provinceObserver.viewModel.selectedLoc = ct;
        provinceObserver.viewModel.cityList.setValue(ct);
        if (ct != null && provinceObserver.areaIndex >= 0 && provinceObserver.dataSource instanceof PCADataSource) {
            MutableLiveData<List<LocDataSource.Loc>> areaResult = ((PCADataSource) provinceObserver.dataSource).getAreas(province.getCode(), ct.getCode());
            provinceObserver.viewModel.areaList.addSource(areaResult, new AreaObserver(this, areaResult, ct));
        }
    }
}
