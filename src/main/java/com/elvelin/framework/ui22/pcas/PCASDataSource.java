/*
 * Adds a fourth level, streets keyed by province, city and area ids, to the area-capable source.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface PCASDataSource extends PCADataSource {
    MutableLiveData<List<Loc>> getStreets(String provinceId, String cityId, String areaId);
}
