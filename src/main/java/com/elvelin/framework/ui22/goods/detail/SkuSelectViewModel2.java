/*
 * Keeps the search tab's selection for one goods detail: a map from SKU to chosen count, a
 * keyword, and the SKUs from the detail view model's ProductInfoList filtered by that keyword. The
 * fragment sets the keyword and the counts. addToCart and buildCartList both validate every
 * selected count with SkuSelectDialogViewModel.checkQuantity. Then addToCart sends an add-to-cart
 * request, while buildCartList returns cart entities to its caller. The count map is a single
 * instance, changed in place and set again to notify observers.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.app.Application;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import events.AppEvents;
import request.RequestSender;

public class SkuSelectViewModel2 extends BaseViewModel {

    /**
     * Holds only positive counts, because updateCount removes entries at zero or below.
     */
    public MediatorLiveData<SimpleArrayMap<SkuDetailEntity, Integer>> selectedCounts = new MediatorLiveData<>();
    public MediatorLiveData<String> keyword = new MediatorLiveData<>();
    public MediatorLiveData<List<SkuDetailEntity>> filteredSkus = new MediatorLiveData<>();
    public SpuGoodsDetailViewModel detailVm;

    public SkuSelectViewModel2(Application application, SpuGoodsDetailViewModel vm) {
        super(application);
        detailVm = vm;
        selectedCounts.setValue(new SimpleArrayMap<>());
        keyword.setValue("");
        // Runs when filteredSkus has an active observer and keyword changes, including keyword's
        // first value, the empty string. It reads detailData directly, so the detail response must
        // already be loaded by then.
        filteredSkus.addSource(keyword, new Observer<String>() {
            @Override
            public void onChanged(String word) {
                List<SkuDetailEntity> skus = detailVm.detailData.getValue().ProductInfoList;
                // An empty keyword publishes the detail list itself, not a copy.
                if (word.length() == 0) {
                    filteredSkus.setValue(skus);
                } else {
                    List<SkuDetailEntity> skuResult = new ArrayList<>();
                    // A SKU matches when any spec value name contains the keyword as a
                    // case-sensitive substring. It is added once even if several specs match; for
                    // example, keyword L matches both XL and L.
                    for (SkuDetailEntity sku : skus) {
                        for (SkuParamKeyAndValue attr : sku.ProductSpecs) {
                            if (attr.ValueName.contains(word)) {
                                skuResult.add(sku);
                                break;
                            }
                        }
                    }
                    filteredSkus.setValue(skuResult);
                }
            }
        });
    }

    /**
     * Uses postValue, so the call may come from any thread, and observers see the cleared map on a
     * later main-thread pass.
     */
    public void clearSelection() {
        SimpleArrayMap<SkuDetailEntity, Integer> history = selectedCounts.getValue();
        history.clear();
        selectedCounts.postValue(history);
    }

    public void setKeyword(String k) {
        keyword.setValue(k);
    }

    public void updateCount(SkuDetailEntity sku, int count) {
        SimpleArrayMap<SkuDetailEntity, Integer> history = selectedCounts.getValue();
        if (count > 0) {
            history.put(sku, count);
        } else {
            history.remove(sku);
        }
        selectedCounts.setValue(history);
    }

    /**
     * Returns true once the request is sent, not when it succeeds. On success it toasts the server
     * message, posts cartChanged, refreshes global data, sends a done event and calls
     * detailVm.refresh; the selection is left as it is.
     */
    public boolean addToCart(boolean showToast) {
        SimpleArrayMap<SkuDetailEntity, Integer> counts = selectedCounts.getValue();
        int size = counts.size();
        if (size == 0) {
            if (showToast) {
                ToastUtil.showMessage("没有购买数量大于0的规格");
            }
            return false;
        }
        // Stops at the first SKU that fails, so at most one failure toast appears and no request
        // is sent.
        for (int i = 0; i < size; i++) {
            if (!SkuSelectDialogViewModel.checkQuantity(counts.keyAt(i), counts.valueAt(i))) {
                return false;
            }
        }

        SpuGoodsDetailRes.Data data = detailVm.detailData.getValue();
        List<AddToCart2Req.Param> params = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SkuDetailEntity sku = counts.keyAt(i);
            // Builds one param per selected SKU, combining its IDs and count with the detail's
            // source code, seller and business org.
            params.add(new AddToCart2Req.Param(sku.ProductID, sku.GoodsID, counts.valueAt(i), detailVm.sourceCode, data.SellerId, data.BusiOrgId));
        }
        RequestSender.send(new AddToCart2Req(params))
                .subscribe(getEvent(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.isSuccess()) {
                            if (baseResponse.isSuccess())
                                ToastUtil.showMessage(baseResponse.Message);
                            AppEvents.cartChanged.post(true);
                            App.getInstance().getGlobalData().refresh();
                            sendEvent(ActionEvent.done());
                            detailVm.refresh();
                        }
                    }
                });

        return true;
    }

    /**
     * Checks the minimum-quantity rule with the stock and purchase-limit rules. Returns null
     * when nothing is selected or any SKU fails, so callers must handle null.
     */
    public ArrayList buildCartList(boolean showToast) {
        SimpleArrayMap<SkuDetailEntity, Integer> counts = selectedCounts.getValue();
        int size = counts.size();
        if (size == 0) {
            if (showToast) {
                ToastUtil.showMessage("没有购买数量大于0的规格");
            }
            return null;
        }
        for (int i = 0; i < size; i++) {
            if (!SkuSelectDialogViewModel.checkQuantity(counts.keyAt(i), counts.valueAt(i))) {
                return null;
            }
        }

        SpuGoodsDetailRes.Data data = detailVm.detailData.getValue();
        ArrayList<ProductCartInfoEntity> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SkuDetailEntity sku = counts.keyAt(i);
            // Each entry wraps the SKU and its count with the detail's business org id, in the
            // map's iteration order.
            ProductCartInfoEntity productCartInfoEntity = new ProductCartInfoEntity(sku, counts.valueAt(i), data.BusiOrgId);
            list.add(productCartInfoEntity);
        }

        return list;
    }
}
