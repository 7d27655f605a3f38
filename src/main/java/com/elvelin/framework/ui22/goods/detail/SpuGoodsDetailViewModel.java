/*
 * Holds the identifiers of one goods detail page and loads its detail once, when constructed.
 * loadDetail sets loading to true and sends GetGoodsDetailReq with those identifiers. On a
 * response it clears loading, and it stores the data in detailData only when the response
 * succeeds, so a failure keeps any earlier data. Other view models read detailData.getValue()
 * directly and depend on this load having finished.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class SpuGoodsDetailViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> initFlag;
    public MediatorLiveData<Boolean> loading;
    public MediatorLiveData<SpuGoodsDetailRes.Data> detailData;
    public final String sourceCode;
    public final String busiOrgCode;
    public final String spuKey;
    public final int goodsType;
    public final String channelCode;
    public final String promotionCode;

    public SpuGoodsDetailViewModel(Application application, String sourceCode, String spuKey, String busiOrgCode, int goodsType, String channelCode, String promotionCode) {
        super(application);

        initFlag = new MutableLiveData();
        loading = new MediatorLiveData<>();
        detailData = new MediatorLiveData<>();

        this.goodsType = goodsType;
        this.sourceCode = sourceCode;
        this.spuKey = spuKey;
        this.busiOrgCode = busiOrgCode;
        this.channelCode = channelCode;
        this.promotionCode = promotionCode;
        initFlag.setValue(false);

        loadDetail();
    }

    /**
     * Does not reload; it only sends a done event to this model's observers.
     */
    public void refresh() {
        sendEvent(ActionEvent.done());
    }

    public void loadDetail() {
        loading.setValue(true);
        RequestSender.send(new GetGoodsDetailReq(goodsType, sourceCode, spuKey, busiOrgCode, channelCode, promotionCode)).subscribe(detailData, new Observer<SpuGoodsDetailRes>() {
            @Override
            public void onChanged(SpuGoodsDetailRes res) {
                // Cleared for every response, whether it succeeds or fails, and also when it is
                // null.
                SpuGoodsDetailViewModel.this.loading.setValue(false);

                if (res != null && res.isSuccess()) {
                    detailData.setValue(res.Data);
                }
            }
        });
    }
}
