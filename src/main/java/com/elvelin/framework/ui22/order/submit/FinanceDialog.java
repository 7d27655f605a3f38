/*
 * A payment dialog lets the user split an order's payment across asset sub-items that are arranged
 * in payment groups, then writes the entered amounts back to the order. Its AssetUsageViewModel is
 * built from the host SubmitOrderActivity's order view model and publishes two streams. Grouped
 * payments are drawn by GroupAdapter and its nested SubItemAdapter straight into LinearLayouts,
 * and a payment summary fills six amount labels. Each edit in an amount field goes to updateAmount
 * on the finance view model, and confirm copies every group's amounts into the order's assetItems
 * map and posts it. Fragment order runs onViewCreated before onActivityCreated, so the adapter and
 * labels the observers use already exist when they are registered.
 */
package com.elvelin.framework.ui22.order.submit;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;
import com.elvelin.framework.ui22.widget.BaseBottomDialogFragment;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.vip.R;
import app.vip.ui.SimpleTextWatcher;
import utils.ListUtils;

import java.util.List;

public class FinanceDialog extends BaseBottomDialogFragment {

    /**
     * Created in onViewCreated; the groupedPayments observer passes every new list of groups to
     * it.
     */
    public GroupAdapter groupAdapter;
    public TextView priceView;
    public TextView usageView;
    public TextView discountView;
    public TextView balanceView;
    public TextView quotaView;
    public TextView leftView;
    public LinearLayout container;
    /**
     * Scoped to this fragment through ViewModelProvider(this, ...), so the factory in
     * onActivityCreated builds it only when the fragment's store has none yet.
     */
    public AssetUsageViewModel financeViewModel;
    public SubmitOrderViewModel orderViewModel;
    /**
     * Resolved once in onActivityCreated; sub-item rows use mainColor when their amount is
     * editable and mainLightColor when it is locked.
     */
    public int mainColor;
    public int mainLightColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainColor = ContextCompat.getColor(getContext(), R.color.main);
        mainLightColor = ContextCompat.getColor(getContext(), R.color.main_light);
        // Assumes the host is SubmitOrderActivity, and any other host fails this cast. The order
        // view model it exposes is shared with the finance view model and with the confirm
        // handler.
        orderViewModel = ((SubmitOrderActivity) getActivity()).viewModel;
        // The finance view model is built on top of the activity's order view model
        financeViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                AssetUsageViewModel viewModel = new AssetUsageViewModel(getActivity().getApplication(), orderViewModel);
                return (T) viewModel;
            }
        }).get(AssetUsageViewModel.class);
        // The fragment is the lifecycle owner, so updates stop when the dialog goes away. Each new
        // list is handed to the adapter, which rebinds rows it already has instead of recreating
        // them.
        financeViewModel.groupedPayments.observe(this, new Observer<List<PaymentGroup>>() {
            @Override
            public void onChanged(List<PaymentGroup> paymentGroups) {
                groupAdapter.setItems(paymentGroups);
            }
        });
        financeViewModel.paymentSummary.observe(this, new Observer<AssetUsageViewModel.PaymentSummary>() {
            @Override
            public void onChanged(AssetUsageViewModel.PaymentSummary paymentSummary) {
                // A null summary leaves every label showing its previous text.
                if (paymentSummary == null) return;
                // Currency sign and the last three characters are drawn in a smaller size
                SpannableString price = new SpannableString("¥" + DecimalUtil.formatDecimal(orderViewModel.totalPrice));
                price.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                price.setSpan(new AbsoluteSizeSpan(10, true), price.length() - 3, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceView.setText(price);
                SpannableString usage = new SpannableString("已使用：¥" + DecimalUtil.formatDecimal(paymentSummary.totalAmount));
                // The prefix 已使用： is four characters, so the currency sign sits at index 4. The
                // three labels below have three-character prefixes and shrink index 3 instead.
                usage.setSpan(new AbsoluteSizeSpan(10, true), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                usage.setSpan(new AbsoluteSizeSpan(10, true), usage.length() - 3, usage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                usageView.setText(usage);
                SpannableString discount = new SpannableString("折让：¥" + DecimalUtil.formatDecimal(paymentSummary.discountAmount));
                discount.setSpan(new AbsoluteSizeSpan(10, true), 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                discount.setSpan(new AbsoluteSizeSpan(10, true), discount.length() - 3, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                discountView.setText(discount);
                SpannableString balance = new SpannableString("现款：¥" + DecimalUtil.formatDecimal(paymentSummary.balanceAmount));
                balance.setSpan(new AbsoluteSizeSpan(10, true), 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                balance.setSpan(new AbsoluteSizeSpan(10, true), balance.length() - 3, balance.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                balanceView.setText(balance);
                SpannableString quota = new SpannableString("额度：¥" + DecimalUtil.formatDecimal(paymentSummary.quotaAmount));
                quota.setSpan(new AbsoluteSizeSpan(10, true), 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                quota.setSpan(new AbsoluteSizeSpan(10, true), quota.length() - 3, quota.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                quotaView.setText(quota);
                // remainAmount uses the same sign-first layout as the price, with no text prefix.
                SpannableString left = new SpannableString("¥" + DecimalUtil.formatDecimal(paymentSummary.remainAmount));
                left.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                left.setSpan(new AbsoluteSizeSpan(10, true), left.length() - 3, left.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                leftView.setText(left);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.submit_order_finance_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Corner radii come in x/y pairs clockwise from the top-left, so only the two top corners
        // get the 13dp rounding and the bottom stays square.
        PaintDrawable bg = new PaintDrawable(ContextCompat.getColor(getContext(), R.color.home_bg));
        float r = ListUtils.dpToPx(getContext(), 13f);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        view.findViewById(R.id.view).setBackground(bg);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        priceView = view.findViewById(R.id.price);
        usageView = view.findViewById(R.id.usage);
        discountView = view.findViewById(R.id.discount);
        balanceView = view.findViewById(R.id.balance);
        quotaView = view.findViewById(R.id.quota);
        leftView = view.findViewById(R.id.left);
        container = view.findViewById(R.id.container);
        // The adapter adds group rows directly into this LinearLayout rather than through a
        // RecyclerView, so every group view stays inflated.
        groupAdapter = new GroupAdapter(container);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rest of the handler still runs after dismiss because it only reads and
                // writes view model data.
                dismiss();
                // Write the amounts entered for each sub-item back into the order's map
                SimpleArrayMap<AssetInfoAndUsageSubItem, String> subItemAndAmountMap = (SimpleArrayMap<AssetInfoAndUsageSubItem, String>) orderViewModel.assetItems.getValue();
                List<PaymentGroup> groups = (List<PaymentGroup>) financeViewModel.groupedPayments.getValue();
                // Flattens every group's items into a lookup from usage item to entered amount. If
                // the same usage item appears in two groups, the later one wins.
                SimpleArrayMap<AssetInfoAndUsageSubItem, String> inputSubItemAndAmountMap = new SimpleArrayMap<>(subItemAndAmountMap.size());
                for (PaymentGroup group : groups) {
                    for (PaymentGroup.PaymentItem item : group.items) {
                        inputSubItemAndAmountMap.put(item.usageItem, item.amount);
                    }
                }
                // Replacing the value under an existing key keeps the map's size and index order,
                // so calling put while walking by index is stable. A key that no group holds gets
                // null, because SimpleArrayMap.get returns null for absent keys.
                for (int i = 0; i < subItemAndAmountMap.size(); i++) {
                    AssetInfoAndUsageSubItem subItem = subItemAndAmountMap.keyAt(i);
                    subItemAndAmountMap.put(subItem, inputSubItemAndAmountMap.get(subItem));
                }
                // The same map instance is changed in place and reposted. postValue delivers it to
                // assetItems observers on the main thread.
                orderViewModel.assetItems.postValue(subItemAndAmountMap);
            }
        });
    }

    /**
     * holders maps each PaymentGroup to its row through the group's equals/hashCode, so a group
     * that compares equal in a later list keeps its row.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        public List<PaymentGroup> items;
        public ViewGroup container;
        public SimpleArrayMap<PaymentGroup, GroupViewHolder> holders = new SimpleArrayMap<>();

        public GroupAdapter(ViewGroup container) {
            this.container = container;
        }

        // Keeps one view holder per group, adding new ones to the container and rebinding existing ones
        public void setItems(List<PaymentGroup> groups) {
            // A new group is inflated, appended after the existing rows and fully bound. A known
            // group only refreshes its sub-items, so its title and remark keep the values from the
            // first bind.
            items = groups;
            for (int position = 0; position < groups.size(); position++) {
                PaymentGroup group = groups.get(position);
                GroupViewHolder holder = holders.get(group);
                if (holder == null) {
                    // onCreateViewHolder ignores viewType, so 0 is passed.
                    holder = onCreateViewHolder(container, 0);
                    holders.put(group, holder);
                    container.addView(holder.itemView);
                    bindGroup(holder, position);
                } else {
                    bindSubItems(holder, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the fragment's inflater. Because attachToRoot is false, the parent only
            // supplies layout params and the caller adds the view.
            return new GroupViewHolder(getLayoutInflater().inflate(R.layout.submit_order_finance_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            bindGroup(holder, position);
        }

        /**
         * Sets the header from the group's title and remark, then hands the group's items to the
         * row's own SubItemAdapter.
         */
        public void bindGroup(GroupViewHolder holder, int position) {
            PaymentGroup group = items.get(position);
            holder.titleView.setText(group.title);
            holder.infoView.setText(group.remark);
            bindSubItems(holder, position);
        }

        public void bindSubItems(GroupViewHolder holder, int position) {
            PaymentGroup group = items.get(position);
            holder.subItemAdapter.setItems(group.items);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public LinearLayout container;
        public SubItemAdapter subItemAdapter;

        /**
         * Each group row gets its own SubItemAdapter, which writes into the row's inner container.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            infoView = itemView.findViewById(R.id.info);
            container = itemView.findViewById(R.id.container);
            subItemAdapter = new SubItemAdapter(container);
        }
    }

    public class SubItemAdapter extends RecyclerView.Adapter<SubItemViewHolder> {

        public List<PaymentGroup.PaymentItem> items;
        public ViewGroup container;
        /**
         * Keyed by PaymentItem equality, so an item that compares equal in a later list reuses its
         * row and its text watcher.
         */
        public SimpleArrayMap<PaymentGroup.PaymentItem, SubItemViewHolder> holders = new SimpleArrayMap<>();

        public SubItemAdapter(ViewGroup container) {
            this.container = container;
        }

        public void setItems(List<PaymentGroup.PaymentItem> items) {
            this.items = items;
            // New items get a fresh row with full binding. Known items only have their input text
            // refreshed, which leaves their label and enabled state as they were.
            for (int i = 0; i < items.size(); i ++) {
                PaymentGroup.PaymentItem item = items.get(i);
                SubItemViewHolder holder = holders.get(item);
                if (holder == null) {
                    holder = onCreateViewHolder(container, 0);
                    holders.put(item, holder);
                    container.addView(holder.itemView);
                    bindSubItem(holder, i);
                } else {
                    bindSubItemInput(holder, i);
                }
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }

        @Override
        public SubItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubItemViewHolder(getLayoutInflater().inflate(R.layout.submit_order_finance_dialog_subitem, parent, false));
        }

        @Override
        public void onBindViewHolder(SubItemViewHolder holder, int position) {
            bindSubItem(holder, position);
        }

        public void bindSubItem(SubItemViewHolder holder, int position) {
            PaymentGroup.PaymentItem item = items.get(position);
            AssetInfoAndUsageSubItem subItem = item.usageItem;
            // The row label is the sub-item's long description followed directly by its formatted
            // Money.
            holder.infoView.setText(subItem.getLongDesc() + DecimalUtil.formatString(subItem.Money));
            // Discount and balance items that apply to all businesses are not editable
            boolean isEnabled = subItem.isForAllBusiness() && (subItem.isDiscount() || subItem.isBalance());
            // After the inversion, isEnabled is false only for an all-business item that is a
            // discount or a balance. A balance item that is not for all businesses, for example,
            // stays editable.
            isEnabled = !isEnabled;
            holder.amountEdit.setEnabled(isEnabled);
            holder.amountEdit.setTextColor(isEnabled ? mainColor : mainLightColor);
            holder.valueView.setTextColor(isEnabled ? mainColor : mainLightColor);

            // The text is rewritten only when no watcher is attached yet or it differs from the
            // stored amount, which keeps the cursor where the user left it.
            if (holder.watcher == null || !holder.amountEdit.getText().toString().equals(item.amount)) {
                bindSubItemInput(holder, position);
            }
        }

        /**
         * The first call creates the watcher, which keeps the item and position captured at that
         * moment for all later rebinds. On later calls the watcher is detached so that writing the
         * stored amount does not call updateAmount again, and it is reattached after the text is
         * set.
         */
        public void bindSubItemInput(SubItemViewHolder holder, int position) {
            PaymentGroup.PaymentItem item = items.get(position);
            if (holder.watcher != null) {
                holder.amountEdit.removeTextChangedListener(holder.watcher);
            } else {
                holder.watcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Restore the stored amount when the view model rejects the input
                        if (!financeViewModel.updateAmount(item, s.toString())) {
                            // Rebinding detaches the watcher before setText, so restoring the
                            // stored text does not loop back into updateAmount.
                            bindSubItemInput(holder, position);
                        }
                    }
                };
            }
            holder.amountEdit.setText(item.amount);
            // Puts the cursor after the last character. item.amount is dereferenced for its
            // length, so it must not be null here.
            holder.amountEdit.setSelection(item.amount.length());
            holder.amountEdit.addTextChangedListener(holder.watcher);
        }
    }

    /**
     * Static because it needs no dialog state. watcher stays null until the first
     * bindSubItemInput, and bindSubItem uses that to tell a first bind from a rebind.
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        public TextView infoView;
        public TextView valueView;
        public EditText amountEdit;
        public TextWatcher watcher;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            infoView = itemView.findViewById(R.id.info);
            // The view with id tv is coloured together with the amount field by bindSubItem, so it
            // follows the field's editable or locked state.
            valueView = itemView.findViewById(R.id.tv);
            amountEdit = itemView.findViewById(R.id.amount);
        }
    }
}
