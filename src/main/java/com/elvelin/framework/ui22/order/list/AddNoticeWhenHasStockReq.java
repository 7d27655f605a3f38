/*
 * Builds the AddArrivalNotice request for the order API. The cart id, SKU id and title are packed
 * into a serializable Param as ProductID, GoodsID and Goodsname, and the reply is parsed as
 * BaseResponse.
 */
package com.elvelin.framework.ui22.order.list;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;

public class AddNoticeWhenHasStockReq extends BaseRequest<BaseResponse> {
	public AddNoticeWhenHasStockReq(int cartId, String skuId, String title) {
		super(ApiConstants.ORDER_API, "AddArrivalNotice", new Param(cartId, skuId, title), BaseResponse.class);
	}

	public static class Param implements Serializable {
		public int ProductID;
		public String GoodsID;
		public String Goodsname;

		public Param(int ProductID, String GoodsID, String Goodsname) {
			this.ProductID = ProductID;
			this.GoodsID = GoodsID;
			this.Goodsname = Goodsname;
		}
	}
}
