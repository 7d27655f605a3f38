/*
 * Builds the AddCart request for the order API. The six constructor arguments are wrapped in a
 * Param, and BaseResponse is passed as the expected reply type.
 */
package com.elvelin.framework.ui22.order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class AddToCartReq extends BaseRequest<BaseResponse> {
	public AddToCartReq(int cartId, String skuId, int count, String supplyId, String supplyName, String businessId) {
		super(ApiConstants.ORDER_API, "AddCart", new Param(cartId, skuId, count, supplyId, supplyName, businessId), BaseResponse.class);
	}

	public static class Param implements Serializable {
		public int ProductID;
		public String GoodsID;
		public int GoodsNum;
		public String SupplyOrganID;
		public String SellerID;
		public String BusiOrgId;
		/**
		 * Copies arguments by position: cartId becomes ProductID, skuId GoodsID, count GoodsNum,
		 * supplyId SupplyOrganID, supplyName SellerID and businessId BusiOrgId. Argument order at
		 * the call site must match.
		 */
		public Param(int cartId, String skuId, int count, String supplyId, String supplyName, String businessId) {
			this.ProductID = cartId;
			this.GoodsID = skuId;
			this.GoodsNum = count;
			this.SupplyOrganID = supplyId;
			this.SellerID = supplyName;
			this.BusiOrgId = businessId;
		}
	}
}
