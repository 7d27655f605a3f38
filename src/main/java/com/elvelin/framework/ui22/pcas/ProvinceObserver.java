/*
 * This is the first step of restoring a preset selection. It holds every level's preset index
 * along with the data source and view model, and the later observers in the chain reach all of
 * these through it. When the province list arrives it publishes the province at provinceIndex. If
 * a city index is set and the source can load cities, it requests that province's cities through a
 * CityObserver.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

class ProvinceObserver implements Observer<List<LocDataSource.Loc>> {
    final MutableLiveData<List<LocDataSource.Loc>> provinces;
    final int provinceIndex;
    /**
     * A negative cityIndex, areaIndex or streetIndex stops the chain before that level.
     */
    final int cityIndex;
    final LocDataSource dataSource;
    final int areaIndex;
    final int streetIndex;
    final PcasViewModel viewModel;

    public ProvinceObserver(PcasViewModel viewModel, MutableLiveData<List<LocDataSource.Loc>> provinces, int provinceIndex, int cityIndex, LocDataSource dataSource, int areaIndex, int streetIndex) {
        this.viewModel = viewModel;
        this.provinces = provinces;
        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;
        this.dataSource = dataSource;
        this.areaIndex = areaIndex;
        this.streetIndex = streetIndex;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        // The province LiveData can be shared by all callers, so detaching stops later updates
        // from applying the selection again.
        viewModel.provinceList.removeSource(provinces);
        LocDataSource.Loc pvc = locs != null && locs.size() > provinceIndex ? locs.get(provinceIndex) : null;
        viewModel.selectedLoc = pvc;
        viewModel.provinceList.setValue(pvc);
        if (cityIndex >= 0 && dataSource instanceof PCDataSource) {
            if (pvc != null) {
                MutableLiveData<List<LocDataSource.Loc>> cityResult = ((PCDataSource) dataSource).getCites(pvc.getCode());
                viewModel.cityList.addSource(cityResult, new CityObserver(this, cityResult, pvc));
            }
        }
    }
}
