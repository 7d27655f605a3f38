/*
 * Reply body whose Data holds the provinces, each entry carrying only its name.
 */
package com.elvelin.framework.userinfo.activity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** Reply listing provinces; ProvinceAdapter shows each ProvinceName. */
public class ProvinceResponse extends BaseResponse {
    public List<ProvinceEntity> Data;

    /**
     * Serializable, so an entity can be put into an Intent or Bundle.
     */
    public static class ProvinceEntity implements Serializable {
        public String ProvinceName;
    }
}
