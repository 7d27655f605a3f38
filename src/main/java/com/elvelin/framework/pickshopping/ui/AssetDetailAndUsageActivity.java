/*
 * Lets the user choose how much of each discount, account balance and quota asset to apply to an
 * order, then returns the edited order to the caller. The order arrives as a serializable intent
 * extra or from saved state. Its items are grouped into three sections and rendered as inflated
 * rows inside a LinearLayout, and dataViewMap links each model object to its row. Every edit goes
 * through a TextWatcher into handleData, which clamps the value, recomputes the for-all-business
 * discount and balance from extraAmount, rebuilds the summary text, and redraws rows only when
 * something was adjusted. Edits stay in tempUsageMoney until confirm validates and commits them.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.vip.ui.SimpleTextWatcher;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AssetDetailAndUsageActivity extends AppCompatActivity {

    /**
     * Formats each row's available Money with exactly two decimals, so 12.5 shows as 12.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The order being edited. It is written into the saved state, returned to the caller on
     * confirm, and every computation reads its assetInfoAndUsageItems.
     */
    ConfirmOrderActivity.ConfirmOrderData data;
    /**
     * Maps each title item and sub item to the row view inflated for it. Groups skipped in
     * initView have no entries, so lookups for them return null and those rows are not touched.
     */
    ArrayMap<Object, View> dataViewMap;

    /**
     * The three groups from getAdapterData, kept so updateListView walks the same objects that key
     * dataViewMap.
     */
    List<ConfirmOrderActivity.LocalAssetInfoAndUsageItem> adapterData;

    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.content)
    LinearLayout content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail_usage);
        ButterKnife.bind(this);
        // A saved order takes priority over the intent. It already carries its tempUsageMoney
        // values and info text, so it is rendered directly without recomputing anything.
        ConfirmOrderActivity.ConfirmOrderData data = savedInstanceState == null ? null : (ConfirmOrderActivity.ConfirmOrderData) savedInstanceState.getSerializable("data");
        if(data == null) {
            initData();
        }else {
            update(data);
        }
    }

    /**
     * Enforces the limits on an edited item, refreshes the derived values, and returns whether any
     * stored value was adjusted so the caller knows to redraw the rows. Example: with Money 50 and
     * 80 typed, the value becomes 50; if the order totals 100 and the other items already use 70,
     * it is lowered again to 30. A null subItem skips the clamping but still recomputes.
     */
    private boolean handleData(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem) {
        boolean changed = false;
        if (subItem != null) {
            // 使用金额不能超过可用金额
            BigDecimal tempUsageMoney = MoneyFormat.toBigDecimal(subItem.tempUsageMoney);
            BigDecimal money = MoneyFormat.toBigDecimal(subItem.Money);
            if (tempUsageMoney.compareTo(money) > 0) {
                subItem.tempUsageMoney = subItem.Money;

                changed = true;
            }

            // 使用金额不能超过当前可用金额
            tempUsageMoney = MoneyFormat.toBigDecimal(subItem.tempUsageMoney);
            // The second cap depends on the other items' current values, so it is checked against
            // the value already written back by the first cap.
            BigDecimal subItemCurrentMaxValue = getSubItemCurrentMaxValue(subItem);
            if (tempUsageMoney.compareTo(subItemCurrentMaxValue) > 0) {
                subItem.tempUsageMoney = subItemCurrentMaxValue.toString();
                changed = true;
            }
        }

        // 所有商家的折让和账户余额不可修改（可用金额为公共部分的金额），而其他部分是在所有商家部分的基础上算出来的
        ExtraAmountData extraAmountData = extraAmount();
        // If several items of the same kind are for all businesses, only the last one in the list
        // is overwritten.
        ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem discountForAllSubItem = null, balanceForAllSubItem = null;
        if(data != null && data.assetInfoAndUsageItems != null) {
            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem xItem : data.assetInfoAndUsageItems) {
                if(xItem.isDiscount()) {
                    if(xItem.isForAllBusiness()) {
                        discountForAllSubItem = xItem;
                    }
                }else if(xItem.isBalance()) {
                    if(xItem.isForAllBusiness()) {
                        balanceForAllSubItem = xItem;
                    }
                }
            }
        }
        // Whenever such an item exists, the result is marked as changed even if its value stays
        // the same, so every edit triggers a row refresh.
        if(discountForAllSubItem != null) {
            discountForAllSubItem.tempUsageMoney = extraAmountData.discountPublicAmount.toString();
            changed = true;
        }
        if(balanceForAllSubItem != null) {
            balanceForAllSubItem.tempUsageMoney = extraAmountData.balancePublicAmount.toString();
            changed = true;
        }

        // The summary text is rebuilt on every call, whether or not anything changed.
        handleInfoData(extraAmountData);

        return changed;
    }

    /**
     * Rebuilds data.info. It does nothing when data or extraAmountData is null.
     */
    private void handleInfoData(ExtraAmountData extraAmountData) {
        // The still-to-pay figure is the products total minus extraAmountData.totalAmount; for
        // example, 100 minus 85 gives 15.
        if (data != null && extraAmountData != null) {
            // 订单金额、已使用，折让、账户余额、额度，还需支付
            data.info = StringUtils.builder()
                    .append("订单金额：").append(MoneyFormat.format(data.getProductsTotalPrice())).append(",已使用").append(MoneyFormat.format(extraAmountData.totalAmount)).append("\n")
                    .append("折让：").append(MoneyFormat.format(extraAmountData.discountAmount))
                    .append("，账户余额：").append(MoneyFormat.format(extraAmountData.balanceAmount))
                    .append("，额度：").append(MoneyFormat.format(extraAmountData.availableQuotaAmount)).append("\n")
                    .append("还需支付：").append(MoneyFormat.format(data.getProductsTotalPrice().subtract(extraAmountData.totalAmount)))
                    .build();
        }
    }

    /**
     * 获取的最大可用值是动态的
     */
    private BigDecimal getSubItemCurrentMaxValue(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem) {
        // Returns what is left of the products total after adding up the other items' current
        // usage, floored at zero. The item itself is skipped, for-all-business balances never
        // count, and a for-all-business discount is ignored when the item being capped is itself a
        // discount. Example: a total of 100, with a discount using 20 and a quota using 30, leaves
        // 50 for a regular balance item. Without data the method returns zero.
        if (data != null && data.assetInfoAndUsageItems != null) {
            BigDecimal productsTotalPrice = data.getProductsTotalPrice();
            BigDecimal used = BigDecimal.ZERO;
            for (ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem computeItem : data.assetInfoAndUsageItems) {
                BigDecimal tempUsageMoney = MoneyFormat.toBigDecimal(computeItem.tempUsageMoney);
                if (computeItem.isSameWith(subItem)) {
                    continue;
                }
                if (computeItem.isDiscount()) { // 折让
                    if(computeItem.isForAllBusiness() && subItem.isDiscount()) { // 计算折让时不计入所有商家的折让
                        continue;
                    }
                    used = used.add(tempUsageMoney);
                } else if (computeItem.isBalance()) { // 账户余额
                    if(!computeItem.isForAllBusiness()) { // 不是所有商家的账户余额
                        used = used.add(tempUsageMoney);
                    }
                } else if (computeItem.isQuota()) { // 额度
                    used = used.add(tempUsageMoney);
                }
            }

            // max keeps the cap from going negative when the other items already exceed the total.
            BigDecimal res = productsTotalPrice.subtract(used).max(BigDecimal.ZERO);
            return res;
        }
        return BigDecimal.ZERO;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the in-progress order, including unconfirmed tempUsageMoney edits, so onCreate can
        // restore it instead of re-reading the intent.
        outState.putSerializable("data", data);
    }

    private void initData() {
        Intent intent = getIntent();
        // If the extra is missing, data stays null, extraAmount returns null, and initView draws
        // nothing.
        ConfirmOrderActivity.ConfirmOrderData data = (ConfirmOrderActivity.ConfirmOrderData) intent.getSerializableExtra("data");
        if(data != null && data.assetInfoAndUsageItems != null) {
            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
                // Editing works on a copy held in tempUsageMoney. Only confirm writes it back to
                // the usage value; close finishes without setting a result, so the edits are not
                // returned.
                subItem.tempUsageMoney = subItem.getUsageMoney();
            }
        }
        this.data = data;

        // 计算初始化数据
        handleInfoData(extraAmount());

        initView();
    }

    private void initView() {
        adapterData = getAdapterData();
        if(adapterData == null) {
            return;
        }

        dataViewMap = new ArrayMap<>();
        LayoutInflater li = getLayoutInflater();
        for(ConfirmOrderActivity.LocalAssetInfoAndUsageItem parent : adapterData) {
            // Groups without a title or without items get no rows, which skips asset kinds the
            // order does not contain.
            if(parent == null
                    || parent.titleItem == null
                    || parent.items == null || parent.items.size() == 0) {
                continue;
            }


            // Rows are inflated with attachToRoot false and then added explicitly. Each view
            // carries its holder in its tag for updateListView.
            View titleView = li.inflate(R.layout.item_asset_info_title, content, false);
            titleView.setTag(new TitleViewHolder(titleView));
            content.addView(titleView);
            dataViewMap.put(parent.titleItem, titleView);

            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : parent.items) {
                View subItemView = li.inflate(R.layout.item_asset_info_usage, content, false);
                subItemView.setTag(new ViewHolder(subItemView));
                content.addView(subItemView);
                dataViewMap.put(subItem, subItemView);
            }
        }

        content.requestFocus();
        updateView();
    }

    /**
     * Restores a saved order by setting data and building the rows from its existing temp values.
     */
    private void update(ConfirmOrderActivity.ConfirmOrderData data) {
        this.data = data;
        initView();
        updateView();
    }

    private void updateView() {
        updateView(true);
    }

    /**
     * Always refreshes the summary text. Rows are redrawn only when updateAdapter is true, which
     * handleData reports when it adjusted a value, so ordinary typing does not rewrite the field
     * being edited.
     */
    private void updateView(boolean updateAdapter) {
        if(data != null) {
            info.setText(data.info);
            if(updateAdapter) {
                updateListView();
            }
        }
    }

    /**
     * Fills every row from the model. Each EditText's previous watcher is removed before setText
     * and a new one is added afterwards, because otherwise setText would fire afterTextChanged and
     * re-enter handleData for a change made in code.
     */
    private void updateListView() {
        if(adapterData == null) {
            return;
        }

        for(ConfirmOrderActivity.LocalAssetInfoAndUsageItem parent : adapterData) {

            View titleView = dataViewMap.get(parent.titleItem);
            if(titleView != null) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) titleView.getTag();
                titleViewHolder.name.setText(parent.titleItem.name);
                StringBuilder info = new StringBuilder(StringUtils.defaultIfEmpty(parent.titleItem.info, ""));
                titleViewHolder.info.setText(info);
            }

            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : parent.items) {
                View subItemView = dataViewMap.get(subItem);
                if(subItemView != null) {
                    ViewHolder holder = (ViewHolder) subItemView.getTag();
                    holder.info.setText(subItem.getLongDesc() + df.format(MoneyFormat.toBigDecimal(subItem.Money)));

                    if(holder.textWatcher != null) { // 移除之前的监听
                        holder.usage.removeTextChangedListener(holder.textWatcher);
                    }

                    // 所有商家的折让和账户余额的使用金额不可修改
                    boolean isEnabled = true;
                    if((subItem.isDiscount() || subItem.isBalance()) && subItem.isForAllBusiness()) {
                        isEnabled = false;
                    }
                    holder.usage.setEnabled(isEnabled);
                    // Editable fields get a tinted background; disabled ones get a transparent 0.
                    holder.usage.setBackgroundColor(isEnabled ? 0x80808080 : 0);

                    // Text is replaced only when it differs from the model, and the cursor moves
                    // to the end so further typing appends after the clamped value.
                    if(!StringUtils.isEqual(holder.usage.getText().toString(), subItem.tempUsageMoney)) {
                        holder.usage.setText(StringUtils.defaultIfEmpty(subItem.tempUsageMoney, "0"));
                        holder.usage.setSelection(holder.usage.getText().length());
                    }
                    // The watcher first writes the raw text into the item, then lets handleData
                    // clamp it. When a clamp happens, handleData returns true and the rows are
                    // redrawn with the corrected value.
                    holder.textWatcher = new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            subItem.tempUsageMoney = s.toString();
                            updateView(handleData(subItem));
                        }
                    };
                    holder.usage.addTextChangedListener(holder.textWatcher);
                }
            }

        }
        content.postInvalidate();
    }

    /**
     * Returns three groups in the fixed order discount, balance, quota, or null when there is no
     * data. Items of any other kind are left out. Each group's subtitle is the Remark of the last
     * item it received, or null when the group is empty.
     */
    public List<ConfirmOrderActivity.LocalAssetInfoAndUsageItem> getAdapterData() {
        if(data == null || data.assetInfoAndUsageItems == null) {
            return null;
        }

        List<ConfirmOrderActivity.LocalAssetInfoAndUsageItem> res = new ArrayList<>(3);
        ConfirmOrderActivity.LocalAssetInfoAndUsageItem daizhe = new ConfirmOrderActivity.LocalAssetInfoAndUsageItem(); // 折让信息
        ConfirmOrderActivity.LocalAssetInfoAndUsageItem balance = new ConfirmOrderActivity.LocalAssetInfoAndUsageItem(); // 余额信息
        ConfirmOrderActivity.LocalAssetInfoAndUsageItem eduxinfo = new ConfirmOrderActivity.LocalAssetInfoAndUsageItem(); // 额度信息
        res.add(daizhe);
        res.add(balance);
        res.add(eduxinfo);
        String daizheTitle = null;
        String balanceTitle = null;
        String eUTitle = null;
        for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
            if(subItem.isDiscount()) {
                daizhe.items.add(subItem);
                daizheTitle = subItem.Remark;
            }else if(subItem.isBalance()) {
                balance.items.add(subItem);
                balanceTitle = subItem.Remark;
            }else if(subItem.isQuota()) {
                eduxinfo.items.add(subItem);
                eUTitle = subItem.Remark;
            }
        }

        daizhe.titleItem = new ConfirmOrderActivity.LocalAssetInfoAndUsageTitleItem("折让", daizheTitle);
        balance.titleItem = new ConfirmOrderActivity.LocalAssetInfoAndUsageTitleItem("账户余额", balanceTitle);
        eduxinfo.titleItem = new ConfirmOrderActivity.LocalAssetInfoAndUsageTitleItem("额度", eUTitle);

        return res;
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Validation stops with a toast at the first item whose usage exceeds its Money, and also
        // when the grand total exceeds the products total; for example, items using 30 and 80 on a
        // 100 order fail the total check. Only when both checks pass is tempUsageMoney copied into
        // every item's usage value. With no data, it still returns RESULT_OK with a null extra.
        if(this.data != null && this.data.assetInfoAndUsageItems != null) {
            BigDecimal totalUsageMoney = BigDecimal.ZERO;
            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
                if (MoneyFormat.toBigDecimal(subItem.tempUsageMoney).compareTo(MoneyFormat.toBigDecimal(subItem.Money)) > 0) {
                    ToastUtils.show(subItem.getLongDesc() + "使用金额不能超过可用金额");
                    return;
                } else {
                    totalUsageMoney = totalUsageMoney.add(MoneyFormat.toBigDecimal(subItem.tempUsageMoney));
                }
            }
            if(totalUsageMoney.compareTo(data.getProductsTotalPrice()) > 0) {
                ToastUtils.show("所有资产使用金额不能超过商品金额");
                return;
            }

            for(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
                subItem.setUsageMoney(subItem.tempUsageMoney);
            }
        }

        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    /**
     * Adds to the order's amount breakdown the parts taken by the for-all-business discount and
     * balance, plus the overall sum. handleData copies the two public amounts into the matching
     * items.
     */
    public static class ExtraAmountData extends ConfirmOrderActivity.ConfirmOrderData.ExtraAmountData {
        // 所有商家下的折让金额和账户余额（有的商家没有）
        public BigDecimal discountPublicAmount;
        public BigDecimal balancePublicAmount;

        // 折让、账户余额、额度和其他金额的总和
        public BigDecimal totalAmount;

        public ExtraAmountData(BigDecimal discountAmount, BigDecimal balanceAmount, BigDecimal availableQuotaAmount, BigDecimal otherAmount, BigDecimal discountPublicAmount, BigDecimal balancePublicAmount, BigDecimal totalAmount) {
            super(discountAmount, balanceAmount, availableQuotaAmount, otherAmount);
            this.discountPublicAmount = discountPublicAmount;
            this.balancePublicAmount = balancePublicAmount;
            this.totalAmount = totalAmount;
        }
    }


    // region 计算方法
    // 折让、非所有商家的余额和额度按使用金额累计，
    // 所有商家的余额取剩余需支付的金额，但不超过其可用金额
    public ExtraAmountData extraAmount() {
        // Discounts add up their usage, and for-all discounts are also summed separately. Regular
        // balances and quotas add up their usage. The for-all balance contributes its Money as a
        // cap, taken from the last such item. Returns null without data.
        if (data != null && data.assetInfoAndUsageItems != null) {

            BigDecimal daizhe = BigDecimal.ZERO;
            BigDecimal daizhePublic = BigDecimal.ZERO;

            BigDecimal balance = BigDecimal.ZERO;
            BigDecimal remainEduxin = BigDecimal.ZERO;
            BigDecimal remainBalance = BigDecimal.ZERO;

            BigDecimal eduxin = BigDecimal.ZERO;

            BigDecimal otherThis = BigDecimal.ZERO;
            BigDecimal canUseYu = BigDecimal.ZERO;

            for (ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
                BigDecimal tempUsageMoney = MoneyFormat.toBigDecimal(subItem.tempUsageMoney);
                if (subItem.isDiscount()) { // 折让
                    daizhe = daizhe.add(tempUsageMoney);
                    if (subItem.isForAllBusiness()) { // 所有商家的折让
                        daizhePublic = daizhePublic.add(tempUsageMoney);
                    }
                } else if (subItem.isBalance()) { // 余额
                    if (subItem.isForAllBusiness()) { // 所有商家的余额
                        remainBalance = MoneyFormat.toBigDecimal(subItem.Money);
                    } else { // 普通余额
                        balance = balance.add(tempUsageMoney);
                    }
                } else if (subItem.isQuota()) { // 额度
                    eduxin = eduxin.add(tempUsageMoney);
                }
            }

            // The for-all balance covers what is still owed, never below zero and never above its
            // Money. Example: a total of 100, discounts 10, balances 20, quotas 30 and a for-all
            // balance with Money 25 leave 40 owed, so 25 is used, balance becomes 45 and the total
            // is 85. With no for-all balance the cap is 0.
            BigDecimal realNeedPay = data.getProductsTotalPrice().subtract(daizhe).subtract(balance).subtract(eduxin).max(BigDecimal.ZERO).min(remainBalance);
            balance = balance.add(realNeedPay);

            // otherThis is never changed here, so it adds zero.
            BigDecimal totalUsageMoney = daizhe.add(balance).add(eduxin).add(otherThis);
            ExtraAmountData extraAmountData = new ExtraAmountData(daizhe, balance, eduxin, otherThis, daizhePublic, realNeedPay, totalUsageMoney);
            return extraAmountData;

        }
        return null;
    }

    /**
     * 依次用非所有商家的折让、所有商家的折让、非所有商家的余额、额度和所有商家的余额抵扣商品金额，
     * 计算各项可使用的金额
     * @return ExtraAmountData
     */
    public ExtraAmountData extraAmount1() {
        // Runs the products total through the five sources in the order the Javadoc lists, where
        // each source can use only what the earlier ones left. The for-all discount counts with
        // its usage and the for-all balance with its Money, each taken from the last such item.
        if (data != null && data.assetInfoAndUsageItems != null) {

            BigDecimal totalProductMoney = data.getProductsTotalPrice();
            BigDecimal daizhe = BigDecimal.ZERO,
                    balance = BigDecimal.ZERO,
                    edu = BigDecimal.ZERO,
                    mix = BigDecimal.ZERO,
                    totalUsageMoneyAll = BigDecimal.ZERO,
                    local_daizhe = BigDecimal.ZERO,
                    local_balance = BigDecimal.ZERO,
                    local_edu = BigDecimal.ZERO,
                    local_mix = BigDecimal.ZERO;

            List<BigDecimal> totalUsageMoneyAlls = new ArrayList<>();

            for (ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem subItem : data.assetInfoAndUsageItems) {
                BigDecimal tempUsageMoney = MoneyFormat.toBigDecimal(subItem.tempUsageMoney);
                if (subItem.isDiscount()) { // 折让
                    if (subItem.isForAllBusiness()) {
                        local_daizhe = tempUsageMoney;
                        continue;
                    } else {
                        daizhe = daizhe.add(tempUsageMoney);
                        totalUsageMoneyAll = totalUsageMoneyAll.add(tempUsageMoney);
                    }

                } else if (subItem.isBalance()) {
                    if (subItem.isForAllBusiness()) {
                        local_balance = MoneyFormat.toBigDecimal(subItem.Money);
                        continue;
                    } else {
                        balance = balance.add(tempUsageMoney);
                        totalUsageMoneyAll = totalUsageMoneyAll.add(tempUsageMoney);
                    }

                } else if (subItem.isQuota()) {
                    edu = edu.add(tempUsageMoney);
                    totalUsageMoneyAll = totalUsageMoneyAll.add(tempUsageMoney);
                }
            }

            BigDecimal maxBalance;

            // Example: a total of 100, regular discounts 10, for-all discount 5, balances 20,
            // quotas 30 and for-all balance Money 50 leave 90 after discounts, 85 after the
            // for-all discount, 65 after balances and 35 after quotas. The for-all balance takes
            // the 35, giving discount 15, balance 55, quota 30 and a total of 100.
            if (totalProductMoney.compareTo(daizhe) > 0) {
                BigDecimal remainAfterDaizhe = totalProductMoney.subtract(daizhe); // 处理折让
                if(remainAfterDaizhe.compareTo(local_daizhe) > 0) {
                    // 此后作为折让合计返回
                    totalProductMoney = daizhe.add(local_daizhe);
                    maxBalance = remainAfterDaizhe.subtract(local_daizhe);
                    if (maxBalance.compareTo(balance) > 0) {
                        BigDecimal remainAfterBalance = maxBalance.subtract(balance); // 处理余额
                        if (remainAfterBalance.compareTo(edu) > 0) { // 处理额度
                            BigDecimal remainAfterEdu = remainAfterBalance.subtract(edu);
                            if (remainAfterEdu.compareTo(local_balance) > 0) { // 所有商家的余额全部可用
                                maxBalance = balance.add(local_balance);
                                remainAfterEdu.subtract(local_balance);
                            } else { // 所有商家的余额只能使用剩余的金额
                                maxBalance = balance.add(remainAfterEdu);
                            }
                        } else { // 额度只能使用剩余的金额
                            // Quotas are cut to what is left, and the for-all balance gets
                            // nothing.
                            edu = remainAfterBalance;
                            maxBalance = balance;
                        }
                    } else { // 额度不可用
                        // maxBalance stays at what was left after all discounts, so balances are
                        // capped to it and quotas get zero.
                        edu = BigDecimal.ZERO;
                    }
                }else { // edu, balance所有商家的和非所有商家的都不可用
                    // The for-all discount covers the rest of the total here, so every balance and
                    // quota gets zero.
                    maxBalance = BigDecimal.ZERO;
                    edu = BigDecimal.ZERO;
                }
            }else { // edu, balance所有商家的和非所有商家的都不可用
                maxBalance = BigDecimal.ZERO;
                edu = BigDecimal.ZERO;
            }

            ExtraAmountData extraAmountData = new ExtraAmountData(totalProductMoney, maxBalance, edu, mix, totalProductMoney.subtract(daizhe), maxBalance.subtract(balance),
                    totalProductMoney.add(maxBalance).add(edu).add(mix)
            );
            return extraAmountData;
        }
        return null;
    }
    // endregion

    public static class ViewHolder {
        /**
         * The watcher currently attached to usage, kept so updateListView can remove it before
         * attaching a new one.
         */
        public TextWatcher textWatcher;

        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.usage)
        public EditText usage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            // Any editor action, such as the keyboard's done key, hides the soft keyboard and is
            // consumed by returning true.
            usage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            });
        }
    }

    /**
     * Holds a group heading's name and subtitle views and is stored in the title row's tag.
     */
    public static class TitleViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.info)
        public TextView info;

        public TitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
