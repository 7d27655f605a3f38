/*
 * Prepares the confirmed orders for signing or rejection and submits them. The constructor splits
 * each order's first ClNo into three identifier parts, builds a flat display list and seeds a
 * default quantity per goods item. submit builds either a PDF preview request or a rejection
 * request from those parts and the maps it is given. It reports success as an ActionEvent carrying
 * the batch flag, the returned contenturl and the sent parameters.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.order.entity.OrderDetailData2;
import com.elvelin.framework.order.entity.OrderGoodsInfoModel;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import request.BaseRequest;
import request.RequestSender;

/**
 * 多单签收：提交签收或拒收请求
 */
public class MultiReceiveViewModel extends BaseViewModel {
	public List orders;
	public MutableLiveData<List<Object>> orderData = new MutableLiveData();

	public MutableLiveData<Boolean> submitting = new MutableLiveData();

	/**
	 * The submit path reads the pendingMap and qtyMap passed as its arguments, which shadow these
	 * fields.
	 */
	public SimpleArrayMap pendingMap = new SimpleArrayMap();
	// 为订单明细填写的待接收数量：OrderGoodsInfoModel -> Integer（初始为全部待接收数量）
	public SimpleArrayMap qtyMap = new SimpleArrayMap();

	public List clNoParts;

	public MultiReceiveViewModel(@NonNull Application application, List list) {
		super(application);

		orders = list;

		// Holds each order's ClNo parts by index, so position i matches position i of orders when
		// requests are built.
		clNoParts = new ArrayList(list.size());
		List data = new ArrayList();

		for (OrderDetailData2 order : (List<OrderDetailData2>) list) {
			// Each order needs at least one ToBeReceived item, and its first ClNo needs at least
			// three dash-separated parts. For example, "A-B-C" puts "C" in the display list and
			// keeps {"A","B","C"}; fewer parts throw here.
			String[] clNoPart = order.ToBeReceived.get(0).ClNo.split("-");
			// orderData is flat: one String header per order, followed by that order's goods
			// objects.
			data.add(clNoPart[2]);
			clNoParts.add(clNoPart);
			for (OrderGoodsInfoModel goods : order.ToBeReceived) {
				data.add(goods);
				qtyMap.put(goods, DecimalUtil.parseIntSafe(goods.Qty));
			}
		}
		orderData.setValue(data);

		submitting.setValue(Boolean.FALSE);
	}

	public void submit(final boolean batch, SimpleArrayMap pendingMap, SimpleArrayMap qtyMap) {
		final BaseRequest req = prepareRequest(batch, pendingMap, qtyMap);

		this.submitting.setValue(Boolean.TRUE);
		RequestSender.send(req).observeResult(getLifecycleOwner(), new Observer<MultiReceive2Res>() {
			@Override
			public void onChanged(MultiReceive2Res res) {
				// The submitting flag is cleared before any check, so it also resets when the
				// request fails or returns no data.
				submitting.setValue(Boolean.FALSE);
				if (res == null || !res.isSuccess()||res.Data==null) {return;}

				// A reply whose result is false shows its msg and sends no event.
				if (!res.Data.result){
					ToastUtil.showMessage(res.Data.msg);
					return;
				}

				// 重置
				if (req instanceof MultiOrderToReceiceDenyReq) {
					// Before the params are handed on as the event payload, RejectionGoods is
					// cleared on each one, so receivers get only the order identity fields.
					for (MultiOrderToReceiceDenyReq.Param p : (List<MultiOrderToReceiceDenyReq.Param>) ((MultiOrderToReceiceDenyReq) req).param){
						p.RejectionGoods = null;
					}
				}

				// In batch mode the payload is the OrderParas item list; otherwise it is the
				// rejection request's param list.
				sendEvent(ActionEvent.of(batch, res.Data.contenturl, batch ? ((MultiReceiveReq.Param) req.param).OrderParas : req.param));
			}
		});
	}

	private BaseRequest prepareRequest(boolean batch, SimpleArrayMap pendingMap, SimpleArrayMap qtyMap) {
		// In batch mode only the three identifier parts per order go out, as a PDF preview
		// request. Otherwise each goods item carries its GoodsID, its pendingMap value and its
		// qtyMap value, and both maps are looked up by the goods object.
		if (batch) {
			final List<MultiReceiveReq.Item> items = new ArrayList(orders.size());
			for (int i = 0; i < orders.size(); i++) {
				final String[] clNoPart = (String[]) clNoParts.get(i);
				items.add(new MultiReceiveReq.Item(clNoPart[0], clNoPart[1], clNoPart[2]));
			}
			return new PreviewSignedPdfReq(items);
		} else {
			final List<MultiOrderToReceiceDenyReq.Param> items = new ArrayList(orders.size());
			for (int i = 0; i < orders.size(); i++) {
				final OrderDetailData2 order = (OrderDetailData2) orders.get(i);
				List<MultiOrderToReceiceDenyReq.Item> rejections = new ArrayList(order.ToBeReceived.size());
				for (OrderGoodsInfoModel goods : order.ToBeReceived) {
					rejections.add(new MultiOrderToReceiceDenyReq.Item(goods.GoodsID, (Integer) pendingMap.get(goods), (Integer) qtyMap.get(goods)));
				}

				final String[] clNoPart = (String[]) clNoParts.get(i);
				items.add(new MultiOrderToReceiceDenyReq.Param(clNoPart[0], clNoPart[1], clNoPart[2], rejections));
			}
			return new MultiOrderToReceiceDenyReq(items);
		}
	}

}
