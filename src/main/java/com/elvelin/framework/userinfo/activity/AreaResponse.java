package com.elvelin.framework.userinfo.activity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** Reply listing areas (districts); AreaAdapter shows each AreaName. */
public class AreaResponse extends BaseResponse {
    public List<AreaEntity> Data;

    public static class AreaEntity implements Serializable {
        public String AreaName;
    }
}
