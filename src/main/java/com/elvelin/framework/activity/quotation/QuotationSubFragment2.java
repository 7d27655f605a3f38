/*
 * Shows one catalog's brands as a pinned-header expandable list and loads each brand's products on
 * demand. When the view is created, the fragment registers a broadcast receiver, wires the list
 * and its adapter, and requests the brand groups with GetCatalogBrand. The parsed result is kept
 * in response and handed to the adapter. When the adapter asks for a group's children, a
 * GetProductList page request runs and its products are merged into that group's List by index.
 * expandFlag is shared by the click listener and getCurrentPos so that at most one group is open.
 */
package com.elvelin.framework.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.elvelin.framework.activity.response.QuotationMainResponse;
import com.elvelin.framework.activity.response.QuotationSubResponse;
import config.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationSubFragment2 extends SuperFragment {
	private PinnedHeaderExpandableAdapter adapter;// Adapter
	private PinnedHeaderExpandableListView explistview;
	SwipeRefreshLayout swipeRefreshLayout;
	private List<QuotationMainEntity> list;
	private ArrayList<GoodsTrolleyEntity> trolleyEntities;
	private String PPName = "";
	private String type_id = "";
	private String pageId = "";
	/**
	 * Sent as Length in every product page request.
	 */
	private int pageSize = 10;

	/**
	 * Holds the last parsed brand list. Product page responses write into its Data entries by
	 * group index, so it must be loaded before the adapter requests children.
	 */
	QuotationMainResponse response;
	private void setPageId(String pageId) {
		this.pageId = pageId;
	}

	// 创建实例
	public static QuotationSubFragment2 newInstance(String params, String pageId) {
		QuotationSubFragment2 fragment = new QuotationSubFragment2();
		// pageId is kept in a field and also in the arguments Bundle. It decides which
		// broadcasts this instance answers.
		fragment.setPageId(pageId);
		Bundle args = new Bundle();
		args.putString("type_id", params);
		args.putString("pageId", pageId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quotation_main2, container, false);
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments Bundle outlives the field when the system recreates the fragment, so
		// pageId is read back from it. The current field value is the fallback.
		setPageId(getArguments().getString("pageId", pageId));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvelin.vip.ACTION_OPEN_MORE");
		intentFilter.addAction("com.elvelin.vip.ACTION_REFRESH");
		// Registered here and unregistered in onDestroy, so it only receives broadcasts while this
		// fragment exists.
		getActivity().registerReceiver(receiver, intentFilter);

		explistview = (PinnedHeaderExpandableListView) view.findViewById(R.id.explistview);
		explistview.setOnScrollListener2(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Each scroll callback broadcasts HIDE once the list has moved off its top and
				// SHOW when it is back at the top.
				int y = getScrollY();
				System.out.println("scrollY: " + y);
				if (y > 0) {
					getActivity().sendBroadcast(new Intent("com.elvelin.vip.ACTION_QUOATION_HIDE"));
				} else {
					getActivity().sendBroadcast(new Intent("com.elvelin.vip.ACTION_QUOATION_SHOW"));
				}

			}

			// Estimates the offset by assuming every row is as tall as the first visible child.
			// For example, with firstVisiblePosition 3, a child height of 100 and a top of -40,
			// the result is 40 + 300 = 340.
			public int getScrollY() {
				View c = explistview.getChildAt(0);
				if (c == null) {
					return 0;
				}
				int firstVisiblePosition = explistview.getFirstVisiblePosition();
				int top = c.getTop();
				return -top + firstVisiblePosition * c.getHeight();
			}

		});

		View header = LayoutInflater.from(getActivity()).inflate(R.layout.quotation_main2_header, explistview, false);
		explistview.setHeaderView(header);

		adapter = new PinnedHeaderExpandableAdapter(getActivity(), explistview);
		explistview.setAdapter(adapter);
		explistview.setOnGroupClickListener(new GroupClickListener());
		adapter.setOnGetChildList(new PinnedHeaderExpandableAdapter.OnGetChildList() {

			@Override
			public void GetList(int p, String brand_id, int pageNum) {
				QuotationSubFragment2.this.showProgressDialog(R.string.loading);
				getUpdateTaskInfo(p, brand_id, pageNum);

			}
		});
		String type_id = getArguments().getString("type_id");
		this.showProgressDialog(R.string.loading);
		// type_id must be a decimal integer string; anything else makes parseInt throw
		// NumberFormatException here.
		getUpdatepinpai(Integer.parseInt(type_id));

	}

	/**
	 * 品牌分类
	 */
	private void getUpdatepinpai(int catalog_id) {

		try {

			// The request body is a JSON object with CatalogID. Errors in building or parsing are
			// only printed.
			JSONObject param = new JSONObject();
			param.put("CatalogID", catalog_id);
			String mapj = param.toString();

			AsyncHttpUtils.request(mapj, "GetCatalogBrand", ApiConstants.PRODUCT_URL,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String response, Throwable e) {
							try {
								PinhandleResponse(response);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * A null response shows an error toast and leaves the previously loaded groups in place.
	 */
	private void PinhandleResponse(String response) {
		this.hideProgressDialog();
		if (response == null) {
			this.showToast(R.string.dataerr);
		} else {
			this.response = JsonUtils.fromJson(response, QuotationMainResponse.class);
			showData();
		}

	}

	/**
	 * 刷新列表
	 *
	 * @param brand_id
	 * @param pageNum
	 */
	private void getUpdateTaskInfo(final int p, String brand_id, final int pageNum) {
		try {
			JSONObject param = new JSONObject();
			param.put("BrandID", brand_id);
			// CatalogID comes from the stored "fenid" preference, not from this fragment's type_id
			// argument.
			param.put("CatalogID", AppPreferences.getInstance().getPreferences().getString("fenid",""));
			param.put("PageNum", pageNum);
			param.put("Length", this.pageSize);

			String mapj = param.toString();
			AsyncHttpUtils.request(mapj, "GetProductList", ApiConstants.PRODUCT_URL,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String response, Throwable e) {
							try {
								handleResponse(response);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}

						private void handleResponse(String response) {
							hideProgressDialog();
							if (response == null) {
								showToast(R.string.dataerr);
							} else {
								QuotationSubResponse myResponse = JsonUtils.fromJson(response, QuotationSubResponse.class);
								// MoreType is stored in preferences: "1" when the page came back
								// empty, "0" when it had products.
								if (myResponse.Data == null || myResponse.Data.size() == 0) {
									AppPreferences.getInstance().putString("MoreType", "1");
								} else {
									// A first-page response clears the group's existing children,
									// so a refresh replaces them and later pages append. Only the
									// first entry of the response's Data is merged.
									QuotationMainEntity quotationMain = QuotationSubFragment2.this.response.Data.get(p);
									if (null != quotationMain && null == quotationMain.List) {
										quotationMain.List = new ArrayList<>();
									} else if (pageNum == 1) {
										quotationMain.List.clear();
									}
									quotationMain.List.addAll(myResponse.Data.get(0).List);
									AppPreferences.getInstance().putString("MoreType", "0");
								}
								// The adapter is notified whether or not the page had items.
								adapter.notifyDataSetChanged();
							}

						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void showData() {
		hideProgressDialog();
		// With no groups, the adapter keeps whatever data it already had.
		if (response == null || response.Data == null || response.Data.isEmpty()) {
		} else {
			// getCurrentPos runs before setData so the group named by PPName is expanded for the
			// new data.
			getCurrentPos();
			adapter.setData(response.Data);
		}
	}

	@Override
	public void onDestroy() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 打开相应的品牌对应的分类
	 */
	private void getCurrentPos() {
		// Finds the first group whose Name equals PPName, collapses the previously expanded group,
		// and expands and selects the match. PPName is then cleared so later reloads do not reopen
		// it.
		List<QuotationMainEntity> datas = response.Data;
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				QuotationMainEntity quotation = datas.get(i);
				if (this.PPName.equals(quotation.Name)) {
					explistview.collapseGroup(expandFlag);
					expandFlag = i;
					PPName = "";
					explistview.expandGroup(expandFlag);
					explistview.setSelectedGroup(expandFlag);
					adapter.is_getList();
					adapter.notifyDataSetInvalidated();
					break;
				}
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every instance receives the same broadcasts; only the one whose pageId equals the
			// shared "pageid" preference (default "0") acts on them.
			String str = AppPreferences.getInstance().getPreferences().getString("pageid", "0");
			if (intent == null || !str.equals(pageId)) {
				return;
			}
			if (intent.getAction().equals("com.elvelin.vip.ACTION_OPEN_MORE")) {
				// OPEN_MORE reloads the brand list for the catalog stored in "fenid". Once the
				// reload finishes, the brand named in the PPName extra is opened.
				PPName = intent.getStringExtra("PPName");
				type_id = AppPreferences.getInstance().getPreferences().getString("fenid", "");

				getUpdatepinpai(Integer.parseInt(type_id));
			} else if (intent.getAction().equals("com.elvelin.vip.ACTION_QUOATION_HIDE")) {

			} else if (intent.getAction().equals("com.elvelin.vip.ACTION_QUOATION_SHOW")) {

			}
		}
	};

	/**
	 * 查询购物车状态
	 *
	 * @param quotation
	 */
	private void getCartInfo(final List<QuotationMainEntity> quotation) {
		// Requests the cart with an empty body. Each cart entry's Number is copied into trolleynum
		// of every product whose integer ProductID matches.
		try {
			AsyncHttpUtils.request("", "GetCart", ApiConstants.CART_URL,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String response, Throwable arg2) {
							try {
								handleResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String response) {

							if (response == null) {
							} else {
								JSONObject result;
								try {
									result = new JSONObject(response);
									// The cart Data is only parsed when Message equals the
									// expected literal.
									if (result.has("Message") && result.getString("Message").equals("成功")) {
										String data = result.getString("Data");
										// Data can arrive as an empty string or the literal text
										// "null"; both skip parsing and dismiss the loading
										// dialog.
										if (!TextUtils.isEmpty(data)
												&& !"".equals(data)
												&& !"null".equals(data)) {
											JSONObject object = new JSONObject(data);
											JSONArray goods = object.getJSONArray("Goods");
											for (int i = 0; i < goods.length(); i++) {

												// Each element of Goods is itself an array of
												// objects that carry ProductID and Number.
												JSONArray json = goods.getJSONArray(i);
												trolleyEntities = new ArrayList<GoodsTrolleyEntity>();
												for (int j = 0; j < json.length(); j++) {
													JSONObject object2 = json.getJSONObject(j);
													GoodsTrolleyEntity car = new GoodsTrolleyEntity();
													car.setProducts_id(object2.getString("ProductID"));
													car.setNumber(object2.getString("Number"));
													trolleyEntities.add(car);
												}
											}
											// Products are matched by comparing parsed integers,
											// so an ID that is not numeric throws
											// NumberFormatException. That exception is not a
											// JSONException, so it is only printed by the outer
											// catch in onResponse.
											for (int i = 0; i < trolleyEntities.size(); i++) {

												for (int j = 0; j < quotation.size(); j++) {

													int product = Integer
															.parseInt(trolleyEntities.get(i).products_id);
													for (int k = 0; k < quotation.get(j).List.size(); k++) {

														if (product == Integer
																.parseInt(quotation.get(j).List
																		.get(k).ProductID)) {

															quotation.get(j).List.get(k).trolleynum = trolleyEntities
																	.get(i)
																	.getNumber();

														}

													}

												}

											}

										} else {
											LoadingDialogHelper.dismiss();
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Index of the single expanded group, or -1 when every group is collapsed.
	 */
	private int expandFlag = -1;// 控制列表的展开

	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Keeps at most one group open. For example, with expandFlag 2, clicking group 5
			// collapses 2, expands and selects 5, and sets the flag to 5. Clicking 5 again
			// collapses it and resets the flag to -1.
			if (expandFlag == -1) {
				explistview.expandGroup(groupPosition);
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				explistview.expandGroup(groupPosition);
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			// Returning true consumes the click, so the list's default expand toggle does not also
			// run.
			return true;
		}

	}

}
