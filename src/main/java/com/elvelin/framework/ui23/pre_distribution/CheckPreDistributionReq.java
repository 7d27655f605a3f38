/*
 * Describes the CheckYfhOrder call on the pre-distribution API, which sends the given goods inside
 * a Param and expects a CommonRes.
 */
package com.elvelin.framework.ui23.pre_distribution;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class CheckPreDistributionReq extends BaseRequest<CommonRes> {

    public CheckPreDistributionReq(List<Good> good) {
        super(ApiConstants.PRE_DISTRIBUTION_API, "CheckYfhOrder", new Param(good), CommonRes.class);
    }

    public static class Param implements Serializable{

        List<Good> Goods;

        public Param(List<Good> goods) {
            this.Goods = goods;
        }
    }

    /**
     * Unlike the cancel request's Good, this class is nested directly in the request, carries a
     * Price string, and its constructor takes the quantity first.
     */
    public static class Good implements Serializable {
        int CancelQty;
        String PKID;
        String Price;

        public Good(int cancelQty, String PKID, String price) {
            CancelQty = cancelQty;
            this.PKID = PKID;
            Price = price;
        }
    }
}
