/*
 * Shows a pull-to-refresh, paged list of orders requested from SearchOrderList with State "3", ten
 * per request. Every load path (first display, becoming visible, a swipe, a tap on the footer's
 * more_text, an idle scroll at the bottom) goes through loadListData, which picks the page number
 * and calls getOrderData. The asynchronous reply then replaces or extends the adapter's list and
 * restores the progress, footer and empty views. The adapter's list and the loadingMore and
 * is_refresh flags are shared between the request side and the reply callback.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myshop.adapter.OrderManagerAdapter;
import com.elvelin.framework.pickshopping.response.SubmitOrderAdressResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import org.json.JSONObject;

public class OrderSampleFragment4 extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private ListView mListView;
	/**
	 * One past the index of the last visible row, refreshed on every scroll and compared with the
	 * row count to detect the bottom.
	 */
	private int lastVisibleItem;
	OrderManagerAdapter adapter;
	private int pageSize = 10;
	/**
	 * True while a load-more request is in flight; cleared in its reply so the next load-more is
	 * accepted.
	 */
	private boolean loadingMore = false;
	/**
	 * Starts true; after setMenuVisibility(true) it stays false, and loadListData then no longer
	 * resets the footer widgets or shows progress bars before a request.
	 */
	private boolean is_refresh = true;

	/**
	 * An order-finish broadcast reloads page one; the two close actions finish the host activity.
	 */
	private  BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			if(intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_FINISH")){
				loadListData(0);
			}else if(intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_CLOSE") || intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")){
				getActivity().finish();
			}
		}
	};

	View view = null;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvelin.vip.ACTION_ORDER_FINISH");
		// Paired with the unregister in onDestroyView, so each created view holds one registration
		// against the activity.
		getActivity().registerReceiver(receiver,intentFilter);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initial load of page one, after initView has built the adapter and footer that the load
		// relies on.
		loadListData(0);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 初始化一些控件和一些事件
	 */
	private void initView(View view) {
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color1),
				ContextCompat.getColor(getActivity(), R.color.color2), ContextCompat.getColor(getActivity(), R.color.color3), ContextCompat.getColor(getActivity(), R.color.color4));
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		
		
		// The footer is always the last list row, which is why the bottom test in
		// onScrollStateChanged adds one to the order count.
		View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new,null);  
        
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(footerview,null,false);
		
		adapter = new OrderManagerAdapter((SuperActivity)getActivity());
		mListView.setAdapter(adapter);
	}
	
	private void resetView() {
		// Replies can arrive after the view is destroyed, so a missing view is ignored here.
		if (getView() == null) {
			return;
		}
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
		
	}

	/**
	 * 
	 * @param type
	 *            0:自动加载/其他页面返回,1:下拉刷新,2:点击了加载更多
	 */
	private void loadListData(int type) {
		// Drops a load-more while one is pending; this guard covers both the footer tap and the
		// scroll trigger, while refresh and auto loads are not gated.
		if (type == 2 && loadingMore) {
			return;
		}
		if (is_refresh) {
			resetView();
		}
		if (type == 0 && is_refresh)
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		if (type == 1)
			mSwipeRefreshWidget.setRefreshing(true);
		// Types 0 and 1 always ask for page 1, because their reply replaces the whole list.
		int dataFrom = 1;
		if (type == 2) {
			loadingMore = true;
			 if (is_refresh) {
				 getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			 }
			int listSize = adapter.getList().size();
			// Derives the 1-based page from the orders already shown: 0 gives 1, 10 gives
			// 1+10/10=2, 15 gives 15/10+2=3.
			dataFrom = listSize % pageSize > 0 ? (listSize / pageSize + 2) : (1 + listSize / pageSize);
		}

		getOrderData(type, dataFrom);
	}

	private void getOrderData(final int type, int dataFrom) {

		try {
			JSONObject jsonObject = new JSONObject();
			// Query body: State "3", starting page dataFrom, at most pageSize orders.
			jsonObject.put("State", "3");
			jsonObject.put("DataFrom", dataFrom);
			jsonObject.put("DataLength", pageSize);
			String json = jsonObject.toString();
			AsyncHttpUtils.post(json, "SearchOrderList", ApiConstants.JAVA,new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int responseCode, String responseMsg, Throwable trable) {
					try {
						if (type == 2) {
							// Cleared before anything else so even a failed reply releases the
							// load-more guard.
							loadingMore = false;
						}
						hideProgressDialog();
						resetView();
						if (type == 1) {
							mSwipeRefreshWidget.setRefreshing(false);
						}
						// On a network error the current list is kept; more_text returns only if
						// there are orders to extend, then a short failure toast is shown.
						if (trable != null) {
							if (adapter.getList().size() != 0) {
								resetListView();
							}
							Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Clearing waits for a successful reply, so a failed refresh keeps old
						// data; load-more appends.
						if (type == 0 || type == 1) {
							adapter.getList().clear();
						}
						SubmitOrderAdressResponse response = JsonUtils.fromJson(responseMsg, SubmitOrderAdressResponse.class);
						
						// A null or empty payload adds nothing; after a type 0 or 1 clear this
						// leaves the list empty, and resetListView shows the empty view.
						if(response != null && response.Data != null && response.Data.size() != 0){
							adapter.getList().addAll(response.Data);
						}
						adapter.notifyDataSetChanged();
						resetListView();
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void resetListView() {

		// No orders shows the empty view and hides more_text; otherwise more_text is shown so the
		// next page can be tapped for.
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
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (lastVisibleItem == adapter.getList().size() + 1) {//注意：因为最底部有个加载更多，所以数量上\\+1
				// 加载更多功能的代码
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the bottom this equals the total row count; with 10 orders plus the footer that is
		// 11, matching size()+1.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Each time the fragment becomes visible it reloads page one, with is_refresh set false
		// first so no progress bar is shown.
		if (visible) {
			is_refresh = false;
			loadListData(0);
		}
	}
}
