/*
 * Reply listing cities by name; the consignee step also builds CityEntity rows from its bundled
 * area list.
 */
package com.elvelin.framework.userinfo.activity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** Reply listing cities; CityAdapter shows each CityName. */
public class CityResponse extends BaseResponse {
    /**
     * Each row's name is what the city spinner shows.
     */
    public List<CityEntity> Data;

    public static class CityEntity implements Serializable {
        public String CityName;
    }
}
