package com.elvelin.framework.webservices.res;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * GetZoneType reply: the sale types (order zones) the user may order in.
 */
public class SaleTypesRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<Type> TypeList;
    }

    public static class Type implements Serializable {
        public String TypeName;
        public int Type;
    }
}
