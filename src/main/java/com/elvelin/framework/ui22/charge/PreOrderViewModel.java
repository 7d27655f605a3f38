/*
 * Holds the state of a pre-deposit screen for one order: it fetches the selectable amounts, keeps
 * the chosen amount, and submits a pre-order for that amount. A successful submission that returns
 * an order id is published as an ActionEvent carrying that id and the amount string, and
 * submitting stops a second send while one is pending.
 */
package com.elvelin.framework.ui22.charge;

import android.app.Application;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.rechargeRecord.entity.RechargeMoneyEntity;
import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeMoneyRespone;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PreOrderViewModel extends BaseViewModel {
	// 充值商家
	public MediatorLiveData<RechargetOrderListEntity> order;
	// 充值金额列表
	public MediatorLiveData<List<BigDecimal>> moneyList;
	// 选中的充值金额
	public MediatorLiveData<BigDecimal> amount;
	// 是否提交中
	public MediatorLiveData<Boolean> submitting;

	public PreOrderViewModel(Application app, RechargetOrderListEntity order) {
		super(app);
		this.order = new MediatorLiveData<>();
		this.moneyList = new MediatorLiveData<>();
		this.amount = new MediatorLiveData<>();
		this.submitting = new MediatorLiveData<>();

		this.order.setValue(order);
		RequestSender.send(new RechargeMoneyRequest())
				.bindTo(this.moneyList, new Observer<RechargeMoneyRespone>() {
					public void handleMoneyList(RechargeMoneyRespone response) {
						if (response == null || !response.isSuccess()) return;

						// A successful response without data clears the list, while a failed one
						// keeps the previous list; each Money string becomes a BigDecimal in the
						// server's order.
						if (response.Data == null) {
							moneyList.setValue(null);
							return;
						}
						List<BigDecimal> ms = new ArrayList<>(response.Data.size());
						for (RechargeMoneyEntity it : response.Data) {
							ms.add(DecimalUtil.parseDecimal(it.Money));
						}
						moneyList.setValue(ms);
					}

					@Override
					public void onChanged(RechargeMoneyRespone value) {
						handleMoneyList(value);
					}
				});
	}

	// 提交预存
	public void submitPreOrder(String remark) {
		if (Boolean.TRUE.equals(this.submitting.getValue())) return;
		this.submitting.setValue(true);

		// Both amount and order must be set before calling, or this line or the request below
		// throws NullPointerException. toPlainString avoids exponent form: an amount held as 1E+2
		// is sent as 100.
		final String amount = this.amount.getValue().toPlainString();

		RequestSender.send(new SavePreOrderReq(this.order.getValue().ORDERID, amount, remark))
				.bindTo(this.getActionEvent(), new Observer<SavePreOrderRes>() {
					public void handleResult(SavePreOrderRes response) {
						// Cleared before any check, so a failed or rejected submission can be
						// retried.
						submitting.setValue(false);
						if (response == null || !response.isSuccess()) return;

						SavePreOrderRes.Data data = response.Data;
						if (data == null) return;

						// A rejected submission shows the server's message instead of raising an
						// event.
						if (!data.result) {
							ToastUtil.showMessage(data.msg);
							return;
						}
						if (StringUtil.isNotEmpty(data.OrderID)) {
							PreOrderViewModel.this.setActionEvent(
									ActionEvent.of(new Pair<>(response.Data.OrderID, amount)));
						}
					}

					@Override
					public void onChanged(SavePreOrderRes value) {
						handleResult(value);
					}
				});
	}

}
