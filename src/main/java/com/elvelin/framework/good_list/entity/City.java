/*
 * A serializable city entry that exposes its cityID and cityName as the code/name pair required by
 * LocDataSource.Loc.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;

public class City implements Serializable,LocDataSource.Loc {
    public String cityID;
    public String cityName;

    @Override
    public String getCode() {
        return cityID;
    }

    @Override
    public String getName() {
        return cityName;
    }
}
