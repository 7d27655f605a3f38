/*
 * A serializable province entry that exposes provinceID and provinceName as the Loc code/name pair
 * and holds its cities in cityData.
 */
package com.elvelin.framework.good_list.entity;

import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable,LocDataSource.Loc {
    public String provinceID;
    public String provinceName;
    public List<City> cityData;

    @Override
    public String getCode() {
        return provinceID;
    }

    @Override
    public String getName() {
        return provinceName;
    }
}
