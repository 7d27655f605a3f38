/*
 * Adds a third level to the province-city source: areas looked up by province and city ids.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface PCADataSource extends PCDataSource {
    MutableLiveData<List<Loc>> getAreas(String provinceId, String cityId);
}
