/*
 * Holds the dialog's tab choice, plus static quantity checks that report each failure as a toast
 * and return false.
 */
package com.elvelin.framework.ui22.goods.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.goods.entity.SkuDetailEntity;
import com.elvelin.framework.util.ToastUtil;

import base.BaseViewModel;

public class SkuSelectDialogViewModel extends BaseViewModel {

    public MediatorLiveData<Boolean> tabSelection;

    public SkuSelectDialogViewModel(@NonNull Application application) {
        super(application);

        tabSelection = new MediatorLiveData<>();
        tabSelection.setValue(true);
    }

    /**
     * Fails when a purchase-limited SKU (IsXG 1) exceeds XGNum, or when count exceeds StoreNums,
     * checked in that order.
     */
    public static boolean checkStoreLimit(SkuDetailEntity sku, int count) {
        if (sku.IsXG == 1 && count > sku.XGNum) {
            ToastUtil.showMessage(sku.Name + ":该商品限购" + sku.XGNum + "件");
            return false;
        }
        if (count > sku.StoreNums) {
            ToastUtil.showMessage(sku.Name + ":该商品购买数量大于库存");
            return false;
        }
        return true;
    }

    /**
     * Checks MiniNum before the limit and stock rules and stops at the first failure. Example:
     * with MiniNum 2, IsXG 1, XGNum 5 and StoreNums 3, quantity 1 fails the minimum, 6 fails the
     * limit, 4 fails the stock check, and 3 passes.
     */
    public static boolean checkQuantity(SkuDetailEntity sku, int quantity) {
        if (quantity < sku.MiniNum) {
            ToastUtil.showMessage(sku.Name + ":该商品购买数量不能小于" + sku.MiniNum);
            return false;
        }
        if (checkStoreLimit(sku, quantity)) {
            return true;
        } else {
            return false;
        }
    }

}
