/*
 * Shows protocal items on two tabs and lets the user pick a signed one to return to the caller.
 * Signed items come from the app's global data and unsigned items from the view model; both lists
 * plus the tab flag feed one combined observer, which decides tab, confirm button and empty text
 * visibility. The inner adapter binds each item: signed ones can be previewed and selected, and
 * unsigned ones open the signing flow. Loading state lives in the view model's refreshing value,
 * which the activity exposes through LoadingOwner and mirrors onto the swipe refresh indicator.
 */
package com.elvelin.framework.in24.hongzi_notice_order.protocals;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import java.util.List;

import app.vip.ui.EmptyStateAdapter;
import utils.ListUtils;

public class ProtocalsListActivity extends AppCompatActivity implements LoadingOwner {

    /**
     * Assigned in onCreate after the listeners are attached; the listeners only use it when they
     * are invoked.
     */
    ProtocalsListViewModel vm;
    private View tabLayout;
    private View signedTab;
    private View unsignedTab;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rv;
    EmptyStateAdapter adapter;
    private View confirm;
    /**
     * Extra key under which the chosen item's WD_NO is returned to the caller.
     */
    public static final String PROTOCAL_NO = "protocalNo";
    @Override
    public boolean isLoading() {
        // Reads the same refreshing value that setLoading writes and that the swipe indicator
        // follows.
        return this.vm.refreshing.getValue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.protocals_list_activity);
        this.tabLayout = this.findViewById(R.id.tabLayout);
        this.signedTab = this.findViewById(R.id.tab1);
        this.unsignedTab = this.findViewById(R.id.tab2);
        // A tab click only changes the flag; the combined observer below redraws the list, tabs
        // and button.
        this.signedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已签署
                vm.unsignedOnly.setValue(false);
            }
        });
        this.unsignedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未签署
                vm.unsignedOnly.setValue(true);
            }
        });
        this.refreshLayout = this.findViewById(R.id.refresh);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true also reloads the global signed list, so a pull refreshes both tabs.
                vm.loadProtocals(true);
            }
        });
        this.rv = this.findViewById(R.id.rv);
        this.rv.setLayoutManager(new LinearLayoutManager(this));
        this.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once from 10dp; every item, including the last one, gets this gap below it.
            public int bottomSpacing = ListUtils.dp2px(ProtocalsListActivity.this, 10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = this.bottomSpacing;
            }
        });
        // The combined observer later reaches the inner ProtocalsAdapter through getInnerAdapter
        // and sets the wrapper's empty text.
        this.adapter = new EmptyStateAdapter(new ProtocalsAdapter(), R.drawable.default_list, 0);
        this.rv.setAdapter(this.adapter);

        this.confirm = this.findViewById(R.id.confirm);
        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a selection; otherwise the selected item's WD_NO is
                // returned with RESULT_OK and the screen closes.
                if (vm.selectedItem.getValue() != null) {
                    setResult(RESULT_OK, new Intent().putExtra(PROTOCAL_NO, vm.selectedItem.getValue().WD_NO));
                    finish();
                }
            }
        });

        // The custom factory passes the Application into the view model, and the provider keeps
        // one instance per activity across recreation.
        this.vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ProtocalsListViewModel(ProtocalsListActivity.this.getApplication());
            }
        }).get(ProtocalsListViewModel.class);

        // 已签署列表、未签署列表、是否只看未签署
        LD.observe3(App.getInstance().getGlobalData().protocals, this.vm.loading, this.vm.unsignedOnly, this, new LD.OnChanged3<List<ProtocalsListRes.Item>, List<ProtocalsListRes.Item>, Boolean>() {
            @Override
            public void onChanged(List<ProtocalsListRes.Item> signedProtocals, List<ProtocalsListRes.Item> unsignedProtocals, Boolean unsignedOnly) {
                // Nothing is drawn until the tab flag has a value; the view model sets it to false
                // on creation.
                if(unsignedOnly != null) {
                    // When both lists are empty, the tabs and the confirm button are hidden and
                    // the signed-list empty text is used.
                    if (ListUtils.size(signedProtocals) == 0 && ListUtils.size(unsignedProtocals) == 0) {
                        tabLayout.setVisibility(View.GONE);
                        confirm.setVisibility(View.GONE);
                        ((ProtocalsAdapter) adapter.getInnerAdapter()).setItems(null);
                        adapter.setTextResId(R.string.protocal_list_empty);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        // Confirm only shows on the signed tab when that tab has items that can be
                        // selected.
                        confirm.setVisibility(!unsignedOnly && ListUtils.size(signedProtocals) != 0 ? View.VISIBLE : View.GONE);
                        ((ProtocalsAdapter) adapter.getInnerAdapter()).setItems(unsignedOnly ? unsignedProtocals : signedProtocals);
                        signedTab.setActivated(!unsignedOnly);
                        unsignedTab.setActivated(unsignedOnly);
                        // The two tabs use different empty texts; when the shown list is not
                        // empty, the text is left as it was.
                        if (!unsignedOnly && ListUtils.size(signedProtocals) == 0) {
                            adapter.setTextResId(R.string.protocal_list_empty);
                        } else if (unsignedOnly && ListUtils.size(unsignedProtocals) == 0) {
                            adapter.setTextResId(R.string.list_empty);
                        }
                    }
                }
            }
        });

        // Mirrors refreshing onto the swipe indicator, whether the view model's load or setLoading
        // changed it.
        this.vm.refreshing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshLayout.setRefreshing(aBoolean);
            }
        });
    }

    @Override
    public void setLoading(boolean loading) {
        // Lets code that holds this activity as a LoadingOwner drive the same refreshing state.
        this.vm.refreshing.setValue(loading);
    }

    /**
     * An inner class, so it can inflate with the activity's inflater and write the selection into
     * vm.
     */
    public class ProtocalsAdapter extends RecyclerView.Adapter<ProtocalsViewHolder>{

        public List<ProtocalsListRes.Item> items;

        @NonNull
        @Override
        public ProtocalsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProtocalsViewHolder(getLayoutInflater().inflate(R.layout.item_protocal, parent, false));
        }

        /**
         * The whole list is replaced and fully redrawn; the combined observer passes null to clear
         * it.
         */
        public void setItems(List<ProtocalsListRes.Item> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(this.items);
        }

        @Override
        public void onBindViewHolder(@NonNull ProtocalsViewHolder holder, int position) {

            // Position 0 gets a different background from the rest of the rows.
            holder.itemView.setBackgroundResource(position == 0 ? R.drawable.box_white_cornner13_bottom : R.drawable.box_white_r13);

            ProtocalsListRes.Item protocal = this.items.get(position);
            holder.nameView.setText(protocal.TITLE);
            holder.dateView.setText(protocal.CREATTIME);
            // THEME is shown as an amount, formatted by DecimalUtil and prefixed with ¥.
            holder.amountView.setText("¥" + DecimalUtil.formatString(protocal.THEME));
            holder.idView.setText(protocal.WD_NO);
            // Signed items can be previewed and selected for return; unsigned ones start the
            // signing flow instead.
            if(protocal.signed()){
                holder.contentView.setText("查看");
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudSignCommonwork.showOpenPdfDialog(ProtocalsListActivity.this,ProtocalsListActivity.this,"授权书",protocal.FILEURL);
                    }
                });
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.indicatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection lives in the view model, and each bound signed row
                        // observes it to light its own indicator.
                        vm.selectedItem.setValue(protocal);
                    }
                });
                // 复用的ViewHolder先移除旧的监听
                if(holder.itemObserver != null) {
                    vm.selectedItem.removeObserver(holder.itemObserver);
                }
                holder.itemObserver = new Observer<ProtocalsListRes.Item>() {
                    @Override
                    public void onChanged(ProtocalsListRes.Item item) {
                        // This is a reference comparison, so only the row bound to this exact
                        // object lights up; the view model's default pick comes from the same
                        // global list objects, so the first signed row starts active.
                        holder.indicatorView.setActivated(item == protocal);
                    }
                };
                // Tied to the activity's lifecycle, so the observer is dropped when the activity
                // is destroyed even if the holder is never bound again.
                vm.selectedItem.observe(ProtocalsListActivity.this, holder.itemObserver);
            } else {
                holder.contentView.setText("签章确认");
                // Unsigned rows cannot be selected, so their indicator is hidden.
                holder.indicatorView.setVisibility(View.GONE);
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudSignCommonwork.downloadAndOpenPdf(ProtocalsListActivity.this,"签章确认",protocal.FILEURL,0,protocal.WD_NO,null,protocal.TYPE,2,ProtocalsListActivity.this);
                    }
                });
            }
        }

    }


    /**
     * Static holder that caches a row's views; itemObserver keeps the selection observer from the
     * last signed bind so that the next bind can remove it.
     */
    public static class ProtocalsViewHolder extends RecyclerView.ViewHolder {

        public TextView idView;
        public TextView nameView;
        public TextView dateView;
        public TextView amountView;
        public TextView contentView;
        public View indicatorView;
        public Observer itemObserver;
        public ProtocalsViewHolder(View itemView) {
            super(itemView);
            this.indicatorView = itemView.findViewById(R.id.indicator);
            this.idView = (TextView) itemView.findViewById(R.id.id);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.dateView = (TextView) itemView.findViewById(R.id.date);
            this.amountView = (TextView) itemView.findViewById(R.id.amount);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
