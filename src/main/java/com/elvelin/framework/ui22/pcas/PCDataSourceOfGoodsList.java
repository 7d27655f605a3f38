/*
 * Serves provinces and their cities from an in-memory list of goods-list Province entries. It is
 * Serializable so the selection dialog can receive it through its Bundle arguments. Each call
 * wraps a fresh list in a new LiveData that already holds its value, so observers get the result
 * at once, and loading is always reported as false.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.good_list.entity.Province;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PCDataSourceOfGoodsList implements PCDataSource,Serializable {

    ArrayList<Province> provincesWithCities;

    public PCDataSourceOfGoodsList(ArrayList<Province> provinces) {
        this.provincesWithCities = provinces;
    }

    @Override
    public MutableLiveData<List<LocDataSource.Loc>> getCites(String provinceId) {
        MutableLiveData<List<LocDataSource.Loc>> res = new MutableLiveData<>();
        // Stays null, not empty, when the list is null or empty or no province id matches; the
        // first matching province wins.
        ArrayList<LocDataSource.Loc> locs = null;
        if (provincesWithCities != null && provincesWithCities.size() > 0) {
            for (Province prov : provincesWithCities) {
                if (prov.provinceID.equals(provinceId)) {
                    locs = new ArrayList<>(prov.cityData);
                    break;
                }
            }
        }
        res.setValue(locs);
        return res;
    }



    @Override
    public MutableLiveData<Boolean> getLoading() {
        MutableLiveData<Boolean> res = new MutableLiveData<>();
        res.setValue(false);
        return res;
    }

    @Override
    public MutableLiveData<List<LocDataSource.Loc>> getProvinces() {
        MutableLiveData<List<LocDataSource.Loc>> res = new MutableLiveData<>();
        // A null source list yields null; otherwise the provinces are copied into a new list, so
        // changes to the returned list do not reach the stored one.
        ArrayList<LocDataSource.Loc> locs = null;
        if (provincesWithCities != null) {
            locs = new ArrayList<>(provincesWithCities);
        }
        res.setValue(locs);
        return res;
    }

}
