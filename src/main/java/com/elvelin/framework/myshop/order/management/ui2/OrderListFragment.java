/*
 * Shows a paged list of orders for one state string. It fetches them from the order service's
 * "SearchOrderList" action, PAGE_SIZE rows per page. initData resets paging and bumps
 * requestGeneration, then getOrderData posts State, DataFrom (the page number) and DataLength. A
 * response that is still current goes to onGotBillTransDetailList, which replaces the rows for
 * page 1 and appends them otherwise. Pull to refresh restarts from page 1; stopping a scroll with
 * the last row visible asks for the next page. A receiver registered for the life of the view
 * reloads the list on an order-finish broadcast and finishes the host activity on the two close
 * broadcasts.
 */
package com.elvelin.framework.myshop.order.management.ui2;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import config.ApiConstants;
import com.elvelin.framework.myshop.adapter.OrderManagerAdapter;
import com.elvelin.framework.myshop.entity.NewOrderDetailEntity;
import com.elvelin.framework.pickshopping.response.SubmitOrderAdressResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends SuperFragment {

  @BindView(R.id.swipe_refresh_widget)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.lv)
  ListView lv;

  @BindView(R.id.emptyview)
  View empty;
  View footerView;
  OrderManagerAdapter adapter;
  String state;

  /**
   * The request code picks the indicator: page 1 uses the pull-to-refresh spinner, later pages use
   * the list footer.
   */
  int REQ_CODE_GET_LIST_INIT = 1;
  int REQ_CODE_GET_LIST_MORE = 2;
  /**
   * True from showLoading to stopLoading of a next-page request. The scroll listener checks it so
   * it does not fire a second request for the same page.
   */
  boolean loadingMore;


  /**
   * Set once a page returns null or fewer than PAGE_SIZE rows. Only initData clears it, which
   * stops further page requests until a reload.
   */
  boolean hasNoMoreData;

  //BroadcastReceiver
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver only listens for the three actions added in onCreateView, so getAction is one
      // of them here.
      if (intent == null) {
        return;
      }
      if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_FINISH")) {
        initData();
      } else if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_CLOSE") ||
              intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")) {
        // Both close actions end the host activity rather than just this fragment.
        getActivity().finish();
      }
    }
  };


  public static OrderListFragment newInstance(String state) {

    Bundle args = new Bundle();
    args.putString("state", state);
    OrderListFragment fragment = new OrderListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments exist only when the fragment was built through newInstance, which is how
    // OrderListActivity creates it.
    state = getArguments().getString("state");
    adapter = new OrderManagerAdapter((SuperActivity) getActivity());
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_order_list, container, false);
    ButterKnife.bind(this, view);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.elvelin.vip.ACTION_ORDER_CLOSE");
    filter.addAction("com.elvelin.vip.ACTION_ORDER_FINISH");
    filter.addAction("com.elvelin.vip.ACTION_GET_CLOSEPAGE");
    // Registered on the activity for each created view and unregistered in onDestroyView, so
    // registrations and unregistrations pair up across view recreation.
    getActivity().registerReceiver(receiver, filter);

    return view;
  }

  @Override
  public void onDestroyView() {
    getActivity().unregisterReceiver(receiver);
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
    // initView must come first, because initData leads to showLoading, which uses
    // swipeRefreshLayout.
    initData();
  }


  public void initView() {
    swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1),
            ContextCompat.getColor(getActivity(), R.color.color2),
            ContextCompat.getColor(getActivity(), R.color.color3),
            ContextCompat.getColor(getActivity(), R.color.color4));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner started by the swipe gesture is cleared here. initData's showLoading then
        // turns it back on until the response arrives.
        swipeRefreshLayout.setRefreshing(false);
        initData();
      }
    });

    lv.setAdapter(adapter);

    footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview2, null);
    footerViewProgress = footerView.findViewById(R.id.progressbar);
    footerViewTv = (TextView) footerView.findViewById(R.id.tv);
    lv.addFooterView(footerView);
    lv.setOnScrollListener(new AbsListView.OnScrollListener() {
      boolean isLastItemVisible;

      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // A next page is only requested when scrolling stops with the end reached. The footer
        // counts in totalItemCount: with 30 rows plus the footer, first=20 and visible=11 give 31
        // >= 31, which triggers a request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastItemVisible) {
          if (hasNoMoreData || loadingMore) {
            return;
          }
          // pageNo holds the last applied page, so after page 1 this requests page 2.
          getOrderData(pageNo + 1);
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isLastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
      }
    });
  }


  private TextView footerViewTv;
  public View footerViewProgress;

  public void initData() {
    pageNo = 0;
    hasNoMoreData = false;
    // Bumping the generation makes responses from requests started before this reload get
    // discarded in handleResponse.
    requestGeneration++;
    getOrderData(pageNo + 1);
  }


  public void showLoading(int requestCode) {
    if (requestCode == REQ_CODE_GET_LIST_INIT) {
      swipeRefreshLayout.setRefreshing(true);
    } else {
      loadingMore = true;
      updateLoadMoreView();
    }
  }

  public void stopLoading(int requestCode) {
    if (requestCode == REQ_CODE_GET_LIST_INIT) {
      swipeRefreshLayout.setRefreshing(false);
    } else {
      loadingMore = false;
      updateLoadMoreView();
    }
  }

  private void updateLoadMoreView() {
    // With fewer than PAGE_SIZE rows the footer is hidden completely. For example, 12 orders on
    // one page show neither the "no more" nor the "more" text.
    if (adapter.getCount() < PAGE_SIZE) {
      footerViewProgress.setVisibility(View.GONE);
      footerViewTv.setVisibility(View.GONE);
    } else if (loadingMore) {
      footerViewProgress.setVisibility(View.VISIBLE);
      footerViewTv.setVisibility(View.VISIBLE);
      footerViewTv.setText(R.string.loadings);
    } else {
      if (hasNoMoreData) {
        footerViewProgress.setVisibility(View.GONE);
        footerViewTv.setVisibility(View.VISIBLE);
        footerViewTv.setText(R.string.footerview_nomore);
      } else {
        footerViewProgress.setVisibility(View.GONE);
        footerViewTv.setVisibility(View.VISIBLE);
        footerViewTv.setText(R.string.footerview_more);
      }
    }
  }

  public static final int PAGE_SIZE = 30;
  int pageNo = 0;
  int requestGeneration;

  public void onGotBillTransDetailList(List<NewOrderDetailEntity> list, int pageNo) {
    // Drops stale or repeated pages. If page 2 was already applied, another page-2 response
    // returns here. After initData resets pageNo to 0, page 1 is always accepted.
    if (this.pageNo >= pageNo) return;
    this.pageNo = pageNo;
    if (pageNo == 1) adapter.setData(list);
    else adapter.addData(list);

    // A full page of exactly 30 rows keeps hasNoMoreData false. The next request then returns a
    // short or empty page, and that sets it.
    if (list == null || list.size() < PAGE_SIZE) {
      hasNoMoreData = true;
    }
    updateLoadMoreView();
    // The empty view is based on the adapter's total row count, not on this page, so an empty
    // later page does not show it.
    empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
  }

  private void getOrderData(final int dataFrom) {
    // DataFrom 1 is the first page, so only that request uses the refresh spinner.
    final int requestCode = dataFrom == 1 ? REQ_CODE_GET_LIST_INIT : REQ_CODE_GET_LIST_MORE;
    // Captured at send time and compared with the field when the response arrives.
    final int generation = requestGeneration;
    try {

      showLoading(requestCode);
      JSONObject json = new JSONObject();
      json.put("State", state);
      json.put("DataFrom", dataFrom);
      json.put("DataLength", PAGE_SIZE);


      String mJsonString = json.toString();
      AsyncHttpUtils.post(mJsonString, "SearchOrderList", ApiConstants.ORDER_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

        @Override
        public void onResponse(int statusCode, String returnString, Throwable error) {
          try {
            handleResponse(returnString);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        private void handleResponse(String returnString) throws JSONException {
          // stopLoading runs for every response, stale ones included, so the spinner and
          // loadingMore are always cleared. Exceptions from handleResponse are caught and printed
          // in onResponse.
          stopLoading(requestCode);
          SubmitOrderAdressResponse re = JsonUtils.fromJson(returnString, SubmitOrderAdressResponse.class);
          // Example: a refresh during a page-2 load moves the generation from 1 to 2, so the
          // page-2 response tagged with generation 1 is ignored.
          if (re != null && generation == requestGeneration) {
            onGotBillTransDetailList(re.Data, dataFrom);

          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
