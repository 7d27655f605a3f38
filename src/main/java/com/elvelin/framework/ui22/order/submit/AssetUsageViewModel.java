/*
 * Splits the asset-to-amount map from SubmitOrderViewModel.assetItems into quota, discount and
 * balance PaymentGroups, publishes them in groupedPayments, and turns each published list into a
 * PaymentSummary in paymentSummary. Edits go through updateAmount. It clamps an item's new amount
 * with maxAllowedFor, rebalances the all-business balance item and republishes the same list, so
 * the summary follows every change. maxAllowedFor and updateAmount read groupedPayments.getValue()
 * and submitViewModel.totalPrice directly, so a group list must have been published before either
 * is called.
 */
package com.elvelin.framework.ui22.order.submit;

import android.app.Application;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;
import com.elvelin.framework.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import base.BaseViewModel;

public class AssetUsageViewModel extends BaseViewModel {
    public SubmitOrderViewModel submitViewModel;
    public MediatorLiveData groupedPayments = new MediatorLiveData();
    public MediatorLiveData paymentSummary = new MediatorLiveData();

    public AssetUsageViewModel(Application app, SubmitOrderViewModel submitVm) {
        super(app);
        this.submitViewModel = submitVm;

        // Rebuilds the groups from scratch on each assetItems change. Each item goes into the
        // first category it matches, tested as discount, then balance, then quota; an item
        // matching none is left out. A group's title is fixed per category, and its remark comes
        // from the first item placed in it.
        groupedPayments.addSource(submitVm.assetItems, new Observer() {
            @Override
            public void onChanged(Object obj) {
                SimpleArrayMap data = (SimpleArrayMap) obj;
                if (data == null) {
                    return;
                }
                PaymentGroup discountGroup = null;
                PaymentGroup balanceGroup = null;
                PaymentGroup quotaGroup = null;

                for (int i = 0; i < data.size(); ++i) {
                    AssetInfoAndUsageSubItem item = (AssetInfoAndUsageSubItem) data.keyAt(i);
                    if (item.isDiscount()) {
                        if (discountGroup == null) {
                            discountGroup = new PaymentGroup("折让", item.Remark);
                        }
                        discountGroup.items.add(new PaymentGroup.PaymentItem(item, (String) data.valueAt(i)));
                    } else if (item.isBalance()) {
                        if (balanceGroup == null) {
                            balanceGroup = new PaymentGroup("现款", item.Remark);
                        }
                        balanceGroup.items.add(new PaymentGroup.PaymentItem(item, (String) data.valueAt(i)));
                    } else if (item.isQuota()) {
                        if (quotaGroup == null) {
                            quotaGroup = new PaymentGroup("额度", item.Remark);
                        }
                        quotaGroup.items.add(new PaymentGroup.PaymentItem(item, (String) data.valueAt(i)));
                    }
                }
                // The output order is always quota, discount, balance, whatever the map order. A
                // category with no items gets no group, so the list holds zero to three groups.
                List<PaymentGroup> groups = new ArrayList<>(3);
                if (quotaGroup != null) {
                    groups.add(quotaGroup);
                }
                if (discountGroup != null) {
                    groups.add(discountGroup);
                }
                if (balanceGroup != null) {
                    groups.add(balanceGroup);
                }
                groupedPayments.setValue(groups);
            }
        });

        // Fires for every groupedPayments value, including the republish at the end of
        // updateAmount, so the summary stays in step with edited amounts.
        paymentSummary.addSource(groupedPayments, new Observer<List<PaymentGroup>>() {
            @Override
            public void onChanged(List<PaymentGroup> groups) {
                if (groups == null) {
                    return;
                }
                paymentSummary.setValue(buildSummary(submitViewModel.totalPrice, groups));
            }
        });
    }

    // Order total minus what all other items cover; balances usable for all businesses are not counted.
    public final BigDecimal maxAllowedFor(PaymentGroup.PaymentItem paymentItem) {
        BigDecimal total = submitViewModel.totalPrice;
        BigDecimal allocated = BigDecimal.ZERO;
        for (PaymentGroup group : (List<PaymentGroup>) groupedPayments.getValue()) {
            for (PaymentGroup.PaymentItem item : group.items) {
                AssetInfoAndUsageSubItem usageItem = item.usageItem;
                BigDecimal amount = DecimalUtil.parseDecimal(item.amount);
                // The item being edited is matched by isSameWith rather than by reference, so its
                // current amount never limits itself.
                if (usageItem.isSameWith(paymentItem.usageItem)) continue;
                if (usageItem.isDiscount()) {
                    allocated = allocated.add(amount);
                } else if (usageItem.isBalance()) {
                    if (!usageItem.isForAllBusiness()) {
                        allocated = allocated.add(amount);
                    }
                } else if (usageItem.isQuota()) {
                    allocated = allocated.add(amount);
                }
            }
        }
        // Example: a total of 100 with other items quota 30 and discount 20 gives 50; if the
        // others already exceed the total, the result is 0, never negative.
        return total.subtract(allocated).max(BigDecimal.ZERO);
    }

    public static class PaymentSummary {
        public BigDecimal discountAmount;
        public BigDecimal balanceAmount;
        public BigDecimal quotaAmount;
        public BigDecimal totalAmount;
        /**
         * remainAmount is the order total minus totalAmount and is not clamped, so it goes
         * negative when the assets cover more than the total.
         */
        public BigDecimal remainAmount;

        public PaymentSummary(BigDecimal discountAmount, BigDecimal balanceAmount, BigDecimal quotaAmount, BigDecimal totalAmount, BigDecimal remainAmount) {
            this.discountAmount = discountAmount;
            this.balanceAmount = balanceAmount;
            this.quotaAmount = quotaAmount;
            this.totalAmount = totalAmount;
            this.remainAmount = remainAmount;
        }
    }

    /**
     * Sums parsed amounts per category across all groups; unlike maxAllowedFor, it counts
     * all-business balances too. Example: total 100 with discount 20, balance 50 and quota 40
     * gives totalAmount 110 and remainAmount -10. A null list returns null.
     */
    public PaymentSummary buildSummary(BigDecimal totalPrice, List<PaymentGroup> groups) {
        if (groups == null) {
            return null;
        }
        BigDecimal discountAmount = BigDecimal.ZERO;
        BigDecimal balanceAmount = BigDecimal.ZERO;
        BigDecimal quotaAmount = BigDecimal.ZERO;

        for (PaymentGroup group : groups) {
            for (PaymentGroup.PaymentItem item : group.items) {
                BigDecimal amount = DecimalUtil.parseDecimal(item.amount);

                if (item.usageItem.isDiscount()) {
                    discountAmount = discountAmount.add(amount);
                } else if (item.usageItem.isBalance()) {
                    balanceAmount = balanceAmount.add(amount);
                } else if (item.usageItem.isQuota()) {
                    quotaAmount = quotaAmount.add(amount);
                }
            }
        }
        BigDecimal total = discountAmount.add(balanceAmount).add(quotaAmount);
        BigDecimal remain = totalPrice.subtract(total);
        return new PaymentSummary(discountAmount, balanceAmount, quotaAmount, total, remain);
    }

    public boolean updateAmount(PaymentGroup.PaymentItem paymentItem, String newAmount) {
        BigDecimal newAmountBD = DecimalUtil.parseDecimal(newAmount);
        BigDecimal oldAmountBD = DecimalUtil.parseDecimal(paymentItem.amount);

        // An unchanged value counts as accepted and returns without touching or republishing the
        // groups.
        if (newAmountBD.compareTo(oldAmountBD) == 0) {
            return true;
        }

        // The first cap is the asset's own Money, the most it can provide.
        BigDecimal itemMaxMoney = DecimalUtil.parseDecimal(paymentItem.usageItem.Money);
        if (newAmountBD.compareTo(itemMaxMoney) > 0) {
            newAmountBD = itemMaxMoney;
        }

        // The second cap is what the order total leaves open after the other items. Example: Money
        // 80, allowed 50 and input 70 end as 50.
        BigDecimal allowed = maxAllowedFor(paymentItem);
        if (newAmountBD.compareTo(allowed) > 0) {
            newAmountBD = allowed;
        }

        // If clamping lands back on the old amount, nothing is written and false is returned.
        if (newAmountBD.compareTo(oldAmountBD) == 0) {
            return false;
        }

        paymentItem.amount = newAmountBD.toString();

        BigDecimal allocatedDiscount = BigDecimal.ZERO;
        BigDecimal allocatedBalanceNormal = BigDecimal.ZERO;
        BigDecimal maxBuisness = BigDecimal.ZERO;
        BigDecimal allocatedQuota = BigDecimal.ZERO;
        BigDecimal allocatedDiscountBuiness = BigDecimal.ZERO;
        PaymentGroup.PaymentItem buinessPaymentItem = null;

        List<PaymentGroup> groups = (List<PaymentGroup>) groupedPayments.getValue();
        // Rescans every item after the write, so the totals include the new amount. For an
        // all-business balance only its Money and the item itself are kept, not its amount; if
        // several exist, the last one seen is used.
        for (PaymentGroup group : groups) {
            for (PaymentGroup.PaymentItem item : group.items) {
                BigDecimal amount = DecimalUtil.parseDecimal(item.amount);
                if (item.usageItem.isDiscount()) {
                    allocatedDiscount = allocatedDiscount.add(amount);
                    if (item.usageItem.isForAllBusiness()) {
                        allocatedDiscountBuiness = allocatedDiscountBuiness.add(amount);
                    }
                } else if (item.usageItem.isBalance()) {
                    if (item.usageItem.isForAllBusiness()) {
                        maxBuisness = DecimalUtil.parseDecimal(item.usageItem.Money);
                        buinessPaymentItem = item;
                    } else {
                        allocatedBalanceNormal = allocatedBalanceNormal.add(amount);
                    }
                } else if (item.usageItem.isQuota()) {
                    allocatedQuota = allocatedQuota.add(amount);
                }
            }
        }

        // The all-business balance covers what the other items leave open, capped by its available money.
        BigDecimal maxAllocatedBuiness = submitViewModel.totalPrice
                .subtract(allocatedDiscount)
                .subtract(allocatedBalanceNormal)
                .subtract(allocatedQuota);

        // Example: total 100 with discount 20, other balances 30 and quota 10 leaves 40; with an
        // all-business Money of 25 it becomes 25. Without an all-business item maxBuisness stays
        // 0, so the result is 0 and nothing is assigned.
        maxAllocatedBuiness = maxAllocatedBuiness.max(BigDecimal.ZERO);
        maxAllocatedBuiness = maxAllocatedBuiness.min(maxBuisness);

        allocatedBalanceNormal = allocatedBalanceNormal.add(maxAllocatedBuiness);

        // This also runs when the edited item is itself the all-business balance; its stored
        // amount is then replaced by this computed value.
        if (buinessPaymentItem != null) {
            buinessPaymentItem.amount = maxAllocatedBuiness.toString();
        }
        // Republishes the same list instance; LiveData still notifies its observers, which
        // rebuilds paymentSummary. setValue must run on the main thread.
        groupedPayments.setValue(groups);
        return true;
    }
}
