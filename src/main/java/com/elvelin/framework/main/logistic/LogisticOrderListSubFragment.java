/*
 * Shows one page-by-page list of orders whose state code comes from the fragment arguments,
 * fetched with the SearchOrderListE request ten rows at a time. Every load goes through
 * loadListData with a reason code (0 first load, 1 pull-down refresh, 2 next page), which sets up
 * the progress views and page number and then calls getOrderData. The response callback replaces
 * the adapter list for reasons 0 and 1, appends for reason 2, and then toggles the footer text and
 * empty view. The next page is requested by tapping the footer or by scrolling to rest on the last
 * row; the loadingMore flag blocks another scroll-triggered request until the current one returns.
 * A broadcast receiver tied to the view's lifetime can reload the list, refresh it or close the
 * host activity.
 */
package com.elvelin.framework.main.logistic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myshop.adapter.OrderManagerAdapter;
import com.elvelin.framework.pickshopping.response.SubmitOrderAdressResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticOrderListSubFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * The state travels in the arguments so it survives fragment re-creation; getOrderData reads
     * it back with "8" as the default.
     */
    public static LogisticOrderListSubFragment newInstance(String state) {
        Bundle args = new Bundle();
        args.putString("state", state);
        LogisticOrderListSubFragment fragment = new LogisticOrderListSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String tag;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private OrderManagerAdapter adapter;
    private int pageSize;
    private int lastVisibleItem;
    private boolean loadingMore;

    public LogisticOrderListSubFragment() {
        tag = this.getClass().getSimpleName();
        pageSize = 10;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // ORDER_CLOSE reloads page 1 with the full-screen spinner, GET_CLOSEPAGE finishes the
            // host activity, and REFRESH takes the same path as a pull-down.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_CLOSE")) {
                loadListData(0);
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")) {
                getActivity().finish();
            } else if (intent.getAction().equals("com.elvelin.vip.ACTION_REFRESH")) {
                onRefresh();
            }
        }
    };
    View view = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(view);

        // Registered here and unregistered in onDestroyView, so each view holds one registration.
        // Only these actions reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_ORDER_CLOSE");
        filter.addAction("com.elvelin.vip.ACTION_GET_CLOSEPAGE");
        filter.addAction("com.elvelin.vip.ACTION_REFRESH");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits for onViewCreated because loadListData reads getView(), which is
        // still null inside onCreateView.
        loadListData(0);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; the receiver must be unregistered before
        // the view goes so a recreated view can register it again.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initView(View view) {
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1)
                , ContextCompat.getColor(getActivity(), R.color.color2)
                , ContextCompat.getColor(getActivity(), R.color.color3)
                , ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        // Tapping the footer's more_text requests the next page; the footer is added as not
        // selectable.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(footerView, null, false);
        // The adapter needs a SuperActivity, so the host activity must be one.
        adapter = new OrderManagerAdapter((SuperActivity) getActivity());
        mListView.setAdapter(adapter);
    }

    /**
     * 隐藏加载中、加载更多进度和加载更多
     */
    private void resetView() {
        // The view can be gone when a late response arrives, and then there is nothing to hide.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 加载列表数据
     *
     * @param reason 0 首次加载，1 下拉刷新，2 加载更多
     */
    private void loadListData(int reason) {
        // Any load except pull-down stops the swipe spinner, so only one spinner style shows.
        if (reason != 1) {
            mSwipeRefreshWidget.setRefreshing(false);
        }
        resetView();
        if (reason == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (reason == 1) {
            mSwipeRefreshWidget.setRefreshing(true);
        }
        int page = 1;

        if (reason == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            loadingMore = true;
            // The page derives from rows already shown: 20 rows gives 20 % 10 = 0, so page 20 / 10
            // + 1 = 3; 25 rows gives 25 / 10 + 2 = 4; an empty list gives page 1.
            int count = adapter.getList().size();
            if (count % pageSize > 0) {
                page = (count / pageSize + 2);
            } else {
                page = (count / pageSize + 1);
            }
        }
        getOrderData(reason, page);
    }


    private void getOrderData(final int reason, int page) {
        try {
            JSONObject param = new JSONObject();

            param.put("State", getArguments().getString("state", "8"));
            // DataFrom carries the page number, starting at 1, not a row offset.
            param.put("DataFrom", page);
            param.put("DataLength", pageSize);

            // The callback runs handleResponse only when error is not set. Exceptions there are
            // only printed.
            AsyncHttpUtils.request(param.toString(), "SearchOrderListE", ApiConstants.ORDER_API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int what, String json, Throwable error) {
                    // Cleared on every response, error or not, so scrolling to the end can start
                    // another page load.
                    if (reason == 2) {
                        loadingMore = false;
                    }
                    try {
                        // On error the current rows are kept; only the progress views, spinner,
                        // footer and empty view are reset.
                        if (error != null) {
                            hideProgressDialog();
                            resetView();
                            mSwipeRefreshWidget.setRefreshing(false);
                            resetListView();
                            return;
                        }
                        handleResponse(reason, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(int loadType, String json) throws JSONException {
                    hideProgressDialog();
                    resetView();
                    if (loadType == 1) {
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                    if (loadType == 0 || loadType == 1) {
                        // First load and refresh replace the rows; a next-page load (2) appends to
                        // them.
                        adapter.getList().clear();
                    }
                    SubmitOrderAdressResponse order = JsonUtils.fromJson(json, SubmitOrderAdressResponse.class);
                    // A response that does not parse, or carries no Data, adds no rows; after a
                    // clear this leaves the list empty and shows the empty view.
                    if (order != null && order.Data != null && order.Data.size() != 0) {
                        adapter.getList().addAll(order.Data);
                    }
                    adapter.notifyDataSetChanged();
                    resetListView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void resetListView() {
        // With no rows the footer text is hidden and the empty view shown; with rows it is the
        // other way round.
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore &&
                lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Kept so onScrollStateChanged can tell, once scrolling stops, whether the end of the list
        // is in view.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
