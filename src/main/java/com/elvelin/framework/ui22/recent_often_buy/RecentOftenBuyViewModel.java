/*
 * Loads the goods list from GetMyGoodsListReq once, when the view model is created. It offers two
 * actions on a single good: adding one unit to the cart, and asking for a notice when it is back
 * in stock. Both actions show the server's message only on success; failed or null replies are
 * dropped without feedback.
 */
package com.elvelin.framework.ui22.recent_often_buy;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.good_list.entity.GoodsListRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.order.list.AddNoticeWhenHasStockReq;
import com.elvelin.framework.ui22.order.list.AddToCartReq;
import com.elvelin.framework.util.ToastUtil;

import java.util.List;

import base.BaseViewModel;
import request.RequestSender;

public class RecentOftenBuyViewModel extends BaseViewModel {

    public MediatorLiveData<List<GoodsListRes.Good>> goodsList = new MediatorLiveData<>();

    public RecentOftenBuyViewModel(@NonNull Application application) {
        super(application);

        // There is no reload method, so the list is fetched only on this construction; a failed
        // reply leaves goodsList without a value.
        RequestSender.send(new GetMyGoodsListReq())
                .observe(goodsList, new Observer<GoodsListRes>() {
                    @Override
                    public void onChanged(GoodsListRes res) {
                        if (res != null && res.isSuccess()) {
                            // Data is passed on as is, so observers can receive a null list.
                            goodsList.setValue(res.Data);
                        }
                    }
                });
    }

    public void addToCart(GoodsListRes.Good good) {
        RequestSender
                .send(new AddToCartReq(good.ProductID, good.GoodsID, 1, good.SupplyOrganID, good.SellerID, good.BusiOrgId))
                .observe(getOwner(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        if (response != null && response.isSuccess()) {
                            ToastUtil.showMessage(response.Message);
                            // After a successful add, a broadcast with this action is sent through
                            // the application context, so any receiver registered for it is
                            // notified.
                            getApplication().sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                        }
                    }
                });
    }

    public void addArrivalNotice(GoodsListRes.Good good) {
        RequestSender.send(new AddNoticeWhenHasStockReq(good.ProductID, good.GoodsID, good.Goodsname))
                .observe(getOwner(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        if (response != null && response.isSuccess()) {
                            ToastUtil.showMessage(response.Message);
                        }
                    }
                });
    }
}
