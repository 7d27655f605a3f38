/*
 * Fetches the recharge order list when created and holds the current list, the order the user
 * selected, and a loading flag for OnlineChargeActivity to observe.
 */
package com.elvelin.framework.ui22.charge;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeOrderListResponse;

import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

public class OnlineChargeViewModel extends BaseViewModel {
	public MediatorLiveData<Boolean> loading;
	public MediatorLiveData<List<RechargetOrderListEntity>> orders;
	public MediatorLiveData<RechargetOrderListEntity> selectedOrder;

	public OnlineChargeViewModel(@NonNull Application application) {
		super(application);

		this.loading = new MediatorLiveData<>();
		this.orders = new MediatorLiveData<>();
		this.selectedOrder = new MediatorLiveData<>();
		this.loadOrders();
	}

	public final void loadOrders() {
		// loading goes true before the request and back to false as soon as the handler runs,
		// whether or not the response succeeded; a failed or null response leaves orders as they
		// were.
		this.loading.setValue(true);
		RequestSender.send(new RechargeOrderListRequest())
				.bindTo(this.orders, new Observer<RechargeOrderListResponse>() {
					public void handleResponse(RechargeOrderListResponse response) {
						loading.setValue(false);
						if (response == null || !response.isSuccess()) return;
						orders.setValue(response.Data);
					}

					@Override
					public void onChanged(RechargeOrderListResponse value) {
						handleResponse(value);
					}
				});
	}
}
