/*
 * Holds the asset screen's state: it loads the finance list and the recharge orders, derives the
 * total and the default organisation from the finance data, and picks the order that matches the
 * selected organisation. MyAssetActivity and AssetSwitchDialog observe the same instance, and
 * refreshing carries the status bar height set by the activity.
 */
package com.elvelin.framework.ui22.asset;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.rechargeRecord.entity.RechargetOrderListEntity;
import com.elvelin.framework.rechargeRecord.response.RechargeOrderListResponse;
import com.elvelin.framework.ui22.charge.RechargeOrderListRequest;
import com.elvelin.framework.util.LD;

import java.math.BigDecimal;
import java.util.List;

import request.RequestSender;
import base.BaseViewModel;

public class AssetViewModel extends BaseViewModel {

	public MutableLiveData refreshing = new MutableLiveData();
	public MutableLiveData loading = new MutableLiveData();
	public MediatorLiveData<BigDecimal> totalAmount = new MediatorLiveData<>();
	public MediatorLiveData<AssetInfoRes.Data> assetInfo = new MediatorLiveData<>();
	public MediatorLiveData<AssetInfoRes.BusiOrgAssetInfo> selectedOrg = new MediatorLiveData<>();
	public MediatorLiveData<List<RechargetOrderListEntity>> orderList = new MediatorLiveData<>();
	public MediatorLiveData<RechargetOrderListEntity> matchedOrder = new MediatorLiveData<>();
	/**
	 * Counts requests still outstanding, so loading turns false only after both replies arrive.
	 */
	private int pendingRequests;

	public AssetViewModel(@NonNull Application application) {
		super(application);
		totalAmount.addSource(assetInfo, new Observer<AssetInfoRes.Data>() {
			@Override
			public void onChanged(AssetInfoRes.Data data) {
				// Each new finance list resets the selection to its first organisation, or to null
				// when the list is empty or missing.
				totalAmount.setValue(data != null ? new BigDecimal(data.TotalAssets) : BigDecimal.ZERO);
				selectedOrg.setValue(data != null && data.FinanceList != null && data.FinanceList.size() > 0 ? data.FinanceList.get(0) : null);
			}
		});
		// the recharge order whose organisation matches the selected one
		LD.merge(matchedOrder).observe2(selectedOrg, orderList, new LD.OnChanged2<AssetInfoRes.BusiOrgAssetInfo, List<RechargetOrderListEntity>>() {
			@Override
			public void onChanged(AssetInfoRes.BusiOrgAssetInfo busiOrgAssetInfo, List<RechargetOrderListEntity> orderListEntities) {
				if (busiOrgAssetInfo == null || orderListEntities == null || orderListEntities.size() == 0) {
					matchedOrder.setValue(null);
					return;
				}
				RechargetOrderListEntity matched = null;
				for (RechargetOrderListEntity orderEntity : orderListEntities) {
 					// The first order whose ORGANID equals the selected BusiOrgId wins; if none
 					// match, matchedOrder becomes null.
 					if (orderEntity.ORGANID.equals(busiOrgAssetInfo.BusiOrgId)) {
						matched = orderEntity;
						break;
					}
				}
				matchedOrder.setValue(matched);
			}
		});
		// Called after the sources above are wired, so the first replies already flow into
		// totalAmount, selectedOrg and matchedOrder.
		loadData();
	}

	private void loadData() {
		pendingRequests = 2;
		loading.setValue(true);
		RequestSender.send(new FinanceListRequest()).addTo(assetInfo, new Observer<AssetInfoRes>() {
			@Override
			public void onChanged(AssetInfoRes assetInfoRes) {
				// The counter drops on every reply, failed or not, so a failed request still ends
				// loading; a failed reply leaves the previous value in assetInfo.
				if (--pendingRequests <= 0) {
					loading.setValue(false);
				}
				if (assetInfoRes != null && assetInfoRes.isSuccess()) {
					assetInfo.setValue(assetInfoRes.Data);
				}
			}
		});
		RequestSender.send(new RechargeOrderListRequest()).addTo(orderList, new Observer<RechargeOrderListResponse>() {
			@Override
			public void onChanged(RechargeOrderListResponse rechargeOrderListResponse) {
				if (--pendingRequests <= 0) {
					loading.setValue(false);
				}
				if (rechargeOrderListResponse != null && rechargeOrderListResponse.isSuccess()) {
					orderList.setValue(rechargeOrderListResponse.Data);
				}
			}
		});
	}

}
