/*
 * Holds the state of the order submission screen. The constructor derives the total price and
 * piece count from the trolley list, settles the address, and starts the freight and asset-usage
 * requests. Their results feed a LiveData chain: useFinance and firstFinance make assetItems, an
 * asset-to-amount map; assetItems makes extraAmount with per-category sums; freight plus
 * extraAmount make payAmount. doSubmit checks that freight, amounts and a complete address are
 * present, then sends the order with every asset and its amount and reports the result through
 * toasts and action events. AssetUsageViewModel reads assetItems and totalPrice from here.
 */
package com.elvelin.framework.ui22.order.submit;

import android.app.Application;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.goods.response.NewAddressResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;
import com.elvelin.framework.pickshopping.response.AssetAvailableUsageRes;
import com.elvelin.framework.pickshopping.response.AssetOptimizedUsageRes;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.pickshopping.viewmodel.GetAddressReq;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.ui22.address.GroupedAddress;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import events.AppEvents;
import request.RequestSender;

public class SubmitOrderViewModel extends BaseViewModel {
    public String orderId;
    public boolean changWei;
    public boolean addressChangable;
    public String orderTypeCode;
    public List<TrolleyV2Entity> trolleyList;
    /**
     * Computed once in the constructor from trolleyList and not recalculated afterward.
     */
    public BigDecimal totalPrice;
    public int totalCount;

    public MediatorLiveData address = new MediatorLiveData();
    public MediatorLiveData freight = new MediatorLiveData();
    public MediatorLiveData useFinance = new MediatorLiveData();
    public MediatorLiveData firstFinance = new MediatorLiveData();
    public MediatorLiveData assetItems = new MediatorLiveData();
    public MediatorLiveData extraAmount = new MediatorLiveData();
    public MediatorLiveData payAmount = new MediatorLiveData();
    public MutableLiveData hasAddress = new MutableLiveData();
    public MutableLiveData addressLoading = new MutableLiveData();
    public MutableLiveData submitting = new MutableLiveData();
    public SubmitOrderResponse.SubmitOrderEntity submitOrderEntity;


    public SubmitOrderViewModel(Application app, String orderId, boolean changWei,
                                ArrayList trolleyList, AddressEntity addressEntity, String orderTypeCode,
                                boolean addressChangable) {
        super(app);
        this.orderId = orderId;
        this.changWei = changWei;
        this.trolleyList = trolleyList;
        // An empty or missing order type becomes "0".
        this.orderTypeCode = StringUtil.defaultIfEmpty(orderTypeCode, "0");
        this.addressChangable = addressChangable;
        // Both run before loadFreight, which sends these values.
        totalPrice = totalPrice();
        totalCount = countGoods();

        // Three states: TRUE when changWei is set and an address is given, null when changWei is
        // set without one, and FALSE whenever changWei is false. Only TRUE is sent as true on
        // submit.
        hasAddress.setValue(changWei ? addressEntity != null ? Boolean.TRUE : null : Boolean.FALSE);
        if (addressEntity == null) {
            address.setValue(null);
            if (!changWei) {
                // A default address is fetched only when changWei is false and no address was
                // given.
                loadDefaultAddress();
            }
        } else {
            address.setValue(addressEntity);
        }
        loadFreight();

        // Pairs every available asset with the amount the optimized usage assigns to it ("0" if none).
        LD.merge(assetItems).observe2(useFinance, firstFinance, new LD.OnChanged2() {
            @Override
            public void onChanged(Object obj1, Object obj2) {
                List<AssetInfoAndUsageSubItem> list1 = (List<AssetInfoAndUsageSubItem>) obj1;
                List<AssetInfoAndUsageSubItem> list2 = (List<AssetInfoAndUsageSubItem>) obj2;
                // Nothing is produced until both the available list and the optimized list have
                // arrived.
                if (list1 == null || list2 == null) {
                    return;
                }
                // The asset items themselves are the keys, so lookups rely on their equals and
                // hashCode. Example: assets A and B with an optimized entry only for A at "30"
                // give A→"30" and B→"0".
                SimpleArrayMap data = new ArrayMap(list1.size());
                for (AssetInfoAndUsageSubItem assetInfo : list1) {
                    String money = "0";
                    for (AssetInfoAndUsageSubItem usageSubItem : list2) {
                        if (assetInfo.isSameWith(usageSubItem)) {
                            // The first optimized entry that matches by isSameWith wins.
                            money = usageSubItem.Money;
                            break;
                        }
                    }
                    data.put(assetInfo, money);
                }
                assetItems.setValue(data);
            }
        });

        extraAmount.addSource(assetItems, new Observer() {
            @Override
            public void onChanged(Object obj) {
                SimpleArrayMap data = (SimpleArrayMap) obj;
                if (data == null) {
                    return;
                }
                BigDecimal discountAmount = BigDecimal.ZERO;
                BigDecimal balanceAmount = BigDecimal.ZERO;
                BigDecimal quotaAmount = BigDecimal.ZERO;
                // employAmount is never added to here and stays zero.
                BigDecimal employAmount = BigDecimal.ZERO;

                for (int i = 0; i < data.size(); ++i) {
                    AssetInfoAndUsageSubItem item = (AssetInfoAndUsageSubItem) data.keyAt(i);
                    BigDecimal amount = DecimalUtil.parseDecimal((String) data.valueAt(i));

                    if (item.isDiscount()) {
                        discountAmount = discountAmount.add(amount);
                    } else if (item.isBalance()) {
                        balanceAmount = balanceAmount.add(amount);
                    } else if (item.isQuota()) {
                        quotaAmount = quotaAmount.add(amount);
                    }
                }
                extraAmount.setValue(new SubmitOrderActivity.ExtraAmountData(discountAmount, balanceAmount, quotaAmount, employAmount));
            }
        });

        // Recomputed whenever freight or extraAmount changes, once both hold a value.
        LD.merge(payAmount).observe2(freight, extraAmount, new LD.OnChanged2() {
            @Override
            public void onChanged(Object obj1, Object obj2) {
                GetFreightRes.Data data1 = (GetFreightRes.Data) obj1;
                SubmitOrderActivity.ExtraAmountData data2 = (SubmitOrderActivity.ExtraAmountData) obj2;
                if (data1 == null || data2 == null) {
                    return;
                }
                payAmount.setValue(calcRemainingPay(data1.Freight, data2));
            }
        });
        loadAssetUsage();
    }

    public BigDecimal calcRemainingPay(String freightStr, SubmitOrderActivity.ExtraAmountData extraAmountData) {
        BigDecimal freight = DecimalUtil.parseDecimal(freightStr);
        BigDecimal businessAmount = extraAmountData.employAmount;
        BigDecimal balanceAmount = extraAmountData.balanceAmount;
        BigDecimal discountAmount = extraAmountData.discountAmount;
        BigDecimal quotaAmount = extraAmountData.availableQuotaAmount;

        // Example: total 100, freight 10, businessAmount 0 and deductions 40 give needPay 110 and
        // a result of 70; deductions of 120 give 0.
        BigDecimal transferDeductionAmount = balanceAmount.add(discountAmount).add(quotaAmount);
        BigDecimal needPayAmount = totalPrice.add(freight).add(businessAmount);
        if (needPayAmount.compareTo(transferDeductionAmount) <= 0) {
            return BigDecimal.ZERO;
        } else {
            // When businessAmount is at least the deductions, the goods total alone is returned,
            // without freight or businessAmount. With businessAmount zero from extraAmount, this
            // is the path when the deductions sum to zero and the total plus freight is positive.
            if (businessAmount.compareTo(transferDeductionAmount) >= 0) {
                return totalPrice;
            } else {
                return needPayAmount.subtract(transferDeductionAmount);
            }
        }
    }


    public final void loadDefaultAddress() {
        // The loading flag is set before the request and cleared on any response. Only a
        // successful response replaces address; a failure leaves the current value.
        addressLoading.setValue(true);
        RequestSender.send(new GetAddressReq(getBusiOrgId())).observe(address, new Observer<NewAddressResponse>() {
            @Override
            public void onChanged(NewAddressResponse response) {
                addressLoading.setValue(false);
                if (response != null && response.isSuccess()) {
                    address.setValue(pickDefaultAddress(response.Data));
                }
            }
        });
    }

    public final void loadFirstFinance(GetExtraAmountReqParam param) {
        RequestSender.send(new FirstFinanceRequest(param)).observe(firstFinance, new Observer<AssetOptimizedUsageRes>() {
            @Override
            public void onChanged(AssetOptimizedUsageRes assetOptimizedUsageRes) {
                // Only a successful response with Data updates firstFinance; otherwise it stays
                // unset, and the assetItems merge, which needs both lists, produces nothing.
                if (assetOptimizedUsageRes != null && assetOptimizedUsageRes.isSuccess() && assetOptimizedUsageRes.Data != null) {
                    firstFinance.setValue(assetOptimizedUsageRes.Data.FirstFinance);
                }
            }
        });
    }

    /**
     * Prefers the first default address that is not expired, then the first non-expired one, else
     * null; null or empty input gives null. Example: [expired default, plain, default] returns the
     * third entry.
     */
    public AddressEntity pickDefaultAddress(List addresses) {
        if (addresses == null || addresses.size() == 0) {
            return null;
        }
        for (GroupedAddress groupedAddress : (List<GroupedAddress>) addresses) {
            if (groupedAddress.UserAddress.isDefault() && !groupedAddress.UserAddress.Expired) {
                return groupedAddress.UserAddress;
            }
        }
        for (GroupedAddress groupedAddress : (List<GroupedAddress>) addresses) {
            if (!groupedAddress.UserAddress.Expired) {
                return groupedAddress.UserAddress;
            }
        }
        return null;
    }

    public String getBusiOrgId() {
        // Taken from the first trolley only; null when the list is null or empty.
        return trolleyList != null && trolleyList.size() > 0 ?
                trolleyList.get(0).BusiOrgId : null;
    }

    public String getSellerId() {
        return trolleyList != null && trolleyList.size() > 0 ? trolleyList.get(0).SellerID
                : null;
    }

    public final void loadAssetUsage() {
        List<GetExtraAmountReqParam.GetExtraAmountReqGood> goods = new ArrayList<>();

        for (TrolleyV2Entity trolley : trolleyList) {
            for (ProductCartInfoEntity entity : trolley.Goods) {
                goods.add(new GetExtraAmountReqParam.GetExtraAmountReqGood(entity));
            }
        }

        // All goods from all trolleys go into one parameter shared by both requests; a missing org
        // id is sent as an empty string.
        GetExtraAmountReqParam param = new GetExtraAmountReqParam(StringUtil.defaultIfEmpty(getBusiOrgId(), ""), goods);
        loadFirstFinance(param);
        loadAvailableUsage(param);
    }

    public final void loadFreight() {
        // Freight is requested with the goods total as a string and the piece count.
        RequestSender.send(new GetFreightReq(totalPrice.toString(), totalCount)).observe(freight, new Observer<GetFreightRes>() {
            @Override
            public void onChanged(GetFreightRes getFreightRes) {
                if (getFreightRes != null && getFreightRes.isSuccess()) {
                    freight.setValue(getFreightRes.Data);
                }
            }
        });
    }

    public final void loadAvailableUsage(GetExtraAmountReqParam param) {
        RequestSender.send(new UseFinanceRequest(param)).observe(useFinance, new Observer<AssetAvailableUsageRes>() {
            @Override
            public void onChanged(AssetAvailableUsageRes assetAvailableUsageRes) {
                // The same rule as loadFirstFinance applies: only a successful response with Data
                // sets useFinance.
                if (assetAvailableUsageRes != null && assetAvailableUsageRes.isSuccess() && assetAvailableUsageRes.Data != null) {
                    useFinance.setValue(assetAvailableUsageRes.Data.UseFinance);
                }
            }
        });
    }

    public int countGoods() {
        int count = 0;
        for (Object obj : trolleyList) {
            for (ProductCartInfoEntity entity : ((TrolleyV2Entity) obj).Goods) {
                // Counts pieces, not lines: two goods with Number 2 and 3 give 5.
                count += entity.Number;
            }
        }
        return count;
    }

    public BigDecimal totalPrice() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object obj : trolleyList) {
            for (ProductCartInfoEntity entity : ((TrolleyV2Entity) obj).Goods) {
                // Each line adds SellPrice times Number; e.g. 12.50 × 3 adds 37.50.
                sum = sum.add(new BigDecimal(entity.SellPrice).multiply(BigDecimal.valueOf(entity.Number)));
            }
        }
        return sum;
    }

    public void submit(String remark, boolean resubmit) {
        try {
            // A CloneNotSupportedException is only printed; no message is shown.
            doSubmit(remark, resubmit);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void doSubmit(String remark, boolean resubmit) throws CloneNotSupportedException {
        // Freight and the asset sums must both have loaded, or the user gets the loading toast. A
        // non-null extraAmount also means assetItems holds a map, since extraAmount is only set
        // from one.
        if (extraAmount.getValue() == null || freight.getValue() == null) {
            ToastUtil.showToast(R.string.loading);
            return;
        }

        AddressEntity addr = (AddressEntity) address.getValue();
        // The address checks run in order: an ID, then a receiver name, then a mobile number. The
        // first failure shows its toast and stops.
        if (addr == null || TextUtils.isEmpty(addr.getID())) {
            ToastUtil.showMessage("没有收货地址，请先维护收货地址");
            return;
        }
        if (TextUtils.isEmpty(addr.getAcceptName())) {
            ToastUtil.showToast(R.string.submit_accept_name_toast);
            return;
        }
        if (TextUtils.isEmpty(addr.getMobile())) {
            ToastUtil.showToast(R.string.submit_phone_toast);
            return;
        }

        List goods = new ArrayList();
        for (Object obj : trolleyList) {
            for (ProductCartInfoEntity entity : ((TrolleyV2Entity) obj).Goods) {
                // Each good carries whether the order type code passes StatusCodes.isCodeNine.
                goods.add(new SubmitOrderReq.Param.Good(entity, StatusCodes.isCodeNine(orderTypeCode)));
            }
        }

        SimpleArrayMap amounts = (SimpleArrayMap) assetItems.getValue();
        List items = new ArrayList(amounts.size());
        for (int i = 0; i < amounts.size(); ++i) {
            // Every asset is sent, including those at "0", cloned with its assigned amount and
            // with its remark cleared.
            items.add(((AssetInfoAndUsageSubItem) amounts.keyAt(i)).cloneWithNewMoneyAndClearRemark((String) amounts.valueAt(i)));
        }

        // submitting stays true until any response arrives, a null one included.
        submitting.setValue(true);
        RequestSender.send(new SubmitOrderReq(
                        orderId,
                        addr.ID,
                        remark,
                        getSellerId(),
                        getBusiOrgId(),
                        orderTypeCode,
                        resubmit,
                        Boolean.TRUE.equals(hasAddress.getValue()),
                        goods,
                        items,
                        (BigDecimal) payAmount.getValue())).observe(getMediator(),
                new Observer<SubmitOrderResponse>() {
                    @Override
                    public void onChanged(SubmitOrderResponse submitOrderResponse) {
                        submitting.setValue(false);

                        if (submitOrderResponse == null) {
                            return;
                        }

                        // Code "9990" is checked before success and becomes action 10, carrying
                        // the server message.
                        if ("9990".equals(submitOrderResponse.Code)) {
                            sendAction(new ActionEvent(10, submitOrderResponse.Message));
                            return;
                        }

                        if (!submitOrderResponse.isSuccess()) {
                            ToastUtil.showMessage(submitOrderResponse.Message);
                            return;
                        }

                        if (submitOrderResponse.Data == null) {
                            return;
                        }
                        // Stored before either action is sent.
                        submitOrderEntity = submitOrderResponse.Data;
                        // Orders that need a signature post signRequired and send action 11; all
                        // others send action 12.
                        if (submitOrderResponse.Data.shouldSign()) {
                            AppEvents.signRequired.post(true);
                            sendAction(new ActionEvent(11));
                        } else {
                            sendAction(new ActionEvent(12));
                        }
                    }
                });
    }
}
