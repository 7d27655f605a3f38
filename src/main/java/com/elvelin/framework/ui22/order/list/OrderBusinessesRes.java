package com.elvelin.framework.ui22.order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of OrderBusinessesReq: the businesses the order list can be filtered by.
 */
public class OrderBusinessesRes extends BaseResponse {
    public List<Business> Data;

    public static class Business implements Serializable {
        /**
         * Shown name.
         */
        public String Text;
        /**
         * Id sent as BusiOrganId in GetOrderListV2.
         */
        public String value;
    }
}
