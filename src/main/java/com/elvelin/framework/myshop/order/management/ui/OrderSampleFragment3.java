/*
 * Shows a paged, pull-to-refresh list of orders requested with State "2" from the SearchOrderList
 * call; unlike the other order lists, it has no broadcast receiver. loadListData maps a mode to
 * indicators and a page number: 0 is a first or repeat load, 1 a pull refresh, 2 the next page.
 * getOrderData sends the request, and applyOrderListResponse replaces the list for modes 0 and 1
 * or appends for mode 2. setMenuVisibility clears is_refresh and reloads whenever the fragment
 * becomes menu-visible; from then on loadListData no longer resets or shows the progress bars
 * itself. isLoadingMore is set when a page request starts and cleared by its response or by a
 * failure while building it.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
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

public class OrderSampleFragment3 extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ListView mListView;
    private OrderManagerAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * Sum of the first visible position and the visible count from onScroll, compared against the
     * order count plus the footer row.
     */
    private int lastVisibleItem;
    private int pageSize = 10;
    /**
     * Set at the start of a mode 2 call and cleared by its response or by a failure in
     * getOrderData.
     */
    private boolean isLoadingMore = false;


    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Also stored in the view field; the view parameters of initView and onViewCreated shadow
        // this field.
        view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(view);
        return view;
    }
    /**
     * True for the load started from onViewCreated and false after the first
     * setMenuVisibility(true); it only gates the indicator changes in loadListData.
     */
    private boolean is_refresh = true;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the layout exists, so the getView() calls in loadListData are
        // set.
        loadListData(0);

    }



    View view = null;
    private void initView(View view) {
        mSwipeRefreshWidget = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color1),
                ContextCompat.getColor(getActivity(), R.color.color2),
                ContextCompat.getColor(getActivity(), R.color.color3),
                ContextCompat.getColor(getActivity(), R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);

        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        foot.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Adds one row after the orders that can't be selected; the size + 1 test in
        // onScrollStateChanged counts it.
        mListView.addFooterView(foot,null,false);
        adapter = new OrderManagerAdapter((SuperActivity) getActivity());
        mListView.setAdapter(adapter);
    }

    private void resetView() {
        if (getView() == null) return;
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int what) {
        // The flag is set before any view work, so a second mode 2 call made meanwhile returns at
        // once.
        if (what == 2) {
            if (isLoadingMore)
                return;
            isLoadingMore = true;
        }
        // Skipped once is_refresh is false, so a mode 0 load from setMenuVisibility goes straight
        // to getOrderData without touching views.
        if (is_refresh)
            resetView();
        if (what == 0 && is_refresh)
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        if (what == 1)
            mSwipeRefreshWidget.setRefreshing(true);
        int pageIndex = 1;
        if (what == 2) {
            if (is_refresh)
                getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // Next page from the loaded count. 30 orders leave no remainder, so the page is 30 /
            // 10 + 1 = 4. One order leaves 1, so the page is 0 + 2 = 2. Modes 0 and 1 use page 1
            // and replace the list.
            pageIndex = count % pageSize > 0 ? (count / pageSize + 2) : ((count / pageSize) + 1);
        }
        getOrderData(what, pageIndex);
    }

    private void getOrderData(final int what, int pageIndex) {
        try {
            JSONObject dataJson = new JSONObject();
            // The State value is what separates this list; DataFrom carries the page number and
            // DataLength the page size.
            dataJson.put("State", "2");
            dataJson.put("DataFrom", pageIndex);
            dataJson.put("DataLength", pageSize);
            String jsonBody = dataJson.toString();
            AsyncHttpUtils.OnResponseListener onResponseListener = new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable error) {
                    if (what == 2)
                        isLoadingMore = false;
                    try {
                        // On an error the loaded orders stay as they were; the footer and the
                        // empty view are restored only when the list already has orders.
                        if (error != null) {
                            hideProgressDialog();
                            resetView();
                            if (what == 1)
                                mSwipeRefreshWidget.setRefreshing(false);
                            if (adapter.getList().size() > 0)
                                resetListView();
                            return;
                        }
                        applyOrderListResponse(what, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            AsyncHttpUtils.request(jsonBody, "SearchOrderList", ApiConstants.ORDER_URL, onResponseListener);
        } catch (Exception e) {
            // Clears the page flag when building or sending the request throws, so later page
            // requests are not blocked.
            if (what == 2)
                isLoadingMore = false;
            e.printStackTrace();
        }


    }

    //处理发送接受请求结果的数据
    private void applyOrderListResponse(int what, String json) throws JSONException {
        hideProgressDialog();
        resetView();
        if (what == 1)
            mSwipeRefreshWidget.setRefreshing(false);
        if (what == 0 || what == 1)
            adapter.getList().clear();

        SubmitOrderAdressResponse response = JsonUtils.fromJson(json, SubmitOrderAdressResponse.class);
        if (response != null && response.Data != null && response.Data.size() != 0)
           adapter.getList().addAll(response.Data);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Shows the empty view when no orders are loaded; otherwise it shows the footer's more_text
     * link.
     */
    private void resetListView() {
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
        // For example, with 20 orders, first visible position 14 and 7 rows visible, 14 + 7 = 21
        // == 20 + 1, so the next page loads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            is_refresh = false;
            loadListData(0);//重新加载数据
        }
    }
}
