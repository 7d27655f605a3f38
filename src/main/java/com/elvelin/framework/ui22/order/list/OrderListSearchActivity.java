/*
 * Shows the order search screen: the typed keyword feeds an OrderListViewModel built in search
 * mode, and its list and load state drive a paged RecyclerView. Typing, pull to refresh and
 * reaching the list end each call the view model, which does the loading. Results come back only
 * through its two LiveData values, observed for as long as the activity lives. The isLogistic
 * extra, read once in onCreate, picks the kind of orders the view model searches.
 */
package com.elvelin.framework.ui22.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.common.LoadMoreAdapter;
import com.elvelin.framework.common.LoadState;
import com.elvelin.vip.R;

import java.util.List;

import app.vip.ui.EmptyStateAdapter;
import app.vip.ui.SimpleTextWatcher;

/**
 * Searches the orders by keyword. An empty keyword shows nothing and sends no request.
 */
public class OrderListSearchActivity extends AppCompatActivity {

    /**
     * Entry point; the flag is read back in onCreate under the same "isLogistic" key.
     */
    public static void start(Context context, boolean isLogistic) {
        context.startActivity(new Intent(context, OrderListSearchActivity.class).putExtra("isLogistic", isLogistic));
    }

    /**
     * Shared with the action handler, so cancelling from a search result goes through this same
     * view model.
     */
    public OrderListViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_search_activity);
        final boolean logistic = getIntent().getBooleanExtra("isLogistic", false);

        // The custom factory passes the logistic flag and search mode to the constructor; the
        // provider keeps the instance across rotation, so the factory runs only when none exists
        // yet.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // -1 picks the first state of the list; in search mode the keyword decides.
                return (T) new OrderListViewModel(getApplication(), logistic, -1, true);
            }
        }).get(OrderListViewModel.class);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each text change stores the trimmed text, so "  abc " and "abc" give the same keyword.
        EditText input = findViewById(R.id.search);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.keywordLiveData.setValue(s.toString().trim());
            }
        });

        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The view model decides when the reload actually runs.
                viewModel.scheduleRefresh();
            }
        });

        // The adapter chain is: order rows, wrapped by an empty-state view, wrapped by a load-more
        // footer that asks for the next page.
        final OrderListAdapter orderListAdapter = new OrderListAdapter(new OrderListActionHandler(this, viewModel));
        final LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(
                new EmptyStateAdapter(orderListAdapter, R.drawable.default_list, 0),
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        viewModel.loadMore();
                    }
                });
        RecyclerView list = findViewById(R.id.rv2);
        list.setLayoutManager(new LinearLayoutManager(this));
        // No item animator, so replacing the list after each keystroke or page does not animate
        // rows.
        list.setItemAnimator(null);
        list.setAdapter(loadMoreAdapter);

        viewModel.listLiveData.observe(this, new Observer<List<OrderListRes.Order>>() {
            @Override
            public void onChanged(List<OrderListRes.Order> orders) {
                // The adapter gets the whole list each time, first page and every page appended
                // after it.
                orderListAdapter.setItems(orders);
            }
        });
        viewModel.loadStateLiveData.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState loadState) {
                // The footer reflects every load state, paging included.
                loadMoreAdapter.updateLoadState(loadState);
                // The pull-to-refresh spinner shows only during a first load; loading a further
                // page leaves it off.
                refreshLayout.setRefreshing(loadState == LoadState.LOADING_INIT);
            }
        });
    }
}
