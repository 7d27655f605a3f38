package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A chosen area (district): its region code and name.
 */
public class Area implements Serializable {
    public String Area;
    public String AreaName;

    public Area(String code, String name) {
        Area = code;
        AreaName = name;
    }
}
