/*
 * This is the last step of restoring a preset selection. When the street list arrives it detaches
 * from that request, reads the preset index through the observer chain, and publishes the chosen
 * street to streetList and selectedLoc.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

class StreetObserver implements Observer<List<LocDataSource.Loc>> {
    final MutableLiveData<List<LocDataSource.Loc>> streets;
    final AreaObserver areaObserver;

    public StreetObserver(AreaObserver areaObserver, MutableLiveData<List<LocDataSource.Loc>> streetResult) {
        this.areaObserver = areaObserver;
        this.streets = streetResult;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        areaObserver.cityObserver.provinceObserver.viewModel.streetList.removeSource(streets);
        // A null list or an index beyond the list's size gives a null street.
        LocDataSource.Loc str = locs != null && locs.size() > areaObserver.cityObserver.provinceObserver.streetIndex ? locs.get(areaObserver.cityObserver.provinceObserver.streetIndex) : null;
        areaObserver.cityObserver.provinceObserver.viewModel.selectedLoc = str;
        areaObserver.cityObserver.provinceObserver.viewModel.streetList.setValue(str);
    }
}
