/*
 * Batch order detail response: Data carries the OnlineOrder and PledgeOrder lists, which the
 * activity shows under its two tabs.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.entity.OrderDetailData2;

import java.io.Serializable;
import java.util.List;

/**
 * 多单签收列表
 */
public class MultiReceiveRes extends BaseResponse {
	public Data Data;


	public static class Data implements Serializable {
		public List<OrderDetailData2> OnlineOrder;// 数组	线上交货列表
		public List<OrderDetailData2> PledgeOrder;// 数组	交货列表
	}
}
