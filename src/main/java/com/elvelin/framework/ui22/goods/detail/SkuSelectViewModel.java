/*
 * Holds the step-by-step specification selection for one goods detail, limited to SKUs with stock
 * above zero. Every change to selections reaches a permanent observer. It first recomputes
 * availableValues by filtering the in-stock SKUs parameter by parameter in SpecificationList
 * order, then looks up the SKU that matches all selected values. A change of matched SKU resets
 * quantity to 1. addToCart and getCartItems both need a matched SKU and a quantity that passes
 * SkuSelectDialogViewModel.checkQuantity.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.ui22.order.list.AddToCartReq;
import com.elvelin.framework.util.ToastUtil;

import events.AppEvents;
import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 规格选择 VM
 */
public class SkuSelectViewModel extends BaseViewModel {
    /**
     * Source of detailData, which supplies SpecificationList, ProductInfoList and the seller and
     * organisation ids; it must already hold data when this view model is built.
     */
    public final SpuGoodsDetailViewModel vm;
    public List<SkuDetailEntity> skus; // 有库存的
    /**
     * Kept in a field because it is registered with observeForever and has to be removed again in
     * onCleared.
     */
    public final Observer<SimpleArrayMap<String, String>> selectionObserver;
    public MediatorLiveData<SimpleArrayMap<String, String>> selections = new MediatorLiveData<>();//规格参数key -> 选中的值
    public MediatorLiveData<ArraySet<String>> availableValues = new MediatorLiveData<>();//在当前选择下可以选择的值
    public MediatorLiveData<SkuDetailEntity> selectedSku = new MediatorLiveData<>();
    public MediatorLiveData<Integer> quantity = new MediatorLiveData<>();

    public SkuSelectViewModel(@NonNull Application application, SpuGoodsDetailViewModel vm) {
        super(application);
        this.vm = vm;
        skus = new ArrayList<>(vm.detailData.getValue().ProductInfoList.size());
        for (SkuDetailEntity sku : vm.detailData.getValue().ProductInfoList) {
            // SKUs without stock never enter skus, so they are never offered, matched or counted
            // as available.
            if (sku.StoreNums > 0) {
                skus.add(sku);
            }
        }
        // The default selection is set before the observer exists; observeForever then delivers
        // this current value at once, so availableValues and selectedSku are computed during
        // construction.
        selectDefaults();
        // An explicit null gives observers a value to receive, so the fragment hides the price
        // area from the start instead of waiting for a first match.
        selectedSku.setValue(null);
        selectionObserver = new Observer<SimpleArrayMap<String, String>>() {
            @Override
            public void onChanged(SimpleArrayMap<String, String> selection) {
                updateAvailableValues(selection);
                updateSelectedSku(selection);
            }
        };
        selections.observeForever(selectionObserver);
    }

    @Override
    public void onCleared() {
        // observeForever is not tied to any lifecycle, so without this removal the observer would
        // stay attached to selections.
        selections.removeObserver(selectionObserver);
        super.onCleared();
    }

    /**
     * 加入购物车
     * @param showError 未选择规格或数量时是否提示
     * @return 是否发出了请求
     */
    public boolean addToCart(boolean showError) {
        SkuDetailEntity skuDetailEntity = selectedSku.getValue();
        Integer count = quantity.getValue();
        if (skuDetailEntity == null || count == null) {
            if (showError) {
                ToastUtil.showMessage("请选择规格和数量");
            }
            return false;
        }
        // A count rejected by checkQuantity also means no request is sent.
        if (!SkuSelectDialogViewModel.checkQuantity(skuDetailEntity, count)) {
            return false;
        }
        SpuGoodsDetailRes.Data data = vm.detailData.getValue();
        RequestSender.send(new AddToCartReq(skuDetailEntity.ProductID, skuDetailEntity.GoodsID + "",
                count, vm.sourceCode, data.SellerId, data.BusiOrgId)).subscribe(getActionEvents(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse v) {
                // On a successful response this shows its message, signals the cart change,
                // refreshes global data, forwards a finish event and reloads the goods detail.
                if (v == null || !v.isSuccess()) {
                    return;
                }
                if (v.isSuccess()) {
                    ToastUtil.showMessage(v.Message);
                }
                AppEvents.cartChanged.post(true);
                App.getInstance().getGlobalData().refresh();
                forwardEvent(ActionEvent.finish());
                vm.refresh();
            }
        });
        // true means only that the request was sent, not that it succeeded.
        return true;
    }

    public void resetSelections() {
        selectDefaults();
    }

    /**
     * Applies the same checks as addToCart, but returns a one-item list for the selected SKU
     * instead of sending a request, or null when a check fails.
     */
    public ArrayList<ProductCartInfoEntity> getCartItems(boolean showError) {
        SkuDetailEntity skuDetailEntity = selectedSku.getValue();
        Integer count = quantity.getValue();
        if (skuDetailEntity == null || count == null) {
            if (showError) {
                ToastUtil.showMessage("请选择规格和数量");
            }
            return null;
        }
        if (!SkuSelectDialogViewModel.checkQuantity(skuDetailEntity, count)) {
            return null;
        }
        ArrayList<ProductCartInfoEntity> list = new ArrayList<>(1);
        list.add(new ProductCartInfoEntity(skuDetailEntity, count, vm.detailData.getValue().BusiOrgId));
        return list;
    }

    /**
     * Pre-selects only the first specification parameter, using the first in-stock SKU's value for
     * it, and leaves every other parameter empty; with no in-stock SKU the selection ends up
     * empty.
     */
    public final void selectDefaults() {
        SimpleArrayMap<String, String> selection = selections.getValue();
        if(selection == null){
            selection = new SimpleArrayMap<>();
        } else{
            // The existing map is cleared and reused; setValue still notifies observers because
            // LiveData counts each set call as a new value.
            selection.clear();
        }
        if (skus.size() > 0) {
            // Needs a non-empty SpecificationList whenever any in-stock SKU exists.
            SkuParam param = vm.detailData.getValue().SpecificationList.get(0);
            for (SkuParamKeyAndValue keyAndValue : skus.get(0).ProductSpecs) {
                if (keyAndValue.KindId.equals(param.Key)) {
                    selection.put(param.Key, keyAndValue.ValueName);
                    break;
                }
            }
        }
        selections.setValue(selection);
    }

    /**
     * Keeps the choices for parameters before paramKey in SpecificationList order, sets paramKey
     * and drops the choices after it. With parameters Color, Size, Pack and a current Red/M/Box,
     * picking Size=L gives Red/L with Pack cleared. An unknown key leaves the map as it is but
     * still republishes it.
     */
    public void selectValue(String paramKey, String value) {
        SimpleArrayMap<String, String> selection = selections.getValue();
        List<SkuParam> params = vm.detailData.getValue().SpecificationList;
        boolean startReset = false;
        for (int i = 0; i < params.size(); i++) {
            SkuParam param = params.get(i);
            if (param.Key.equals(paramKey)) {
                startReset = true;
                selection.put(paramKey, value);
            } else {
                if (startReset) {
                    selection.remove(param.Key);
                }
            }
        }
        selections.setValue(selection);
    }

    /**
     * Walks the parameters in order over a shrinking SKU list. Before each parameter after the
     * first, SKUs whose value for the previous parameter differs from its selection are removed,
     * and an unselected previous parameter empties the list and ends the walk. The current
     * parameter's values on the remaining SKUs join one shared result set.
     */
    public final void updateAvailableValues(SimpleArrayMap<String, String> input) {
        ArraySet<String> result = new ArraySet<>();
        List<SkuDetailEntity> shadowList = new ArrayList<>(skus);//shadowList是经过selection过滤后的skuList
        SkuParam lastParam = null;
        // Example: with Color=Red selected and Size unselected, all in-stock colors are added,
        // then the sizes of in-stock red SKUs; the walk stops at the parameter after Size, so none
        // of its values become available.
        for (SkuParam param : vm.detailData.getValue().SpecificationList) {
            if (lastParam != null) {  //上一个选项已选择，过滤后面可用的skuList
                String lastParamSelectedValue = input.get(lastParam.Key);
                if (lastParamSelectedValue == null) {
                    shadowList.clear();
                    break;
                } else {
                    Iterator<SkuDetailEntity> iterator = shadowList.iterator();
                    while (iterator.hasNext()) {
                        SkuDetailEntity sku = iterator.next();
                        // A SKU that has no spec for the previous parameter is kept rather than
                        // removed.
                        for (SkuParamKeyAndValue kv : sku.ProductSpecs) {
                            if (lastParam.Key.equals(kv.KindId)) {
                                if (!kv.ValueName.equals(lastParamSelectedValue)) {
                                    iterator.remove();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            for (SkuDetailEntity sku : shadowList) {
                for (SkuParamKeyAndValue kv : sku.ProductSpecs) {
                    if (kv.KindId.equals(param.Key)) {
                        result.add(kv.ValueName);
                        break;
                    }
                }
            }
            lastParam = param;
        }
        availableValues.setValue(result);
    }

    /**
     * Picks the first in-stock SKU whose every spec value equals the selection stored under that
     * spec's KindId. A SKU with any unselected or different spec is skipped, so a partial
     * selection matches only a SKU whose specs are all selected.
     */
    public final void updateSelectedSku(SimpleArrayMap<String, String> selection) {
        SkuDetailEntity sku = null;
        for (SkuDetailEntity skuDetail : skus) {
            boolean match = true;
            for (SkuParamKeyAndValue kv : skuDetail.ProductSpecs) {
                if (!kv.ValueName.equals(selection.get(kv.KindId))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                sku = skuDetail;
                break;
            }
        }
        // Compares by identity: quantity resets to 1 only when the matched SKU actually changes,
        // so choices that lead back to the same SKU keep the chosen quantity, while going from a
        // SKU to no match also resets it.
        if (sku != selectedSku.getValue()) {
            selectedSku.setValue(sku);
            this.quantity.setValue(1);
        }
    }
}
