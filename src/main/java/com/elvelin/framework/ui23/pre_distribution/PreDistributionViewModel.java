/*
 * Loads the pre-distribution orders, groups them by supplier ID into two maps split on the Yfk
 * flag, and exposes the orders of one selected supplier plus a set of goods the user has picked to
 * reject or check. loadOrders rebuilds the maps, then sets selectedSupplyOrgan and
 * hasCodOnlyOrders. The merged observer set up in the constructor reacts to those two values by
 * clearing the goods selection and taking the matching list from one of the two maps. cancelling
 * is set true while any of the three requests runs, and both action methods return early while it
 * is true or while nothing is selected.
 */
package com.elvelin.framework.ui23.pre_distribution;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.order.entity.YfhOrderGoodsEntity;
import com.elvelin.framework.order.entity.YfhOrderInfoEntity;
import com.elvelin.framework.order.entity.YfhSupplyOganEntity;
import com.elvelin.framework.order.response.YfhOrderListResponse;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import request.RequestSender;
import utils.ListUtils;
import base.ActionEvent;
import base.BaseViewModel;

public class PreDistributionViewModel extends BaseViewModel {
    /**
     * 请求进行中、这时候不能进行任何操作
     */
    public MutableLiveData<Boolean> cancelling = new MediatorLiveData<>();

    /**
     * Holds the order list from the last successful reply and is null at construction; loadOrders
     * also passes it as the first argument to the request's observe call.
     */
    public MediatorLiveData<List<YfhOrderInfoEntity>> orderListState = new MediatorLiveData<>();
    // 按供货商ID分
    public androidx.collection.ArrayMap<String, YfhSupplyOganEntity> supplyOrgansByOrder = new androidx.collection.ArrayMap<>();
    // Yfk != 1 的订单，按供货商ID分
    public androidx.collection.ArrayMap<String, List<YfhOrderInfoEntity>> ordersByNonCodSupply = new androidx.collection.ArrayMap<>();
    // Yfk == 1 的订单，按供货商ID分
    public androidx.collection.ArrayMap<String, List<YfhOrderInfoEntity>> ordersByCodSupply = new androidx.collection.ArrayMap<>();

    // 是否只有 Yfk == 1 的订单
    public MutableLiveData<Boolean> hasCodOnlyOrders = new MediatorLiveData<>();

    // 当前选中的供货商，无订单时为 null
    public MediatorLiveData<YfhSupplyOganEntity> selectedSupplyOrgan = new MediatorLiveData<>();
    /**
     * The selected supplier's orders, taken from the map that hasCodOnlyOrders picks; null when
     * either input is null or that supplier has no list in that map.
     */
    public MediatorLiveData<List<YfhOrderInfoEntity>> ordersOfSelectedSupply = new MediatorLiveData<>();

    /**
     * The same set instance is always re-posted through selectedGoodsState, so observers get the
     * identical object after each change; duplicates are judged by the ArraySet using the goods'
     * equals and hashCode.
     */
    public Set<YfhOrderGoodsEntity> selectedGoods = new ArraySet<>();
    public MediatorLiveData<Set<YfhOrderGoodsEntity>> selectedGoodsState = new MediatorLiveData<>();

    public PreDistributionViewModel(@NonNull Application application) {
        super(application);
        orderListState.setValue(null);
        // Observers of the selection start with the empty set rather than null.
        selectedGoodsState.setValue(selectedGoods);
        loadOrders();
        LD.merge(ordersOfSelectedSupply).observe2(hasCodOnlyOrders, selectedSupplyOrgan, new LD.OnChanged2<Boolean, YfhSupplyOganEntity>() {
            @Override
            public void onChanged(Boolean aBoolean, YfhSupplyOganEntity yfhSupplyOganEntity) {
                // The selection is dropped whenever the supplier or the map changes, so goods of a
                // supplier no longer shown cannot be sent; it is only re-posted if something was
                // actually selected.
                if (selectedGoods.size() > 0) {
                    selectedGoods.clear();
                    selectedGoodsState.setValue(selectedGoods);
                }
                // Example: hasCodOnlyOrders true and supplier ID "S1" gives
                // ordersByCodSupply.get("S1"); with hasCodOnlyOrders false the same ID is looked
                // up in ordersByNonCodSupply.
                ordersOfSelectedSupply.setValue(aBoolean != null && yfhSupplyOganEntity != null ? (aBoolean ? ordersByCodSupply : ordersByNonCodSupply).get(yfhSupplyOganEntity.SupplyOrganID) : null);
            }
        });
    }

    public void cancelPreDistribution() {
        if (cancelling.getValue() || selectedGoods.size() == 0) return;
        List<CancelPreDistributionReq.Param.Good> list = new ArrayList<>(selectedGoods.size());
        for (YfhOrderGoodsEntity goods : selectedGoods) {
            // Each selected good sends its PKID and editQty, which loadOrders first sets from
            // NeedQty.
            list.add(new CancelPreDistributionReq.Param.Good(goods.PKID, goods.editQty));
        }
        cancelling.setValue(true);
        RequestSender.send(new CancelPreDistributionReq(list)).observe(getState(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes commonRes) {
                // Cleared before the reply is checked, so a failed or empty reply also re-enables
                // the actions.
                cancelling.setValue(false);
                // A null, failed or data-less reply ends without a message; a reply whose result
                // is false shows the server's msg.
                if (commonRes == null || !commonRes.isSuccess() || commonRes.Data == null) {
                    return;
                }
                if (!commonRes.Data.result) {
                    ToastUtil.showMessage(commonRes.Data.msg);
                    return;
                }
                ToastUtil.showMessage("成功拒绝");
                // Reloading replaces the maps and the default supplier, and the resulting observer
                // call clears the selection.
                loadOrders();
            }
        });
    }

    public void checkPreDistribution() {
        if (cancelling.getValue() || selectedGoods.size() == 0) return;
        List<CheckPreDistributionReq.Good> list = new ArrayList<>(selectedGoods.size());
        for (YfhOrderGoodsEntity goods : selectedGoods) {
            // Unlike the reject request, each good here also carries its Price.
            list.add(new CheckPreDistributionReq.Good(goods.editQty, goods.PKID, goods.Price));
        }
        cancelling.setValue(true);
        RequestSender.send(new CheckPreDistributionReq(list)).observe(getState(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes commonRes) {
                cancelling.setValue(false);
                if (commonRes == null || !commonRes.isSuccess() || commonRes.Data == null) {
                    return;
                }
                if (!commonRes.Data.result) {
                    ToastUtil.showMessage(commonRes.Data.msg);
                    return;
                }
                // On success no reload happens; an empty ActionEvent is posted through
                // handleNavigation.
                handleNavigation(PreDistributionViewModel.this, ActionEvent.create());
            }
        });
    }

    /**
     * Each of the four mutators changes the shared set and then re-posts it, so observers refresh
     * even though the object is unchanged.
     */
    public void addGood(YfhOrderGoodsEntity entity) {
        selectedGoods.add(entity);
        selectedGoodsState.setValue(selectedGoods);
    }

    public void addGoods(List<YfhOrderGoodsEntity> entity) {
        selectedGoods.addAll(entity);
        selectedGoodsState.setValue(selectedGoods);
    }

    public void removeGood(YfhOrderGoodsEntity entity) {
        selectedGoods.remove(entity);
        selectedGoodsState.setValue(selectedGoods);
    }

    public void removeGoods(List<YfhOrderGoodsEntity> entity) {
        for (YfhOrderGoodsEntity good : entity) {
            selectedGoods.remove(good);
        }
        selectedGoodsState.setValue(selectedGoods);
    }

    public void loadOrders() {
        cancelling.setValue(true);
        RequestSender.send(new YfhOrderInfoRequest()).observe(orderListState, new Observer<YfhOrderListResponse>() {
            @Override
            public void onChanged(YfhOrderListResponse response) {
                cancelling.setValue(false);
                // A failed reply leaves the previous maps, supplier and flag untouched.
                if (response == null || !response.isSuccess())
                    return;
                orderListState.setValue(response.Data);
                // All three maps are emptied before the rebuild so suppliers missing from the new
                // reply drop out.
                supplyOrgansByOrder.clear();
                ordersByNonCodSupply.clear();
                ordersByCodSupply.clear();
                YfhSupplyOganEntity first = null;
                if (response.Data != null && response.Data.size() > 0) {
                    String supplyOrganID;
                    for (YfhOrderInfoEntity entity : response.Data) {
                        for (YfhOrderGoodsEntity goods : entity.Goods) {
                            // Seeds the editable quantity from NeedQty and copies the order's
                            // SplitBill onto each good.
                            goods.editQty = ListUtils.convertQty(goods.NeedQty);
                            goods.SplitBill = entity.SplitBill;
                        }
                        supplyOrganID = entity.SupplyOrganID;
                        // The first name seen for a supplier ID is kept for later orders of that
                        // supplier.
                        if (supplyOrgansByOrder.get(supplyOrganID) == null) {
                            supplyOrgansByOrder.put(supplyOrganID, new YfhSupplyOganEntity(supplyOrganID, entity.SupplyOrganName));
                        }
                        // Example: orders A(S1, Yfk 0), B(S2, Yfk 1), C(S1, Yfk 1) give non-cod
                        // {S1:[A]} and cod {S2:[B], S1:[C]}; any Yfk other than 1 counts as
                        // non-cod.
                        androidx.collection.ArrayMap<String, List<YfhOrderInfoEntity>> map = entity.Yfk == 1 ? ordersByCodSupply : ordersByNonCodSupply;
                        List<YfhOrderInfoEntity> list = map.get(supplyOrganID);
                        if (list == null) {
                            list = new ArrayList<>();
                            map.put(supplyOrganID, list);
                        }
                        list.add(entity);
                    }
                    // The default supplier is the first one in reply order that has orders in the
                    // map that will be shown.
                    androidx.collection.ArrayMap<String, List<YfhOrderInfoEntity>> shown = ordersByNonCodSupply.size() > 0 ? ordersByNonCodSupply : ordersByCodSupply;
                    // With that example, shown is the non-cod map and first becomes S1; for an
                    // empty reply first stays null.
                    for (YfhOrderInfoEntity entity : response.Data) {
                        if (shown.get(entity.SupplyOrganID) != null) {
                            first = supplyOrgansByOrder.get(entity.SupplyOrganID);
                            break;
                        }
                    }
                }
                selectedSupplyOrgan.setValue(first);
                // True only when every order has Yfk 1; then shown above was the cod map, so the
                // default supplier is looked up in the same map the observer reads.
                hasCodOnlyOrders.setValue(ordersByNonCodSupply.size() == 0 && ordersByCodSupply.size() > 0);
            }
        });
    }

    /**
     * Static helper that posts the event through the view model's postAction.
     */
    public static void handleNavigation(PreDistributionViewModel viewModel, ActionEvent<Void> event) {
        viewModel.postAction(event);
    }

}
