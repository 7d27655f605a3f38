/*
 * Shows a paged list of invoices filtered by start date, end date and merchant, and lets the user
 * pick invoices and have them mailed to an address. All state lives in InvoiceListViewModel's
 * LiveData: the activity observes it to update the filter labels, the query and download buttons,
 * the selection summary and the rows, and writes the user's choices back into it. A selection is a
 * flag plus a set. When allSelected is false the set holds the chosen invoices; when it is true
 * the set holds the excluded ones, so the number chosen is totalRows minus the set size. mLD
 * merges those two values so that the summary bar and every row holder react to either one.
 */
package com.elvelin.framework.in24.invoive_list;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.EmailPrefs;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.ui22.order.list.Date;
import com.elvelin.framework.ui22.order.list.OrderFilterDialog;
import com.elvelin.framework.ui22.widget.InputDialog;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.vip.ui.EmptyStateAdapter;
import utils.ListUtils;

public class InvoiceListActivity extends AppCompatActivity implements View.OnClickListener, ListBottomDialog.OnItemClickListener<BusiOrgRes.BusiOrg> {
    InvoiceListViewModel vm;

    View startDateTab;
    TextView startDateTv;
    View endDateTab;
    TextView endDateTv;
    View busiOrgTab;
    TextView busiOrgName;
    TextView queryBtn;
    RecyclerView rv;
    View total;
    View indicator;
    TextView info;
    View download;
    LoadMoreAdapter adapter;

    /**
     * Emits one shared two-slot array: slot 0 is allSelected and slot 1 is the selection set. Both
     * the summary bar and each bound row observe it.
     */
    MediatorLiveData<Object[]> mLD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_list_activity);

        startDateTab = findViewById(R.id.tab1);
        startDateTv = findViewById(R.id.start);
        endDateTab = findViewById(R.id.tab2);
        endDateTv = findViewById(R.id.end);
        busiOrgTab = findViewById(R.id.tab3);
        busiOrgName = findViewById(R.id.brand_name);
        queryBtn = findViewById(R.id.action);
        rv = findViewById(R.id.rv);
        total = findViewById(R.id.total);
        indicator = findViewById(R.id.indicator);
        info = findViewById(R.id.info);
        download = findViewById(R.id.confirm);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The list adapter is wrapped twice, for the empty state and for load-more paging. The
        // invoicesLive observer below unwraps it in the same order, so changing the nesting means
        // changing that cast too.
        adapter = new LoadMoreAdapter(new EmptyStateAdapter(new InvoiceListAdapter(), R.drawable.default_list, 0), new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // Called when the list reaches its load-more footer, which asks the view model for
                // the next page.
                vm.loadNextPage();
            }
        });
        rv.setAdapter(adapter);

        startDateTab.setOnClickListener(this);
        endDateTab.setOnClickListener(this);
        busiOrgTab.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
        total.setOnClickListener(this);
        download.setOnClickListener(this);

        vm = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(InvoiceListViewModel.class);

        vm.startDateLive.observe(this, new Observer<Date>() {
            @Override
            public void onChanged(Date date) {
                startDateTv.setText(OrderFilterDialog.formatDate(date));
            }
        });
        vm.endDateLive.observe(this, new Observer<Date>() {
            @Override
            public void onChanged(Date date) {
                endDateTv.setText(OrderFilterDialog.formatDate(date));
            }
        });
        vm.selectedBusiOrgLive.observe(this, new Observer<BusiOrgRes.BusiOrg>() {
            @Override
            public void onChanged(BusiOrgRes.BusiOrg busiOrg) {
                busiOrgName.setText(busiOrg != null ? busiOrg.BusiOrgName : null);
            }
        });
        vm.loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState state) {
                if (state != null) {
                    adapter.updateLoadState(state);
                }
            }
        });
        // The query button gets the inactive look and the waiting label while either a general
        // load or a first or next page load is running.
        LD.observe2(vm.loadingLive, vm.loadState, this, new LD.OnChanged2<Boolean, LoadState>() {
            @Override
            public void onChanged(Boolean loading, LoadState loadState) {
                boolean disable = Boolean.TRUE.equals(loading) || loadState == LoadState.LOADING_INIT || loadState == LoadState.LOADING_MORE;
                queryBtn.setActivated(!disable);
                queryBtn.setText(disable ? "查询中，请稍候..." : "查询");
            }
        });
        mLD = new MediatorLiveData<>();
        // The same array is changed in place and posted again every time. LiveData.setValue
        // notifies observers even when the object is the same, and a slot stays null until its
        // source first emits.
        final Object[] values = new Object[2];
        mLD.addSource(this.vm.allSelectedLive, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                values[0] = value;
                mLD.setValue(values);
            }
        });
        mLD.addSource(this.vm.selectedInvoicesLive, new Observer<Set>() {
            @Override
            public void onChanged(Set value) {
                values[1] = value;
                mLD.setValue(values);
            }
        });
        // Download is activated only when nothing is loading, both selection values are known and
        // at least one invoice would be sent. For example, with totalRows 10, allSelected true and
        // 3 excluded, 7 would be sent, so it is active; with all 10 excluded it is not.
        LD.observe4(vm.allSelectedLive, vm.selectedInvoicesLive, vm.loadingLive, vm.loadState, this, new LD.OnChanged4<Boolean, Set, Boolean, LoadState>() {
            @Override
            public void onChanged(Boolean allSelected, Set selectedItems, Boolean loading, LoadState loadState) {
                boolean activated = false;
                if (Boolean.TRUE.equals(loading) || loadState == LoadState.LOADING_INIT || loadState == LoadState.LOADING_MORE) {
                } else if (allSelected == null || selectedItems == null) {
                } else if ((!allSelected && !selectedItems.isEmpty()) || (allSelected && selectedItems.size() < vm.totalRows)) {
                    activated = true;
                }
                download.setActivated(activated);
            }
        });
        mLD.observe(this, new Observer<Object[]>() {
            @Override
            public void onChanged(Object[] objects) {
                Boolean allSelected = (Boolean) objects[0];
                Set selectedItems = (Set) objects[1];
                if (allSelected != null && selectedItems != null) {
                    // The select-all indicator lights when everything is chosen: either
                    // all-selected with no exclusions, or a manual selection whose size equals
                    // totalRows.
                    indicator.setActivated((allSelected && selectedItems.isEmpty()) || (!allSelected && selectedItems.size() == vm.totalRows));
                    // For example, with totalRows 20, allSelected true and 5 excluded, acceptCount
                    // is 15. With allSelected false and 5 picked, it is 5.
                    int acceptCount = allSelected ? (vm.totalRows - selectedItems.size()) : selectedItems.size();
                    if (acceptCount == 0) {
                        info.setText("");
                    } else {
                        String raw = "已选" + acceptCount + "张发票";
                        SpannableString string = new SpannableString(raw);
                        // The span skips the two-character prefix and the three-character suffix,
                        // so only the digits are coloured. For example, with count 12 the text has
                        // 7 characters and the span covers indices 2 to 4.
                        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InvoiceListActivity.this, R.color.main)), 2, string.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        info.setText(string);
                    }
                }
            }
        });
        vm.invoicesLive.observe(this, new Observer<List<InvoiceListRes.Invoice>>() {
            @Override
            public void onChanged(List<InvoiceListRes.Invoice> invoices) {
                ((InvoiceListAdapter) ((EmptyStateAdapter) adapter.getInnerAdapter()).getInnerAdapter()).setItems(invoices);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1: {
                // The stored Date is read without a null check, so startDateLive must hold a value
                // before this tab is tapped. The month comes back from DatePicker as it is and is
                // fed into the dialog again the same way, so it round-trips.
                Date date = vm.startDateLive.getValue();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        vm.startDateLive.setValue(new Date(year, month, day));
                    }
                }, date.year, date.month, date.day).show();
                break;
            }
            case R.id.tab2: {
                Date date = vm.endDateLive.getValue();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        vm.endDateLive.setValue(new Date(year, month, day));
                    }
                }, date.year, date.month, date.day).show();
                break;
            }
            case R.id.tab3: {
                // The observer removes itself on its first emission, so each tap opens the dialog
                // once. That emission happens at once if the merchant list is already loaded, or
                // later when it arrives. The chosen merchant comes back through onItemClick.
                vm.busiOrgsLive.observe(this, new Observer<List<BusiOrgRes.BusiOrg>>() {
                    @Override
                    public void onChanged(List<BusiOrgRes.BusiOrg> busiOrgs) {
                        vm.busiOrgsLive.removeObserver(this);
                        ListBottomDialog.newInstance("商户", new ArrayList<>(busiOrgs), vm.selectedBusiOrgLive.getValue(), null)
                                .show(getSupportFragmentManager(), ListBottomDialog.class.getSimpleName());
                    }
                });
                break;
            }
            case R.id.action: {
                vm.refresh();
                break;
            }
            // Tapping selects everything, unless everything is already chosen, in which case it
            // clears the whole selection. In every case the set is emptied, so any earlier picks
            // or exclusions are dropped.
            case R.id.total: {
                Boolean allSelected = vm.allSelectedLive.getValue();
                if (allSelected == null) {
                    return;
                }
                Set selectedItems = vm.selectedInvoices;
                // Traced case by case: all-selected with exclusions gives true, all-selected with
                // none gives false, a manual selection of totalRows gives false, and any other
                // manual selection gives true.
                vm.allSelectedLive.setValue((allSelected && !selectedItems.isEmpty()) || (!allSelected && selectedItems.size() != vm.totalRows));
                selectedItems.clear();
                // The set is changed in place, so it is posted again to wake mLD, the
                // download-button check and the rows.
                vm.selectedInvoicesLive.setValue(selectedItems);
                break;
            }
            case R.id.confirm: {
                // Nothing is sent while a list or page is loading, when no list has loaded, or when no
                // invoice would be sent.
                if (vm.allSelectedLive.getValue() == null || vm.invoicesLive.getValue() == null || vm.invoicesLive.getValue().size() == 0 || Boolean.TRUE.equals(vm.loadingLive.getValue()) || vm.loadState.getValue() == LoadState.LOADING_INIT || vm.loadState.getValue() == LoadState.LOADING_MORE || (vm.allSelectedLive.getValue() ? (vm.totalRows - vm.selectedInvoices.size()) : vm.selectedInvoices.size()) <= 0) {
                    return;
                }
                // The field is prefilled with the address last saved for the current account
                // through EmailPrefs.
                InputDialog.newInstance("请输入接收发票的邮箱", EmailPrefs.getValue(this, App.getInstance().getGlobalData().bootInfo.account), 0x21, "确定", "取消", null).setListener(new InputDialog.Listener() {
                    @Override
                    public boolean onConfirm(final String email, Serializable extra) {
                        // matches() tests the whole string, so it needs non-space characters on
                        // both sides of an @ and no whitespace anywhere. For example, "a@b" passes
                        // and "a b@c" fails.
                        if (email.matches("\\S+@\\S+")) {
                            new AlertDialog.Builder(InvoiceListActivity.this).setTitle("提示").setMessage("是否确认发送" + (vm.allSelectedLive.getValue() ? (vm.totalRows - vm.selectedInvoices.size()) : vm.selectedInvoices.size()) + "张发票到邮箱：" + email).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The address is stored for this account only after the user
                                    // confirms, so cancelling leaves the previous value in place.
                                    EmailPrefs.putValue(InvoiceListActivity.this, App.getInstance().getGlobalData().bootInfo.account, email);
                                    vm.sendInvoiceEmail(email);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                            return true;
                        } else {
                            ToastUtil.showMessage("请输入正确的邮箱");
                            return false;
                        }
                    }
                }).show(getSupportFragmentManager(), InputDialog.class.getSimpleName());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(BusiOrgRes.BusiOrg item, Serializable extra) {
        vm.selectedBusiOrgLive.setValue(item);
    }

    /**
     * This is an inner class so that bound rows can reach mLD, vm and the activity lifecycle.
     */
    public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceViewHolder> {
        public List<InvoiceListRes.Invoice> items;

        @NonNull
        @Override
        public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InvoiceViewHolder(getLayoutInflater().inflate(R.layout.item_invoice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
            final InvoiceListRes.Invoice invoice = items.get(position);

            holder.nameText.setText(invoice.ORGANNAME);
            holder.idText.setText(invoice.SID);
            holder.dateText.setText(invoice.IDATE);
            // Only the leading currency sign, range 0 to 1, is set to 11 dp; the amount keeps the
            // view's own size.
            SpannableString string = new SpannableString("¥" + DecimalUtil.formatString(invoice.SUMMONEY));
            string.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.amountText.setText(string);

            // A recycled holder still has the observer of the invoice it showed before. It is
            // removed first, or the row's indicator would follow both invoices.
            if (holder.observer != null) {
                mLD.removeObserver(holder.observer);
            }
            holder.observer = new Observer<Object[]>() {
                @Override
                public void onChanged(Object[] objects) {
                    Boolean allSelected = (Boolean) objects[0];
                    Set selectedItems = (Set) objects[1];
                    if (allSelected == null || selectedItems == null) {
                        return;
                    }
                    // The row is marked when it was picked manually, or when everything is
                    // selected and this invoice is not excluded.
                    holder.indicator.setActivated((!allSelected && selectedItems.contains(invoice)) || (allSelected && !selectedItems.contains(invoice)));
                }
            };
            // Once mLD has emitted, the new observer receives the current array at once, so the
            // indicator is right on first bind.
            mLD.observe(InvoiceListActivity.this, holder.observer);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // What a tap means depends on allSelected. In manual mode it adds or removes a
                    // pick; in all-selected mode it adds or removes an exclusion.
                    if (vm.selectedInvoices.contains(invoice)) {
                        vm.selectedInvoices.remove(invoice);
                    } else {
                        vm.selectedInvoices.add(invoice);
                    }
                    vm.selectedInvoicesLive.setValue(vm.selectedInvoices);
                }
            });
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the PDF at invoice.PATH is ignored while the view model reports a
                    // load in progress.
                    if (Boolean.TRUE.equals(vm.loadingLive.getValue())) {
                        return;
                    }
                    CloudSignCommonwork.showOpenPdfChoice(InvoiceListActivity.this, vm, null, invoice.PATH, null, null, -1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void setItems(List<InvoiceListRes.Invoice> items) {
            this.items = items;
            // Every visible row is bound again, and each bind swaps its holder's mLD observer.
            notifyDataSetChanged();
        }
    }

    public static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public View indicator;
        public TextView nameText;
        public TextView idText;
        public TextView dateText;
        public TextView amountText;
        public View actionView;

        /**
         * The mLD observer for the invoice bound at the moment, kept so the next bind can remove
         * it.
         */
        public Observer<Object[]> observer;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);

            indicator = itemView.findViewById(R.id.indicator);
            nameText = itemView.findViewById(R.id.name);
            idText = itemView.findViewById(R.id.id);
            dateText = itemView.findViewById(R.id.date);
            amountText = itemView.findViewById(R.id.amount);
            actionView = itemView.findViewById(R.id.action);
        }
    }
}
