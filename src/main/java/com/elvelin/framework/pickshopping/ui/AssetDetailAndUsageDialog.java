/*
 * Shows a dialog where the user splits an order's product total across discount, account-balance
 * and quota assets, editing staged amounts before committing them. The order arrives as a
 * serialized ConfirmOrderData in the arguments or in saved state, and initData copies each item's
 * current usage into tempUsageMoney. initView builds one title row per asset group and one
 * editable row per item, then updateListView fills those rows and attaches text watchers. Each
 * edit goes through handleData, which clamps the edited amount, recomputes the for-all-business
 * discount and balance amounts through extraAmount and rebuilds the summary text. Only confirm
 * writes the staged amounts back with setUsageMoney and notifies the Listener.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.vip.ui.SimpleTextWatcher;
import com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity.LocalAssetInfoAndUsageItem;
import com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem;
import com.elvelin.framework.pickshopping.ui.ConfirmOrderActivity.LocalAssetInfoAndUsageTitleItem;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be created through newInstance, because initData reads the order from the arguments under
 * the key "data".
 */
public class AssetDetailAndUsageDialog extends DialogFragment {

    /**
     * Both views are filled by ButterKnife.bind in onViewCreated: info shows data.info, and
     * content receives the rows that initView inflates.
     */
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.content)
    LinearLayout content;
    /**
     * Working copy of the order. Its items' tempUsageMoney fields hold the staged amounts, and
     * onSaveInstanceState stores this object, so edits survive recreation.
     */
    ConfirmOrderActivity.ConfirmOrderData data;
    /**
     * Always three groups when data has items, in the fixed order discount, balance, quota, as
     * built by getAdapterData.
     */
    List<ConfirmOrderActivity.LocalAssetInfoAndUsageItem> adapterData;
    /**
     * Formats amounts with exactly two decimals, so 12.5 is shown as 12.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Keys are the title and sub-item objects themselves and values are their row views, so
     * updateListView can go from data to a row and its tagged holder.
     */
    ArrayMap<Object, View> dataViewMap;
    /**
     * Invoked by confirm only after the staged amounts are committed.
     */
    public interface Listener {
        void onAssetUsageConfirm();
    }
    /**
     * Can be set directly by the caller; onActivityCreated replaces it with the host activity when
     * that activity implements Listener.
     */
    public Listener listener;

    public static AssetDetailAndUsageDialog newInstance(ConfirmOrderActivity.ConfirmOrderData data) {

        Bundle args = new Bundle();
        // Stored under the same key that onSaveInstanceState uses, so both creation paths read
        // "data".
        args.putSerializable("data", data);
        AssetDetailAndUsageDialog fragment = new AssetDetailAndUsageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_balance_detail_usage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Saved state holds the edited working copy, which is reused as is. On a first show data
        // is null, so initData reads the arguments and resets the staged amounts instead.
        data = savedInstanceState == null ? null : (ConfirmOrderActivity.ConfirmOrderData) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            // The restored items keep their edited tempUsageMoney; only the views are rebuilt.
            update(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // Height is two thirds of the screen height and width is the full screen width. The
        // division runs first in integer math, so 1000 px gives 333 * 2 = 666.
        params.height = dm.heightPixels / 3 * 2;
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * Runs after each edit. It first caps the edited item, then recomputes the for-all-business
     * discount and balance amounts and the summary text. It returns true when any tempUsageMoney
     * was rewritten, so the caller knows the rows must be rebound.
     */
    private boolean handleData(ConfirmOrderActivity.LocalAssetInfoAndUsageSubItem target) {
        boolean needRefresh = false;
        if (target != null) {
            BigDecimal tempUsage = MoneyFormat.parse(target.tempUsageMoney);
            BigDecimal maxUsage = MoneyFormat.parse(target.Money);
            // First cap is the item's own available Money; for example, typing 80 on an item with
            // Money 50 rewrites the value to 50.
            if (tempUsage.compareTo(maxUsage) > 0) {
                target.tempUsageMoney = target.Money;
                needRefresh = true;
            }
            tempUsage = MoneyFormat.parse(target.tempUsageMoney);
            // Second cap is what is left of the product total after the amounts of the other
            // counted items; for example, with a total of 100 and 70 used elsewhere, 50 becomes
            // 40.
            maxUsage = getSubItemCurrentMaxValue(target);
            if (tempUsage.compareTo(maxUsage) > 0) {
                target.tempUsageMoney = maxUsage.toString();
                needRefresh = true;
            }
        }
        ExtraAmountData extraAmountData = extraAmount();
        LocalAssetInfoAndUsageSubItem pubDisocuntItem = null;
        LocalAssetInfoAndUsageSubItem pubBalanceItem = null;
        if (data != null && data.assetInfoAndUsageItems != null) {
            // If several items match, the last one wins and only that one is auto-filled.
            for (LocalAssetInfoAndUsageSubItem item : data.assetInfoAndUsageItems) {
                if (item.isDiscount()){
                    if(item.isForAllBusiness()){
                        pubDisocuntItem = item;
                    }
                }else if(item.isBalance()){
                    if(item.isForAllBusiness()){
                        pubBalanceItem = item;
                    }
                }
            }
        }
        // For-all-business discount and balance items are not typed by the user; their amounts are
        // overwritten with the shares computed by extraAmount.
        if (pubDisocuntItem != null){
            pubDisocuntItem.tempUsageMoney = extraAmountData.discountPublicAmount.toString();
            needRefresh = true;
        }
        if (pubBalanceItem != null){
            pubBalanceItem.tempUsageMoney = extraAmountData.balancePublicAmount.toString();
            needRefresh = true;
        }
        // Refreshes data.info so that updateView shows the new totals.
        handleInfoData(extraAmountData);
        return needRefresh;
    }

    private void handleInfoData(ExtraAmountData extraAmount) {
        if (data != null) {
            data.info = StringUtils.builder().append("订单金额：").append(MoneyFormat.format(data.getProductsTotalPrice()))
                    .append(",已使用").append(MoneyFormat.format(extraAmount.totalAmount)).append("\n")
                    .append("折让：").append(MoneyFormat.format(extraAmount.discountAmount))
                    .append("，账户余额：").append(MoneyFormat.format(extraAmount.balanceAmount)).append("，额度：")
                    .append(MoneyFormat.format(extraAmount.availableQuotaAmount)).append("\n")
                    .append("还需支付：").append(MoneyFormat.format(data.getProductsTotalPrice().subtract(extraAmount.totalAmount))).build();
        }
    }

    /**
     * Returns the largest amount the given item may take: the product total minus the staged
     * amounts of the other items that count against it, floored at zero.
     */
    private BigDecimal getSubItemCurrentMaxValue(LocalAssetInfoAndUsageSubItem item) {
        if (data != null && data.assetInfoAndUsageItems != null){
            BigDecimal result = BigDecimal.ZERO;
            BigDecimal total = data.getProductsTotalPrice();
            BigDecimal currentAllUse = BigDecimal.ZERO;
            for (LocalAssetInfoAndUsageSubItem i :data.assetInfoAndUsageItems ) {
                BigDecimal money = MoneyFormat.parse(i.tempUsageMoney);
                // The item itself is skipped, so its current value does not reduce its own limit.
                if (i.isSameWith(item)){
                    continue;
                }else {
                    if (i.isDiscount()){
                        // A for-all-business discount is ignored only when sizing another discount
                        // item; for balance and quota items it still counts as used.
                        if (!i.isForAllBusiness() || !item.isDiscount()){
                            currentAllUse = currentAllUse.add(money);
                        }
                    }else if (i.isBalance()){
                        // For-all-business balance items are never counted, because extraAmount
                        // fills them from whatever remains.
                        if (!i.isForAllBusiness()){
                            currentAllUse = currentAllUse.add(money);
                        }
                    }else if (i.isQuota()){
                        currentAllUse = currentAllUse.add(money);
                    }
                }
            }
            // For example, a total of 100 with 30 of discount and 90 of quota gives -20, which max
            // turns into 0.
            result = total.subtract(currentAllUse);
            return result.max(BigDecimal.ZERO);
        }
        return BigDecimal.ZERO;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the working copy with its staged edits, not the original arguments.
        outState.putSerializable("data", data);
    }

    private void initData() {
        // Only reached on a first show, so the staged values start from each item's committed
        // usage.
        ConfirmOrderActivity.ConfirmOrderData data = (ConfirmOrderActivity.ConfirmOrderData) getArguments().getSerializable("data");
        //check data
        if (data != null && data.assetInfoAndUsageItems != null) {
            for (LocalAssetInfoAndUsageSubItem item : data.assetInfoAndUsageItems) {
                // From here on, edits change only tempUsageMoney; getUsageMoney stays unchanged
                // until confirm.
                item.tempUsageMoney = item.getUsageMoney();
            }
        }
        AssetDetailAndUsageDialog.this.data = data;
        // The summary must be built before initView, since updateView shows data.info.
        handleInfoData(extraAmount());
        initView();
    }

    private void initView() {
        adapterData = getAdapterData();
        // Without data or items no rows are built and dataViewMap stays null.
        if (adapterData == null) return;
        dataViewMap = new ArrayMap<>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (LocalAssetInfoAndUsageItem title : adapterData) {
            View titleView = inflater.inflate(R.layout.item_asset_info_title, content, false);
            // The holder is kept as the view's tag so updateListView can get the bound TextViews
            // without new lookups.
            titleView.setTag(new TitleViewHolder(titleView));
            content.addView(titleView);
            // Empty groups still get a title row, because getAdapterData always returns all three
            // groups.
            dataViewMap.put(title.titleItem, titleView);
            for (LocalAssetInfoAndUsageSubItem subItem : title.items) {
                View item = inflater.inflate(R.layout.item_asset_info_usage, content, false);
                item.setTag(new ViewHolder(item));
                content.addView(item);
                dataViewMap.put(subItem, item);
            }
        }
        updateView();
    }

    private void update(ConfirmOrderActivity.ConfirmOrderData data) {
        this.data = data;
        initView();
        updateView();
    }

    private void updateView() {
        // Rebinds the rows as well as the summary.
        updateView(true);
    }

    /**
     * Sets the summary each time; the row rebinding is skipped when needRefresh is false, so
     * typing that changes no other value leaves the other rows as they are.
     */
    private void updateView(boolean needRefresh) {
        if (data != null) {
            info.setText(data.info);
            if(needRefresh){
                updateListView();
            }
        }
    }

    private void updateListView() {
        // Guards against calls before initView has built any rows.
        if(adapterData == null) return;
        for (LocalAssetInfoAndUsageItem item : adapterData) {
            View view = dataViewMap.get(item.titleItem);
            if (view != null) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
                titleViewHolder.name.setText(item.titleItem.name);
                // The title's remark is followed by usage stats, when present, read as "used this
                // time X yuan, still Y yuan available", each amount with two decimals.
                StringBuilder info = new StringBuilder(StringUtils.defaultIfEmpty(item.titleItem.info, ""));
                LocalAssetInfoAndUsageItem.UsageStats stasticsData = item.getStasticsData();
                if (stasticsData != null) {
                    info.append("本次使用");
                    info.append(df.format(stasticsData.usedAmount));
                    info.append("元，还可以使用");
                    info.append(df.format(stasticsData.remainingAmount));
                    info.append("元");
                }
                titleViewHolder.info.setText(info);
            }
            for (LocalAssetInfoAndUsageSubItem subItem : item.items) {
                View subItemView = dataViewMap.get(subItem);
                if (subItemView == null) continue;
                ViewHolder holder = (ViewHolder) subItemView.getTag();
                // Row label is the item's long description followed by its available Money, for
                // example "... 50.00".
                holder.info.setText(subItem.getLongDesc() + df.format(MoneyFormat.parse(subItem.Money)));
                // The old watcher is removed before any setText, otherwise the text set in code
                // would fire afterTextChanged and call handleData again.
                if (holder.textWatcher != null) {
                    holder.usage.removeTextChangedListener(holder.textWatcher);
                }
                // For-all-business discount and balance rows are read only, because handleData
                // fills them; all other rows stay editable.
                holder.usage.setEnabled(!subItem.isForAllBusiness() || (!subItem.isDiscount() && !subItem.isBalance()));
                // Text is replaced only when it differs, so the row being typed in keeps its
                // cursor. A null staged value shows as "0", and the cursor is then moved to the
                // end.
                if (!StringUtils.equals(holder.usage.getText().toString(), subItem.tempUsageMoney)) {
                    holder.usage.setText(StringUtils.defaultIfEmpty(subItem.tempUsageMoney, "0"));
                    holder.usage.setSelection(holder.usage.getText().length());
                }
                // A new watcher captures this subItem, stores the typed text as its staged amount
                // and refreshes the view. It rebinds all rows only when handleData rewrote a
                // value.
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
        // Requests a redraw of the row container after the rebinding.
        content.postInvalidate();
    }

    /**
     * Groups the order's items by kind. Items that are neither discount, balance nor quota are
     * left out. Each group's remark is taken from its last item, or is null when the group is
     * empty.
     */
    public List<LocalAssetInfoAndUsageItem> getAdapterData() {
        if (data != null && data.assetInfoAndUsageItems != null) {
            // Capacity 3 matches the three groups that are always added.
            List<LocalAssetInfoAndUsageItem> result = new ArrayList<>(3);
            LocalAssetInfoAndUsageItem discountItem = new LocalAssetInfoAndUsageItem();
            LocalAssetInfoAndUsageItem balanceItem = new LocalAssetInfoAndUsageItem();
            LocalAssetInfoAndUsageItem quotaItem = new LocalAssetInfoAndUsageItem();
            result.add(discountItem);
            result.add(balanceItem);
            result.add(quotaItem);
            String discountTitleRemark = null;
            String balanceTitleRemark = null;
            String quotaTitleRemark = null;
            for (LocalAssetInfoAndUsageSubItem item : data.assetInfoAndUsageItems) {
                if (item.isDiscount()) {
                    discountItem.items.add(item);
                    discountTitleRemark = item.Remark;
                } else if (item.isBalance()) {
                    balanceItem.items.add(item);
                    balanceTitleRemark = item.Remark;
                } else if (item.isQuota()) {
                    quotaItem.items.add(item);
                    quotaTitleRemark = item.Remark;
                }
            }
            // Title labels read discount, account balance and quota, in that order.
            discountItem.titleItem = new LocalAssetInfoAndUsageTitleItem("折让", discountTitleRemark);
            balanceItem.titleItem = new LocalAssetInfoAndUsageTitleItem("账户余额", balanceTitleRemark);
            quotaItem.titleItem = new LocalAssetInfoAndUsageTitleItem("额度", quotaTitleRemark);
            return result;
        }
        return null;
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    /**
     * Checks the staged amounts before committing them. On any failure a toast is shown, the
     * method returns early, the dialog stays open and no item is changed.
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        if (data != null && data.assetInfoAndUsageItems != null) {
            BigDecimal total = BigDecimal.ZERO;
            for (LocalAssetInfoAndUsageSubItem item : data.assetInfoAndUsageItems) {
                // Each item may not exceed its own available Money.
                if (MoneyFormat.parse(item.tempUsageMoney).compareTo(MoneyFormat.parse(item.Money)) > 0) {
                    ToastUtils.show(item.getLongDesc() + "使用金额不能超过可用金额");
                    return;
                }
                total = total.add(MoneyFormat.parse(item.tempUsageMoney));
            }
            // The sum of all staged amounts may not exceed the product total; for example, 60 + 50
            // against a total of 100 is rejected.
            if (total.compareTo(data.getProductsTotalPrice()) > 0) {
                ToastUtils.show("所有资产使用金额不能超过商品金额");
                return;
            }

            // Only after both checks pass are the staged amounts copied into each item's committed
            // usage.
            for (LocalAssetInfoAndUsageSubItem item : data.assetInfoAndUsageItems) {
                item.setUsageMoney(item.tempUsageMoney);
            }
        }

        // The listener runs before dismiss, with the items already updated.
        if (listener != null) {
            listener.onAssetUsageConfirm();
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any listener set directly when the host activity implements Listener.
        if(getActivity() instanceof Listener){
            listener = (Listener) getActivity();
        }
    }

    /**
     * Computes the group totals from the staged amounts, with the for-all-business balance taking
     * whatever part of the product total is left, up to its available Money. Returns null when
     * there is no data or item list.
     */
    public ExtraAmountData extraAmount() {
        if (data != null && data.assetInfoAndUsageItems != null) {
            BigDecimal pubDiscountAmount = BigDecimal.ZERO;
            BigDecimal discountTotal = BigDecimal.ZERO;
            BigDecimal pubAvalibleBalanceAmount = BigDecimal.ZERO;
            BigDecimal avalibleBalanceTotal = BigDecimal.ZERO;
            BigDecimal balanceLimit = BigDecimal.ZERO;
            BigDecimal pubBalanceAmount =  BigDecimal.ZERO;
            BigDecimal otherAmount = BigDecimal.ZERO;
            BigDecimal allHasBeenUse = BigDecimal.ZERO;
            BigDecimal userQuotaTotal = BigDecimal.ZERO;
            for (LocalAssetInfoAndUsageSubItem item:data.assetInfoAndUsageItems) {
                BigDecimal itemAmount = MoneyFormat.parse(item.tempUsageMoney);
                if (item.isDiscount()){
                    // Discount totals include the for-all-business discount, which is also tracked
                    // on its own in pubDiscountAmount.
                    discountTotal = discountTotal.add(itemAmount);
                    if (item.isForAllBusiness()){
                        pubDiscountAmount = pubDiscountAmount.add(itemAmount);
                    }
                }else if (item.isBalance()){
                    if (item.isForAllBusiness()){
                        // For a for-all-business balance only its available Money is read, as a
                        // cap; its staged value is ignored here.
                        pubAvalibleBalanceAmount = MoneyFormat.parse(item.Money);
                    }else {
                        avalibleBalanceTotal = avalibleBalanceTotal.add(itemAmount);
                    }
                }else if (item.isQuota()){
                    userQuotaTotal = userQuotaTotal.add(itemAmount);
                }
            }
            // Example: a total of 100, 20 of discount, 30 of other balances and 10 of quota leave
            // 40. With a public balance of Money 50 the share is 40; with Money 25 it is 25. A
            // negative remainder becomes 0.
            pubBalanceAmount = data.getProductsTotalPrice().subtract(discountTotal).subtract(avalibleBalanceTotal).subtract(userQuotaTotal).max(BigDecimal.ZERO).min(pubAvalibleBalanceAmount);
            // The balance total then includes the public share; in the first example it becomes 30
            // + 40 = 70.
            avalibleBalanceTotal = avalibleBalanceTotal.add(pubBalanceAmount);
            // Total used is the sum of the group totals; in the first example it is 20 + 70 + 10 =
            // 100, so nothing is left to pay.
            BigDecimal totalAmount = discountTotal.add(avalibleBalanceTotal).add(userQuotaTotal).add(otherAmount);
            return new ExtraAmountData(discountTotal, avalibleBalanceTotal, userQuotaTotal, otherAmount,pubDiscountAmount,pubBalanceAmount, totalAmount);
        }
        return null;
    }

    public ExtraAmountData extraAmount1() {
        if (data != null && data.assetInfoAndUsageItems != null) {

            BigDecimal avalibleTotal = data.getProductsTotalPrice();
            BigDecimal pubDiscountAmount = BigDecimal.ZERO;
            BigDecimal pubBalanceAmount =  BigDecimal.ZERO;
            BigDecimal pubQuotaAmount = BigDecimal.ZERO;
            BigDecimal pubOtherAmount = BigDecimal.ZERO;
            BigDecimal allHasBeenUse = BigDecimal.ZERO;
            BigDecimal pubAvalibleDiscountAmount = BigDecimal.ZERO;
            BigDecimal pubAvalibleBalanceAmount = BigDecimal.ZERO;
            BigDecimal pubAvalibleQuotaAmount = BigDecimal.ZERO;
            BigDecimal pubAvalibleOtherAmount = BigDecimal.ZERO;
            List<LocalAssetInfoAndUsageSubItem> balanceItems = new ArrayList<>();
            for (LocalAssetInfoAndUsageSubItem item:data.assetInfoAndUsageItems) {
                BigDecimal itemAmount = MoneyFormat.parse(item.tempUsageMoney);
                if (item.isDiscount()){
                    if (item.isForAllBusiness()){
                        pubAvalibleDiscountAmount = itemAmount;
                    }else {
                        pubDiscountAmount = pubDiscountAmount.add(itemAmount);
                        allHasBeenUse = allHasBeenUse.add(itemAmount);
                    }
                }else if (item.isBalance()){
                    if (item.isForAllBusiness()){
                        pubAvalibleBalanceAmount = MoneyFormat.parse(item.Money);
                    }else {
                        pubBalanceAmount = pubBalanceAmount.add(itemAmount);
                        allHasBeenUse = allHasBeenUse.add(itemAmount);
                    }
                }else if (item.isQuota()){
                    pubQuotaAmount = pubQuotaAmount.add(itemAmount);
                    allHasBeenUse = allHasBeenUse.add(itemAmount);
                }
            }
            // amounts already entered on items that are not for all businesses
            BigDecimal privateDiscountAmount = pubDiscountAmount;
            BigDecimal privateBalanceAmount = pubBalanceAmount;
            if (avalibleTotal.compareTo(pubDiscountAmount) > 0){
                avalibleTotal = avalibleTotal.subtract(pubDiscountAmount);
                if (avalibleTotal.compareTo(pubAvalibleDiscountAmount) > 0){
                    //知道了公共部分
                    pubDiscountAmount = pubDiscountAmount.add(pubAvalibleDiscountAmount);//折扣分配完成
                    avalibleTotal = avalibleTotal.subtract(pubAvalibleDiscountAmount);//出去折让公共部分
                    if (avalibleTotal.compareTo(pubBalanceAmount) > 0){
                        avalibleTotal = avalibleTotal.subtract(pubBalanceAmount);//去除账户余额已使用带
                        if (avalibleTotal.compareTo(pubQuotaAmount) > 0){
                            avalibleTotal = avalibleTotal.subtract(pubQuotaAmount);//去跌额度已经使用数，则剩余部分为账户余额与额度的公用部分
                            if (avalibleTotal.compareTo(pubAvalibleBalanceAmount) > 0){
                                //账户余额与额度共同使用
                                avalibleTotal.subtract(pubAvalibleBalanceAmount);
                                pubBalanceAmount = pubBalanceAmount.add(pubAvalibleBalanceAmount);//加上全部账户余额
                            }else {
                                pubBalanceAmount = pubBalanceAmount.add(avalibleTotal);//账户余额可以全部支付
                            }
                        }else {
                            pubQuotaAmount = avalibleTotal;//全部用于额度
                        }
                    }else {
                        pubQuotaAmount = BigDecimal.ZERO;
                        pubBalanceAmount = avalibleTotal;//全用于账户余额
                    }
                }else {
                    //全用于折让
                    pubDiscountAmount = pubDiscountAmount.add(avalibleTotal);
                    pubQuotaAmount = BigDecimal.ZERO;
                    pubBalanceAmount = BigDecimal.ZERO;
                }
            }else {
                pubDiscountAmount = avalibleTotal;
                pubQuotaAmount = BigDecimal.ZERO;
                pubBalanceAmount = BigDecimal.ZERO;
            }
            BigDecimal totalAmount = pubDiscountAmount.add(pubBalanceAmount).add(pubQuotaAmount).add(pubOtherAmount);
            return new ExtraAmountData(pubDiscountAmount,pubBalanceAmount,pubQuotaAmount,pubOtherAmount,pubDiscountAmount.subtract(privateDiscountAmount),pubBalanceAmount.subtract(privateBalanceAmount),totalAmount);
        }
        return null;
    }

    /**
     * Holder tagged on each group title row; ButterKnife binds name and info from the row view.
     */
    public static class TitleViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.info)
        public TextView info;

        public TitleViewHolder(View titleView) {
            ButterKnife.bind(this, titleView);
        }
    }

    /**
     * Holder tagged on each item row. textWatcher keeps the watcher that updateListView attached
     * last, so the next rebind can remove it.
     */
    public static class ViewHolder {
        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.usage)
        public EditText usage;

        public TextWatcher textWatcher;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The editor action on the usage field hides the soft keyboard. Returning true
            // consumes the action, so the default handling is skipped.
            usage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            });
        }
    }

    /**
     * Adds to the parent's four group amounts the for-all-business discount and balance shares
     * that handleData writes back, and the total that handleInfoData subtracts from the product
     * total.
     */
    public static class ExtraAmountData extends ConfirmOrderActivity.ConfirmOrderData.ExtraAmountData{
        public BigDecimal discountPublicAmount;
        public BigDecimal balancePublicAmount;
        public BigDecimal totalAmount;

        public ExtraAmountData(BigDecimal discountAmount, BigDecimal balanceAmount, BigDecimal availableQuotaAmount, BigDecimal otherAmount,BigDecimal discountPublicAmount,BigDecimal balancePublicAmount,BigDecimal totalAmount) {
            super(discountAmount, balanceAmount, availableQuotaAmount, otherAmount);
            this.discountPublicAmount = discountPublicAmount;
            this.balancePublicAmount = balancePublicAmount;
            this.totalAmount = totalAmount;
        }
    }
}
