/*
 * Base contract for the location sources the picker reads: Loc items with a name and code, the
 * province list, a loading flag and the source type codes.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface LocDataSource {
    interface Loc {
        String getName();
        String getCode();
    }

    MutableLiveData<List<Loc>> getProvinces();

    MutableLiveData<Boolean> getLoading();

    int TYPE_BANK = 1;
    int TYPE_YQZ = 2;
    int TYPE_REG = 3;
}
