package com.elvelin.framework.pickshopping.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.pcas.LocDataSource;

import java.io.Serializable;
import java.util.List;

/**
 * A list of regions (province, city, area or street): each with its code and name.
 */
public class LocRes extends BaseResponse {
    public List<Loc> Data;

    public static class Loc implements Serializable, LocDataSource.Loc {
        public String Code;
        public String Name;

        public Loc() {
        }

        public Loc(String code, String name) {
            Code = code;
            Name = name;
        }

        @Override
        public String getName() {
            return Name;
        }

        @Override
        public String getCode() {
            return Code;
        }
    }
}
