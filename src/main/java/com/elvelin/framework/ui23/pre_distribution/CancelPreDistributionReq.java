/*
 * Describes the CancelYfhOrder call on the pre-distribution API: the given goods, each a PKID with
 * a cancel quantity, are wrapped in a Param and a CommonRes comes back.
 */
package com.elvelin.framework.ui23.pre_distribution;

import com.elvelin.framework.http.response.CommonRes;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class CancelPreDistributionReq extends BaseRequest<CommonRes> {

    public CancelPreDistributionReq(List<Param.Good> good) {
        super(ApiConstants.PRE_DISTRIBUTION_API, "CancelYfhOrder", new Param(good), CommonRes.class);
    }

    public static class Param implements Serializable{

        List<Good> Goods;

        public Param(List<Good> goods) {
            this.Goods = goods;
        }

        public static class Good implements Serializable {
            String PKID;
            int CancelQty;

            /**
             * Takes the PKID first and the quantity second; CheckPreDistributionReq.Good takes
             * them in the other order.
             */
            public Good(String PKID, int cancelQty) {
                this.PKID = PKID;
                CancelQty = cancelQty;
            }
        }
    }
}
