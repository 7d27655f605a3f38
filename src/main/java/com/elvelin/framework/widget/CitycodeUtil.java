package com.elvelin.framework.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The names shown on CityPicker's three wheels and, index for index, their codes: each getter
 * of names also refills the matching code list.
 */
public class CitycodeUtil {
    private static CitycodeUtil singleton;
    private final ArrayList<String> province_list_code = new ArrayList<>();
    private final ArrayList<String> city_list_code = new ArrayList<>();
    private final ArrayList<String> couny_list_code = new ArrayList<>();

    public static synchronized CitycodeUtil getSingleton() {
        if (singleton == null) {
            singleton = new CitycodeUtil();
        }
        return singleton;
    }

    public ArrayList<String> getProvince(List<Cityinfo> provinces) {
        return names(provinces, province_list_code);
    }

    /** The cities of the province with this code. */
    public ArrayList<String> getCity(HashMap<String, List<Cityinfo>> cities, String provinceCode) {
        return names(cities.get(provinceCode), city_list_code);
    }

    /** The counties of the city with this code. */
    public ArrayList<String> getCouny(HashMap<String, List<Cityinfo>> counties, String cityCode) {
        return names(counties.get(cityCode), couny_list_code);
    }

    public ArrayList<String> getProvince_list_code() {
        return province_list_code;
    }

    public ArrayList<String> getCity_list_code() {
        return city_list_code;
    }

    public ArrayList<String> getCouny_list_code() {
        return couny_list_code;
    }

    private static ArrayList<String> names(List<Cityinfo> list, ArrayList<String> codes) {
        ArrayList<String> names = new ArrayList<>();
        codes.clear();
        if (list != null) {
            for (Cityinfo info : list) {
                names.add(info.getCity_name());
                codes.add(info.getId());
            }
        }
        return names;
    }
}
