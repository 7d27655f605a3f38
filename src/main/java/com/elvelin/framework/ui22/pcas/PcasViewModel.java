/*
 * Holds the province, city, area and street selections of a picker, one LiveData per level, plus
 * cascadeResult, which carries the next list to show. On construction it can restore a preset
 * selection by chaining ProvinceObserver, CityObserver, AreaObserver and StreetObserver, each
 * picking the item at its index once its list loads. Separately, a CascadeListener watches all
 * four selections and loads the list for the first empty level.
 */
package com.elvelin.framework.ui22.pcas;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.util.LD;

import java.util.List;

public class PcasViewModel extends AndroidViewModel {
    public MediatorLiveData<LocDataSource.Loc> provinceList = new MediatorLiveData<>();
    public MediatorLiveData<LocDataSource.Loc> cityList = new MediatorLiveData<>();
    public MediatorLiveData<LocDataSource.Loc> areaList = new MediatorLiveData<>();
    public MediatorLiveData<LocDataSource.Loc> streetList = new MediatorLiveData<>();
    /**
     * Each observer in the restore chain overwrites this, so it ends on the deepest level reached,
     * or null if that level found nothing.
     */
    public LocDataSource.Loc selectedLoc;
    /**
     * first is the level, 0 to 3, of the list held in second.
     */
    public MediatorLiveData<androidx.core.util.Pair<Integer, List<LocDataSource.Loc>>> cascadeResult = new MediatorLiveData<>();

    public PcasViewModel(Application application, LocDataSource dataSource, int pcasLevel, int provinceIndex, int cityIndex, int areaIndex, int streetIndex) {
        super(application);

        // A negative provinceIndex means there is no preset; provinceList is set to null instead,
        // which the cascade reads as no province chosen.
        if (provinceIndex >= 0) {
            MutableLiveData<List<LocDataSource.Loc>> pvcResult = dataSource.getProvinces();
            provinceList.addSource(pvcResult, new ProvinceObserver(this,pvcResult,provinceIndex,cityIndex,dataSource,areaIndex,streetIndex));
        } else {
            provinceList.setValue(null);
        }

        // Whenever a selection changes, load the list for the first level that has no selection yet
        LD.merge(cascadeResult).observe4(provinceList,cityList,areaList,streetList,new CascadeListener(this,dataSource,pcasLevel));
    }

    public void clearAreasAndStreets() {
        areaList.setValue(null);
        streetList.setValue(null);
    }

    public void clearCitiesAndBelow() {
        cityList.setValue(null);
        areaList.setValue(null);
        streetList.setValue(null);
    }

    public void clearAll() {
        provinceList.setValue(null);
        cityList.setValue(null);
        areaList.setValue(null);
        streetList.setValue(null);
    }

    public void clearStreets() {
        streetList.setValue(null);
    }

    /**
     * Levels outside 0 to 3 are ignored. Levels below the changed one are not cleared here; the
     * clear methods do that.
     */
    public void setLevelSelection(int level, LocDataSource.Loc selectedLoc) {
        if (level == 0) {
            provinceList.setValue(selectedLoc);
        } else if (level == 1) {
            cityList.setValue(selectedLoc);
        } else if (level == 2) {
            areaList.setValue(selectedLoc);
        } else if (level == 3) {
            streetList.setValue(selectedLoc);
        }
    }
}
