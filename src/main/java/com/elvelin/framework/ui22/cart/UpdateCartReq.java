/*
 * Builds the UpdateCart request to the cart endpoint, carrying one cart id and its new quantity in
 * Param. It reads the reply as a plain BaseResponse, and ShopCartCountUpdateService sends it for
 * each positive count.
 */
package com.elvelin.framework.ui22.cart;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;

import request.BaseRequest;

public class UpdateCartReq extends BaseRequest {
    public UpdateCartReq(long cartId, int number) {
        super(ApiConstants.CART_URL, "UpdateCart", new Param(cartId, number), BaseResponse.class);
    }

    public static class Param implements Serializable {
        public long ID;
        public int Number;

        public Param(long id, int number) {
            ID = id;
            Number = number;
        }
    }
}
