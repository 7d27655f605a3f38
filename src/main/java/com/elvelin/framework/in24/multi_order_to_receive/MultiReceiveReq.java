/*
 * Builds the GetBatchOrderDetailV2 request on BATCH_ORDER_DETAIL_API, sending the order identifier
 * items as Param.OrderParas and parsing the reply as MultiReceiveRes. Item and Param are also used
 * for the PDF preview request.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

/**
 * 多单签收 数据详情
 */
public class MultiReceiveReq extends BaseRequest {

	public MultiReceiveReq( List<Item> orderParas) {
		super(ApiConstants.BATCH_ORDER_DETAIL_API, "GetBatchOrderDetailV2",
				new Param(orderParas), MultiReceiveRes.class);
	}

	public static class Param implements Serializable{

		List<Item> OrderParas;// 数组	该次配送中所有的订单信息
		
		public Param(List<Item> OrderParas) {
			this.OrderParas = OrderParas;
		}
	}

	public static class Item implements Serializable{

		String VipOrderId;
		String SapOrderId;
		String LosOrderId;

		/**
		 * Arguments map by position: first to VipOrderId, second to SapOrderId, third to
		 * LosOrderId.
		 */
		public Item(String meno, String losMemo, String saldocno) {
			VipOrderId = meno;
			SapOrderId = losMemo;
			LosOrderId = saldocno;
		}
	}

}
