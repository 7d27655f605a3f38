/*
 * Hosts the resource order list screen: a row of status tabs, type and date filter headers, a
 * paged list with pull-to-refresh, and an add button. Screen state is held in
 * ResourceListViewModel, which is created through a factory that passes the Application. The
 * activity forwards tab taps, refresh, load-more and row taps to the view model, and shows its
 * LiveData values. The filter headers open ConditionDialog, which reads this activity's vm and
 * tabsAdapter fields directly. An action event with code 10 opens a PDF dialog for a resource.
 */
package com.elvelin.framework.submit_resources.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.common.OnItemClick;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.edit.ResourceEditActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;

import app.vip.ui.EmptyStateAdapter;
import base.ActionEvent;
import utils.ListUtils;

import java.util.List;

public class ResourcesListActivity extends SuperActivity implements OnItemClick<Pair<Integer, String>> {
    /**
     * These codes are passed to ConditionDialog.newInstance; REQ_CODE_CHOOSE_DATE selects the date
     * list, and any other value selects the type list.
     */
    public static final int REQ_CODE_CHOOSE_TYPE = 1;
    public static final int REQ_CODE_CHOOSE_DATE = 2;
    /**
     * Package-private so that ConditionDialog can read it from its host activity.
     */
    ResourceListViewModel vm;
    RecyclerView tabsRv;
    TabsAdapter tabsAdapter;
    RecyclerView list;
    TextView type;
    TextView date;
    SwipeRefreshLayout refreshLayout;
    private LoadMoreAdapter resourcesAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_list);

        //新建
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a null order id and 1, while saved-order rows below pass their OrderId
                // and 2.
                ResourceEditActivity.start(ResourcesListActivity.this, null, 1);
            }
        });

        //顶部状态tabs
        tabsRv = findViewById(R.id.rv);
        tabsRv.setHasFixedSize(true);
        tabsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // This constructor keeps the RecyclerView, which measureAndSetWidth needs to work out the
        // tab width from its width after layout.
        tabsAdapter = new TabsAdapter(tabsRv, this);
        tabsRv.setAdapter(tabsAdapter);

        //单子列表
        list = findViewById(R.id.rv2);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Adds a 10dp gap above every row, including the first.
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int offset = ListUtils.dp2px(ResourcesListActivity.this, 10);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = offset;
            }
        });
        // ResourcesAdapter is wrapped in EmptyStateAdapter (given R.drawable.default_list) and
        // then in LoadMoreAdapter; the resourceListLD observer casts through both layers in that
        // order to reach it.
        resourcesAdapter = new LoadMoreAdapter(
                new EmptyStateAdapter(new ResourcesAdapter(this, new OnItemClick<ResResource>() {
                    public void onResourceClick(ResResource resource) {
                        //已保存的单据进入编辑页面
                        if (resource.OrderState == ResourceFilter.STATE_SAVED)
                            ResourceEditActivity.start(ResourcesListActivity.this, resource.OrderId, 2);
                        else
                            vm.loadDetail(resource);
                    }

                    @Override
                    public void onItemClick(ResResource resource) {
                        onResourceClick(resource);
                    }
                }), R.drawable.default_list, 0),
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // false asks for the next page; pull-to-refresh passes true.
                        vm.loadResources(false);
                    }
                });
        list.setItemAnimator(null);//禁止动画
        list.setAdapter(resourcesAdapter);


        //筛选项
        findViewById(R.id.tab1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chooseType();
            }
        });
        type = findViewById(R.id.type);

        findViewById(R.id.tab2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chooseDate();
            }
        });
        date = findViewById(R.id.date);

        //下拉刷新
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadResources(true);
            }
        });

        //observers
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ResourceListViewModel(getApplication());
            }
        }).get(ResourceListViewModel.class);

        vm.statusOptionsLD.observe(this, new Observer<List<Pair<Integer, String>>>() {
            @Override
            public void onChanged(List<Pair<Integer, String>> pairs) {
                onTabsChanged(pairs);
            }

            private void onTabsChanged(List<Pair<Integer, String>> pairs) {
                tabsAdapter.setItems(pairs);
            }
        });
        vm.filterLD.observe(this, new Observer<ResourceFilter>() {
            @Override
            public void onChanged(ResourceFilter resourceFilter) {
                onFilterChanged(resourceFilter);
            }

            private void onFilterChanged(ResourceFilter resourceFilter) {
                // One filter update moves the selected tab and sets both header labels; creditType
                // must be non-null here.
                tabsAdapter.setSelected(resourceFilter.orderState);
                type.setText(resourceFilter.creditType.typeName);
                date.setText(resourceFilter.timeScope);
            }
        });
        vm.resourceListLD.observe(this, new Observer<List<ResResource>>() {
            @Override
            public void onChanged(List<ResResource> resResources) {
                onResourcesChanged(resResources);
            }

            private void onResourcesChanged(List<ResResource> resResources) {
                // Goes through LoadMoreAdapter and then EmptyStateAdapter to reach the
                // ResourcesAdapter built above.
                ResourcesAdapter adapter = (ResourcesAdapter) ((EmptyStateAdapter) (resourcesAdapter.getWrappedAdapter())).getWrappedAdapter();
                adapter.setResources(resResources);
            }
        });
        // The spinner shows while either the list load or a detail load is true; a null value
        // counts as false.
        LD.observe2(vm.loadingLD, vm.detailLoadingLD, this,
                new LD.OnChanged2() {
                    @Override
                    public void onChanged(Object loading, Object detailLoading) {
                        onLoadingChanged((Boolean) loading, (Boolean) detailLoading);
                    }

                    public void onLoadingChanged(Boolean loading, Boolean detailLoading) {
                        refreshLayout.setRefreshing(Boolean.TRUE.equals(loading) || Boolean.TRUE.equals(detailLoading));
                    }
                });
        LD.observe2(vm.loadingMoreLD, vm.hasMoreLD, this, new LD.OnChanged2() {
            @Override
            public void onChanged(Object loadingMore, Object hasMore) {
                onLoadMoreChanged((Boolean) loadingMore, (Boolean) hasMore);
            }

            private void onLoadMoreChanged(Boolean loadingMore, Boolean hasMore) {
                // Loading takes priority over hasMore. With loadingMore=true and hasMore=false the
                // footer shows LOADING_MORE; once loading stops, hasMore=true gives
                // NORMAL_HAS_MORE, and false or null gives NORMAL_NO_MORE.
                if (Boolean.TRUE.equals(loadingMore))
                    resourcesAdapter.updateLoadState(LoadState.LOADING_MORE);
                else
                    resourcesAdapter.updateLoadState(Boolean.TRUE.equals(hasMore) ? LoadState.NORMAL_HAS_MORE : LoadState.NORMAL_NO_MORE);
            }
        });

        //pdf dialog
        vm.getActionEventLD().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                onEvent(actionEvent);
            }

            private void onEvent(ActionEvent evt) {
                // Only events with code 10 are handled, and their data is cast to ResResource,
                // whose type name, OrderId and PdfUrl fill the dialog.
                if (evt != null && evt.code == 10) {
                    ResResource resource = (ResResource) evt.data;
                    CloudSignCommonwork.showOpenPdfDialog(ResourcesListActivity.this, ResourcesListActivity.this,
                            resource.CreditTypeName + "\n单据编号：" + resource.OrderId, resource.PdfUrl);
                }
            }
        });
    }

    public void chooseDate() {
        // A filter value is required because ConditionDialog's adapters and tabs read it when they
        // are created.
        if (vm.filterLD.getValue() == null) return;

        ConditionDialog dialog = ConditionDialog.newInstance(REQ_CODE_CHOOSE_DATE);
        dialog.show(getSupportFragmentManager(), ConditionDialog.class.getSimpleName());
    }

    public void chooseType() {
        List<ResourcesConditionRes.Item> types = vm.typeOptionsLD.getValue();
        // The type picker also needs a non-empty option list; otherwise the tap is ignored.
        if (types == null || types.size() == 0 || vm.filterLD.getValue() == null) return;

        ConditionDialog dialog = ConditionDialog.newInstance(REQ_CODE_CHOOSE_TYPE);
        dialog.show(getSupportFragmentManager(), ConditionDialog.class.getSimpleName());
    }

    /**
     * The activity's status tabs report here with their (state code, label) pair.
     */
    @Override
    public void onItemClick(Pair<Integer, String> item) {
        //单击tab
        vm.setStatus(item);
    }

    /**
     * Adapter for the status tab strip, used by both the activity and ConditionDialog. Items are
     * (state code, label) pairs, and selectedIndex holds a state code, not a position.
     */
    public static class TabsAdapter extends RecyclerView.Adapter {
        public RecyclerView recyclerView;
        public int itemWidth;
        public List<Pair<Integer, String>> items;
        public int selectedIndex;
        public OnItemClick itemClick;

        public TabsAdapter(RecyclerView recyclerView, OnItemClick itemClick) {
            this.recyclerView = recyclerView;
            this.itemClick = itemClick;
        }

        public TabsAdapter(List<Pair<Integer, String>> items, int selectedIndex, int itemWidth, OnItemClick itemClick) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.itemWidth = itemWidth;
            this.itemClick = itemClick;
        }

        public static void ensureItemWidth(TabsAdapter tabsAdapter, TabViewHolder holder) {
            tabsAdapter.measureAndSetWidth(holder);
        }

        /**
         * When no width is known yet, a task is posted to the item view, so it runs after the
         * RecyclerView has a size.
         */
        public final void measureAndSetWidth(TabViewHolder holder) {
            if (itemWidth == 0) {
                //宽度未计算时，待布局完成后按RecyclerView宽度计算
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.getWidth() > 0) {
                            // The RecyclerView width is divided by the item count, capped at 5.5;
                            // 1100 px with 8 items gives 200 px, and with 4 items 275 px. The
                            // width is then applied through ensureItemWidth, which posts again
                            // while the width is still 0.
                            itemWidth = (int) (recyclerView.getWidth() / Math.min(getItemCount(), 5.5f));
                        }
                        ensureItemWidth(TabsAdapter.this, holder);
                    }
                });
            } else {
                holder.setItemWidth(itemWidth);
            }
        }

        public void bindItem(TabViewHolder holder, int position) {
            Pair<Integer, String> pair = items.get(position);
            holder.titleView.setText(pair.second);
            // pair.first is unboxed and compared with the selected state code.
            holder.itemView.setActivated(pair.first == selectedIndex);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.onItemClick(pair);
                }
            });
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_req_state_item, parent, false);
            TabViewHolder div = new TabViewHolder(view);
            // The width is applied only when the view is created, because every tab uses the same
            // width.
            measureAndSetWidth(div);
            return div;
        }

        /**
         * Takes a state code and rebinds all tabs only when it differs from the current one.
         */
        public void setSelected(int state) {
            if (selectedIndex != state) {
                selectedIndex = state;
                notifyDataSetChanged();
            }
        }

        public void setItems(List<Pair<Integer, String>> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((TabViewHolder) holder, position);
        }
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv);
        }

        public void setItemWidth(int itemWidth) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // inflate with the parent has already given the view layout params, so they are
            // changed in place.
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
