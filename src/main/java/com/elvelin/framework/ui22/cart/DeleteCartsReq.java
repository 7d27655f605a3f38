/*
 * Builds the DelCart request to the cart endpoint, sending a list of cart ids in Param.ID, and
 * reads the reply as a plain BaseResponse.
 */
package com.elvelin.framework.ui22.cart;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;

import request.BaseRequest;

public class DeleteCartsReq extends BaseRequest {
    public DeleteCartsReq(List<Long> cartIds) {
        super(ApiConstants.CART_URL, "DelCart", new Param(cartIds), BaseResponse.class);
    }

    public static class Param implements Serializable{
        public List<Long> ID;

        public Param(List<Long> id) {
            ID = id;
        }
    }
}
