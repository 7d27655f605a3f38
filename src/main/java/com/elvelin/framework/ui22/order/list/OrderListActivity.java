/*
 * Shows a customer's orders as a horizontal strip of request-state tabs above a paged,
 * pull-to-refresh list, hosted by an activity that only forwards its extras. start puts a logistic
 * flag and a request state into the intent, and onCreate copies them into the fragment's
 * arguments. The fragment builds its view model in onViewCreated from those arguments, although a
 * pending app-wide navigation can override the starting state. It then observes the view model's
 * live data to drive tab highlighting, list items, the load-more footer, the refresh spinner, the
 * filter label and the bulk-receive button. Tab clicks, date-filter results, swipe refresh and
 * load-more requests all write back into the view model.
 */
package com.elvelin.framework.ui22.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.framework.in24.multi_order_to_receive.MultiReceiveActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;
import events.AppEvents;
import app.vip.ui.EmptyStateAdapter;
import utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AppCompatActivity {

  /**
   * The request state is stored under OrderReqState.NAME; onCreate reads it back with a default of
   * -1 when the extra is absent.
   */
  public static void start(Context context, boolean isLogistic, int reqState) {
    context.startActivity(
        new Intent(context, OrderListActivity.class)
            .putExtra("isLogistic", isLogistic)
            .putExtra(OrderReqState.NAME, reqState));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for request code 10 opens the detail screen; the returned "orderId"
    // extra is passed on under the key "OrderId".
    if (requestCode == 10 && resultCode == RESULT_OK) {
      startActivity(
          new Intent(this, OrderDetailActivity.class)
              .putExtra("OrderId", data.getStringExtra("orderId")));
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.framelayout_empty);

    // The fragment is added only when the container is empty, because after recreation the
    // fragment manager restores the previous fragment. Replacing it again would throw away that
    // restored instance.
    if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(
              R.id.contentFrame,
              OrderListFragment.newInstance(
                  getIntent().getBooleanExtra("isLogistic", false),
                  getIntent().getIntExtra(OrderReqState.NAME, -1)))
          .commit();
    }
  }

  public static class OrderListFragment extends Fragment implements OrderFilterDialog.Listener {

    /**
     * Assigned in onViewCreated; the click and dialog callbacks read it lazily, so they rely on
     * the view having been created first.
     */
    public OrderListViewModel viewModel;

    /**
     * Read in onCreate, before onViewCreated uses it to hide the close button, enable the
     * bottom-bar spacer and configure search and the view model.
     */
    public boolean logistic;

    public RecyclerView listView;
    public TextView searchView, filterView;
    public StateAdapter stateAdapter;
    public RecyclerView stateList;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onDate(@Nullable DateFilterData data) {
      // A null value clears the filter; the observer in onViewCreated turns this value into the
      // filter button's label and activated state.
      viewModel.dateFilterLiveData.setValue(data);
    }

    public static OrderListFragment newInstance(boolean isLogistic, int reqState) {
      Bundle args = new Bundle();
      args.putBoolean("isLogistic", isLogistic);
      args.putInt(OrderReqState.NAME, reqState);
      OrderListFragment fragment = new OrderListFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      logistic = getArguments().getBoolean("isLogistic");
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.order_list_fragment, container, false);
    }

    /**
     * Consumes a pending navigation whose first element is "myOrders" and clears it so it applies
     * only once. Only a second element of "received" overrides the state, to RECEIVED; any other
     * case falls back to the argument.
     */
    public int getReqState() {
      {
        // Called only from the view-model factory, which ViewModelProvider invokes only when no
        // model is stored yet. Recreated views therefore reuse the model without consuming
        // navigation again.
        androidx.core.util.Pair extra =
            (androidx.core.util.Pair) AppEvents.pendingNavigation.getValue();
        if (extra != null && "myOrders".equals(extra.first)) {
          AppEvents.pendingNavigation.setValue(null);
          if ("received".equals(extra.second)) return OrderReqState.RECEIVED.reqState;
        }
      }

      return getArguments().getInt(OrderReqState.NAME);
    }

    private LoadMoreAdapter loadMoreAdapter;

    public View actionButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View close = view.findViewById(R.id.close);
      // INVISIBLE rather than GONE keeps the button's space in the header layout.
      if (logistic) close.setVisibility(View.INVISIBLE);
      else {
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                getActivity().finish();
              }
            });
      }
      searchView = view.findViewById(R.id.search);
      searchView.setOnClickListener(
          (v) -> OrderListSearchActivity.start(getContext(), logistic));
      filterView = view.findViewById(R.id.filter);
      // The dialog is seeded with the current filter and shown through the child fragment manager.
      filterView.setOnClickListener(
          (v) ->
              OrderFilterDialog.newInstance(viewModel.dateFilterLiveData.getValue())
                  .show(
                      getChildFragmentManager(),
                      OrderFilterDialog.class.getSimpleName())
      );

      listView = view.findViewById(R.id.rv);
      // A horizontal tab strip; the animator is removed so the full rebind on every selection
      // change does not animate.
      listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
      listView.setItemAnimator(null);
      // A local copy is kept so the state observer below can capture it.
      StateAdapter stateAdapter = this.stateAdapter = new StateAdapter();
      listView.setAdapter(stateAdapter);

      refreshLayout = view.findViewById(R.id.refresh);
      refreshLayout.setOnRefreshListener(
          new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
              // The spinner is not cleared here; the combined load-state observer below decides
              // when it shows.
              viewModel.scheduleRefresh();
            }
          });

      stateList = view.findViewById(R.id.rv2);
      stateList.setLayoutManager(new LinearLayoutManager(getContext()));
      stateList.setHasFixedSize(true);
      stateList.setItemAnimator(null);

      // The nesting is LoadMoreAdapter, then EmptyStateAdapter, then OrderListAdapter. The list
      // observer and the listener setup unwrap exactly two levels with casts, so changing this
      // chain breaks them.
      LoadMoreAdapter loadMoreAdapter =
          this.loadMoreAdapter =
              new LoadMoreAdapter(
                  new EmptyStateAdapter(new OrderListAdapter(), R.drawable.default_list, 0),
                  new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                      viewModel.loadMore();
                    }
                  });
      stateList.setAdapter(loadMoreAdapter);

      actionButton = view.findViewById(R.id.action);
      actionButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Gathers the LosOrderList values from every loaded order's ToBeReceived part into
              // one list for the bulk-receive screen. The button is visible only for TO_RECEIVE
              // with a non-empty list.
              ArrayList<String> orders = new ArrayList<>();
              for (OrderListRes.Order order : viewModel.listLiveData.getValue()) {
                for (OrderListRes.Item old : order.OrderItem.ToBeReceived.LosOrderList) {
                  orders.add(old.Value);
                }
              }

              startActivity(
                  new Intent(getContext(), MultiReceiveActivity.class).putExtra("data", orders));
            }
          });

      // 解决可能和底部栏重合的问题
      if (logistic && getParentFragment() instanceof MainTabsFragment) {
        ((MainTabsFragment) getParentFragment())
            .viewModel
            .bottomBarHeight
            .observe(
                getViewLifecycleOwner(),
                new Observer<Integer>() {
                  @Override
                  public void onChanged(Integer height) {
                    // Makes the spacer as tall as the parent's bottom bar, so the last rows are
                    // not hidden beneath it. This applies only in logistic mode inside
                    // MainTabsFragment.
                    View overlapView = getView().findViewById(R.id.overlap);
                    ViewGroup.LayoutParams layoutParams = overlapView.getLayoutParams();
                    layoutParams.height = height;
                    overlapView.setLayoutParams(layoutParams);
                  }
                });
      }

      // The factory ignores modelClass and always builds an OrderListViewModel. All observers are
      // registered after this assignment.
      viewModel =
          new ViewModelProvider(
                  this,
                  new ViewModelProvider.Factory() {
                    @Override
                    public <T extends ViewModel> T create(Class<T> modelClass) {
                      return (T)
                          new OrderListViewModel(
                              getActivity().getApplication(), logistic, getReqState(), false);
                    }
                  })
              .get(OrderListViewModel.class);

      viewModel.dateFilterLiveData.observe(
          getViewLifecycleOwner(),
          new Observer<DateFilterData>() {
            @Override
            public void onChanged(DateFilterData data) {
              // The filter counts as active only when data is non-null and hasData() is true; the
              // label switches between "filtered" and "filter".
              boolean filtered = data != null && data.hasData();
              filterView.setActivated(filtered);
              filterView.setText(filtered ? "已筛选" : "筛选");
            }
          });

      viewModel.stateLiveData.observe(
          getViewLifecycleOwner(),
          new Observer<OrderReqState>() {
            @Override
            public void onChanged(OrderReqState orderReqState) {
              // Every tab is rebound, so the previously selected one loses its activated state and
              // the new one gains it.
              stateAdapter.notifyDataSetChanged();
            }
          });

      LD.observe2(
          viewModel.lastRequestedState,
          viewModel.listLiveData,
          getViewLifecycleOwner(),
          new LD.OnChanged2<OrderReqState, List<OrderListRes.Order>>() {
            @Override
            public void onChanged(OrderReqState o1, List<OrderListRes.Order> o2) {
              // The button follows the state of the last request rather than the selected tab.
              actionButton.setVisibility(
                  o1 == OrderReqState.TO_RECEIVE && o2 != null && o2.size() > 0
                      ? View.VISIBLE
                      : View.GONE);
            }
          });

      viewModel.listLiveData.observe(
          getViewLifecycleOwner(),
          new Observer<List<OrderListRes.Order>>() {
            @Override
            public void onChanged(List<OrderListRes.Order> orders) {
              OrderListAdapter adapter =
                  (OrderListAdapter)
                      ((EmptyStateAdapter) loadMoreAdapter.getInnerAdapter()).getInnerAdapter();
              adapter.setItems(orders);
            }
          });

      viewModel.loadStateLiveData.observe(
          getViewLifecycleOwner(),
          new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState loadState) {
              loadMoreAdapter.updateLoadState(loadState);
            }
          });

      LD.observe2(
          viewModel.loadStateLiveData,
          viewModel.cancelLoadingLiveData,
          getViewLifecycleOwner(),
          new LD.OnChanged2<LoadState, Boolean>() {
            @Override
            public void onChanged(LoadState o1, Boolean o2) {
              // The spinner shows during the initial load or while cancelLoadingLiveData holds
              // true; any other combination hides it.
              refreshLayout.setRefreshing(o1 == LoadState.LOADING_INIT || Boolean.TRUE.equals(o2));
            }
          });

      ((OrderListAdapter) ((EmptyStateAdapter) loadMoreAdapter.getInnerAdapter()).getInnerAdapter())
          .setOrderListener(new OrderListActionHandler(getActivity(), viewModel));
    }

    /**
     * This is an inner class because it reads the fragment's viewModel and listView.
     */
    public class StateAdapter extends RecyclerView.Adapter implements View.OnClickListener {
      @Override
      public StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StateViewHolder holder =
            new StateViewHolder(
                    getLayoutInflater().inflate(R.layout.order_req_state_item, parent, false));
        applyWidth(holder);
        return holder;
      }

      /**
       * Zero means the strip has not been measured yet.
       */
      private int itemWidth;

      // Until the list has been measured, retries after layout; then shows at most 5.5 items.
      private void applyWidth(StateViewHolder holder) {
        if (itemWidth == 0) {
          getView()
              .post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (listView.getWidth() > 0) {
                        // Example: a 1100px strip with 8 states divides by min(8, 5.5) = 5.5,
                        // giving 200px per tab. With 3 states each tab gets 1100/3, truncated to
                        // 366px.
                        itemWidth = (int) (listView.getWidth() / Math.min(getItemCount(), 5.5f));
                      }
                      applyWidth(holder);
                    }
                  });
        } else {
          holder.setWidth(itemWidth);
        }
      }

      @Override
      public int getItemCount() {
        // The count follows viewModel.stateList, the same list that bindState indexes.
        return ListUtils.sizeOf(viewModel.stateList);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindState((StateViewHolder) holder, position);
      }

      public void bindState(StateViewHolder holder, int position) {
        OrderReqState state = viewModel.stateList.get(position);
        holder.stateName.setText(state.name);
        // The selected tab is found by identity against the current state value.
        holder.itemView.setActivated(state == viewModel.stateLiveData.getValue());
        holder.itemView.setOnClickListener(this);
        // The tag carries the state, so one shared click listener serves every tab.
        holder.itemView.setTag(state);
      }

      @Override
      public void onClick(View v) {
        // The date filter is cleared before the state changes, so the newly selected tab starts
        // unfiltered.
        viewModel.dateFilterLiveData.setValue(null);
        viewModel.stateLiveData.setValue((OrderReqState) v.getTag());
      }
    }

    public static class StateViewHolder extends RecyclerView.ViewHolder {
      public TextView stateName;

      public StateViewHolder(View itemView) {
        super(itemView);
        stateName = itemView.findViewById(R.id.tv);
      }

      public void setWidth(int width) {
        // The params are changed in place and then set again so the view requests a new layout.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        itemView.setLayoutParams(params);
      }
    }

  }

}
