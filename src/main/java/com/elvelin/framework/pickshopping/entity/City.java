package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * A chosen city: its region code and name.
 */
public class City implements Serializable {
    public String City;
    public String CityName;

    public City(String code, String name) {
        City = code;
        CityName = name;
    }
}
