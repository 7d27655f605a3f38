/*
 * Shows one order's details to its manager and lets them act on it according to the order's
 * status. onCreate reads the order number from the launching intent, starts an HTTP detail
 * request, and looks up the views that the response handler later fills. The parsed response is
 * stored in a field that the click handlers read, so the buttons only act once a detail has
 * loaded. A broadcast for a finished order reloads the detail, and the receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.SignCallback;
import config.ApiConstants;
import com.elvelin.framework.http.task.CancelOrderTask;
import com.elvelin.framework.myshop.adapter.OrderManagerDetailAdapter;
import com.elvelin.framework.myshop.order.management.ui2.OrderLogisticInfoActivity;
import com.elvelin.framework.myshop.response.OrderDetailResponse;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerDetailActivity extends SuperActivity implements
		View.OnClickListener {
	/**
	 * View references assigned in initView and filled by the detail response handler; they stay
	 * null until initView has run.
	 */
	TextView stateTv;
	TextView order_moneyTv;
	TextView order_freightTv;// 运费
	TextView order_revenueTv;
	TextView order_noTv;
	TextView order_timeTv;
	TextView order_remarkTv;

	TextView receiverTv;
	TextView receiver_phoneTv;
	TextView receiver_adressTv;

	TextView buyerNameTv;
	TextView phoneTv;
	TextView leave_messageTv;

	TextView freight_nameTv;
	TextView logisticsorder_noTv;
	TextView totalpriceTv;

	TextView deny;
	TextView action;
	TextView cancel_txt;

	FixedListView listView;
	LinearLayout balance_ll;// 余额
	TextView balance_tv;
	LinearLayout red_envelope_ll;// 红包
	TextView red_envelope_tv;
	LinearLayout coupon_ll;// 代金券
	TextView coupon_tv;
	LinearLayout score_ll;// 积分
	TextView score_tv;
	TextView order_balanceTvTv;
	LinearLayout invoice_information_rl;
	TextView invoice_typeTv;
	TextView invoice_titleTv;
	TextView invoice_contentTv;
	OrderManagerDetailAdapter orderManagerDetailAdapter;
	LinearLayout privatemonery_ll;// 私单利润
	TextView private_moneryTv;
	LinearLayout linear_shouxf;// 手续费
	TextView shouxf_txt;
	LinearLayout linear_yunquan_order;// 运费券
	TextView order_manager_yunquan;
	LinearLayout linear_gopay;

	/**
	 * Order number taken from the launching intent's extras; it is the key sent in every detail
	 * request and in the cancel request.
	 */
	String order_no;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStatusBarTrans(false);
		setContentView(R.layout.order_manager_order_detail_activity);
		Toolbar toolbar = (Toolbar) super.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.getSupportActionBar().show();

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(mActionBarView, layout);
		this.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		// The back arrow and option icon are looked up inside the custom action bar view, so this
		// must come after setCustomView.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.order_detail);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setVisibility(View.GONE);

		// Another screen sends this action when an order is finished, and the receiver reloads the
		// detail.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvelin.vip.ACTION_ORDER_FINISH");
		registerReceiver(receiver, filter);

		// The request starts before initView runs, and its handler writes to the views that
		// initView looks up.
		getData();
		initView();
	}

	private void getData() {
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry an "order_no" extra; getExtras is not null-checked here.
		order_no = bundle.getString("order_no");
		getOrderDetail();// 获取最新订单详情
		showProgressDialog(R.string.loading);
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		stateTv = (TextView) findViewById(R.id.tv_order_state);
		order_moneyTv = (TextView) findViewById(R.id.tv_payamount);
		order_freightTv = (TextView) findViewById(R.id.tv_freight);
		order_revenueTv = (TextView) findViewById(R.id.tv_revenue);
		order_noTv = (TextView) findViewById(R.id.tv_order_no);
		order_timeTv = (TextView) findViewById(R.id.tv_order_time);
		order_remarkTv = (TextView) findViewById(R.id.tv_order_remark);

		receiverTv = (TextView) findViewById(R.id.tv_contacts);
		receiver_phoneTv = (TextView) findViewById(R.id.tv_contact_phone);
		receiver_adressTv = (TextView) findViewById(R.id.tv_delivery_address);

		buyerNameTv = (TextView) findViewById(R.id.tv_buyer_name);
		phoneTv = (TextView) findViewById(R.id.tv_buyer_phone);
		leave_messageTv = (TextView) findViewById(R.id.tv_buyer_messge);

		freight_nameTv = (TextView) findViewById(R.id.tv_logistics_company);
		logisticsorder_noTv = (TextView) findViewById(R.id.tv_logistics_no);
		totalpriceTv = (TextView) findViewById(R.id.tv_totalprice);

		private_moneryTv = (TextView) findViewById(R.id.tv_private_monery);//私单利润
		privatemonery_ll = (LinearLayout) findViewById(R.id.lv_private_monery);
		coupon_ll = (LinearLayout) findViewById(R.id.lv_coupon);
		red_envelope_ll = (LinearLayout) findViewById(R.id.lv_red_envelope);
		balance_ll = (LinearLayout) findViewById(R.id.lv_balance);
		coupon_tv = (TextView) findViewById(R.id.tv_coupon);
		red_envelope_tv = (TextView) findViewById(R.id.tv_red_envelope);
		balance_tv = (TextView) findViewById(R.id.tv_balance);
		order_balanceTvTv = (TextView) findViewById(R.id.order_balanceTvTv);
		score_ll = (LinearLayout) findViewById(R.id.lv_score);
		score_tv = (TextView) findViewById(R.id.tv_score);
		invoice_information_rl = (LinearLayout) findViewById(R.id.lv_invoice_information);
		invoice_typeTv = (TextView) findViewById(R.id.tv_invoice_type);
		invoice_titleTv = (TextView) findViewById(R.id.tv_invoice_title);
		invoice_contentTv = (TextView) findViewById(R.id.tv_invoice_content);

		shouxf_txt = (TextView) findViewById(R.id.tv_servicecharge);// 手续费
		linear_shouxf = (LinearLayout) findViewById(R.id.lv_servicecharge);
		linear_yunquan_order = (LinearLayout) findViewById(R.id.linear_yunquan_order);
		order_manager_yunquan = (TextView) findViewById(R.id.order_manager_yunquan);

		linear_gopay = (LinearLayout) findViewById(R.id.linear_gopay);
		linear_gopay.setOnClickListener(this);
		action = (TextView) linear_gopay.findViewById(R.id.action);
		deny = (TextView) findViewById(R.id.deny);
		deny.setOnClickListener(this);
		cancel_txt = (TextView) findViewById(R.id.cancel_txt);
		cancel_txt.setOnClickListener(this);

		listView = (FixedListView) findViewById(R.id.listView);
		listView.setFocusable(false);
		orderManagerDetailAdapter = new OrderManagerDetailAdapter(
				this.getApplicationContext());
		listView.setAdapter(orderManagerDetailAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 7 with RESULT_OK is handled, and the returned "remark" extra replaces
		// the shown order remark without reloading the order.
		if (resultCode == RESULT_OK && requestCode == 7) {
			Bundle bundle = data.getExtras();
			String response = bundle.getString("remark");
			order_remarkTv.setText(response);
		}
	}

	/**
	 * Null until the first parsed response; shared between the HTTP callback and onClick, which
	 * checks it before use.
	 */
	private OrderDetailResponse response;

	private void getOrderDetail() {
		try {
			JSONObject json = new JSONObject();
			// Request body is a single-field JSON object, for example {"OrderNO":"<order_no>"}.
			json.put("OrderNO", this.order_no);
			String params = json.toString();
			AsyncHttpUtils.post(params, ApiConstants.ORDER_DETAIL_ACTION,
					ApiConstants.ORDER_DETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode,
								String result,
								Throwable error) {
							// statusCode and error are ignored; a failed request shows up only as
							// a null result, which handleResponse turns into a toast.
							try {
								handleResponse(result);
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String result)
								throws JSONException {
							// The dialog is hidden on every response, including null or empty
							// ones, so it never stays up after a reply arrives.
							hideProgressDialog();
							if (result == null) {
								showToast(R.string.dataerr);
							} else {
								// The field is assigned before the goods check, so a response with
								// no goods still becomes visible to onClick even though no view is
								// updated.
								response = JsonUtils.fromJson(result,
										OrderDetailResponse.class);
								// A missing Data object or an empty goods list leaves every view
								// as it was, with no message to the user.
								if ((response == null)
										|| (response.Data == null)
										|| (response.Data.Goods == null)
										|| (response.Data.Goods.size() == 0))
									return;
								// The invoice block shows for any Invoice value other than "0";
								// the type label is fixed text, while the title and content fall
								// back to "无" when empty.
								invoice_information_rl
										.setVisibility(response.Data.Invoice
												.equals("0") ? View.GONE
												: View.VISIBLE);
								invoice_typeTv.setText("纸质发票");
								invoice_titleTv
										.setText(TextUtils
												.isEmpty(response.Data.InvoiceTitle) ? "无"
												: response.Data.InvoiceTitle);
								invoice_contentTv
										.setText(TextUtils
												.isEmpty(response.Data.InvoiceType) ? "无"
												: response.Data.InvoiceType);

								// Payable amount, order total and profit are formatted with
								// SystemUtil.formatDecimal using 2 as the precision argument; only
								// payable amount and profit get the "￥" prefix.
								order_moneyTv.setText("￥"
										+ SystemUtil.formatDecimal(
												String.valueOf(response.Data.PayableAmount),
												2));
								order_freightTv.setText(response.Data.Freightinstr);// 运费
								totalpriceTv
										.setText(SystemUtil.formatDecimal(
												String.valueOf(response.Data.OrderAmount),
												2));
								order_revenueTv.setText("￥"
										+ SystemUtil.formatDecimal(
												String.valueOf(response.Data.OrderProfits),
												2));
								order_noTv
										.setText(response.Data.OrderNO);
								order_timeTv.setText(SystemUtil
										.formatDate(response.Data.CreateTime));
								order_remarkTv
										.setText(response.Data.Note);

								receiverTv
										.setText(response.Data.AcceptName);
								// The four address parts are joined with no separator, so "A" +
								// "B" + "C" + "D" shows as "ABCD".
								receiver_adressTv.setText(response.Data.Province  + response.Data.City
										+ response.Data.Area + response.Data.Address);

								// The buyer name row shows the receiver name (AcceptName), and the
								// phone row below shows the same Mobile as the receiver phone.
								buyerNameTv
										.setText(response.Data.AcceptName);
								phoneTv.setText(response.Data.Mobile);
								leave_messageTv
										.setText(response.Data.Postscript);

								freight_nameTv
										.setText(response.Data.FreightName);
								logisticsorder_noTv
										.setText(response.Data.FreightCode);

								orderManagerDetailAdapter
										.setData(response.Data.Goods);
								receiver_phoneTv.setText(response.Data.Mobile);

								// The service-charge row is shown only for order Type 3.
								linear_shouxf
										.setVisibility(response.Data.Type == 3 ? View.VISIBLE
												: View.GONE);
								// These defaults are reset on every response because a broadcast
								// reload reuses the same views; without the reset, buttons from an
								// earlier status would stay visible.
								linear_gopay.setVisibility(View.GONE); //默认
								cancel_txt.setText("取消");
								cancel_txt.setVisibility(View.GONE);

								deny.setVisibility(View.GONE); //默认
								// Only status 8 shows the deny button and turns the cancel button
								// into a logistics link. Status 8 and 9 reuse the pay button for
								// signing and reviewing, status 15 and 16 show pay and cancel, and
								// any unlisted status shows the same text as status 3.
								if (response.Data.Status == 3) {
									stateTv.setText(getString(R.string.order_manager_readySendgoods));
								} else if (response.Data.Status == 8) { // 已发货
									cancel_txt.setText(R.string.order_check_wuliu);
									cancel_txt.setVisibility(View.VISIBLE);
									stateTv.setText(R.string.my_order_shou);
									linear_gopay.setVisibility(View.VISIBLE);
									deny.setVisibility(View.VISIBLE);
									action.setText(R.string.order_manager_signOrder);
								} else if (response.Data.Status == 9) { // 已签收
									stateTv.setText(R.string.order_manager_receivedGoods);
									linear_gopay.setVisibility(View.VISIBLE);
									action.setText(R.string.order_manager_review);
								} else if (response.Data.Status == 4 || response.Data.Status == 11) { // 已关闭
									stateTv.setText(getString(R.string.order_manager_closeOrder));
								}else if(response.Data.Status == 15 || response.Data.Status == 16){//待支付
									stateTv.setText(getString(R.string.order_manager_readyPayment));
									linear_gopay.setVisibility(View.VISIBLE);
									cancel_txt.setVisibility(View.VISIBLE);
									action.setText(R.string.recharge_order_gopay);
								}else if (response.Data.Status == 21) { // 全部发货
									stateTv.setText(getString(R.string.order_manager_completeSendGoods));
								} else {
									stateTv.setText(getString(R.string.order_manager_readySendgoods));
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.cancel_txt:
			// Before the detail has loaded there is nothing to act on.
			if (response == null || response.Data == null) break;
			// Status 8 opens the logistics screen. Otherwise a progress dialog is shown and
			// CancelOrderTask is started, and the dialog is not dismissed here.
			if (response.Data.Status == 8) {
				Intent intent = new Intent(this, OrderLogisticInfoActivity.class);
				intent.putExtra("order_no", response.Data.OrderNO);
				startActivity(intent);
			} else {
				DialogUtils.showProgress(this, getString(R.string.loading));
				new CancelOrderTask(this).cancelOrder(order_no);
			}
			break;
		case R.id.deny:

			// The deny screen gets the order number and the goods list, and requires at least one
			// goods item.
			if (response != null && response.Data != null && response.Data.Goods != null
					&& response.Data.Goods.size() > 0) {
				// The goods list is passed through the intent as a raw ArrayList extra.
				startActivity(new Intent(this, OrderDenyActivity.class)
						.putExtra("OrderNO", response.Data.OrderNO).putExtra(
								"data", (ArrayList) response.Data.Goods));
			}

			break;
		case R.id.linear_gopay:
			if (response != null && response.Data != null && response.Data.Goods != null
					&& response.Data.Goods.size() != 0) {
				// For status 15 or 16 the whole Data object goes to PayActivity as "AddrInfo",
				// together with the payable amount as a string and the broadcast action that
				// PayActivity receives as "distinguish".
				if (response.Data.Status == 15 || response.Data.Status == 16) {//去支付
					Intent intent = new Intent();
					intent.putExtra("orderNo", response.Data.OrderNO);
					intent.putExtra("pay_orderId",response.Data.PayOrderid);
					intent.putExtra("totalPrice", String.valueOf(response.Data.PayableAmount));
					intent.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
					intent.putExtra("AddrInfo", response.Data);
					intent.setClass(this, PayActivity.class);
					startActivity(intent);
				} else if (response.Data.Status == 8) {
					// Status 8 downloads the signing PDF from OrderLogiUrl and opens it with a
					// SignCallback bound to this activity, while status 9 only shows the
					// already-signed file in a dialog.
					SignCallback signCallback = new SignCallback(this);
					CloudSignCommonwork.downloadAndOpenPdf(this, "签收文件",
							response.Data.OrderLogiUrl, 0,
							response.Data.OrderNO, null, null, 1, signCallback);
				} else if (response.Data.Status == 9) {
					CloudSignCommonwork.showOpenPdfDialog(this, this, "签收文件",
							response.Data.OrderLogiUrl);
				}
			}
			break;

		default:
			break;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// The action is compared after the null intent check; a match shows the loading dialog
			// and re-runs the same request used in onCreate, refreshing the views in place.
			if (intent.getAction().equals("com.elvelin.vip.ACTION_ORDER_FINISH")) {
				showProgressDialog(R.string.loading);
				getOrderDetail();
			}
		}

	};

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; unregistering first stops a late
		// broadcast from reloading into a destroyed activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
