/*
 * Adds a second level to the location source: the cities of a given province id.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface PCDataSource extends LocDataSource {
    MutableLiveData<List<Loc>> getCites(String provinceId);
}
