/*
 * Drives the order-confirmation screen. It takes the cart groups, total and order flags from the
 * launching intent and lists the goods. It loads the address, freight and the user's spendable
 * amounts from the server, and recomputes the amount to pay whenever freight or those amounts
 * arrive. getData must run before initView, because the requests and the adapter read the fields
 * it fills. Submitting checks the chosen address, posts an AddOrder request built from the cart
 * and the shown pay figure, and on success opens PayActivity and finishes. A close-page broadcast
 * also finishes the screen.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.adapter.SubmitAdapter;
import com.elvelin.framework.pickshopping.adapter.SubmitOrderAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.DispatchingMyselfTakegoodsEntity;
import com.elvelin.framework.pickshopping.entity.SubmitGoodsEntity;
import com.elvelin.framework.pickshopping.response.SubmitOrderAdressResponse;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ListViewScrollFixer;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives setthbText through SubmitOrderAdapter.OnShowPopupListener. The screen is rebuilt
 * from network replies, so most fields are set by response callbacks and read later by onCount and
 * getSubmitOrder.
 */
public class SubmitActivity extends SuperActivity implements View.OnClickListener, SubmitOrderAdapter.OnShowPopupListener {
	View addresseeTv;
	TextView phoneTv, adressTv, couponTv, reality_payTv, totalPriceTv, red_envelopePriceTv, balancePriceTv, dispatchingphoneTv, freight_ratesTv, private_amountTv;
	private TextView Employ_amount;
	Button submitBtn;
	EditText postscriptEv;
	AddressEntity addressEntity;
	private SubmitAdapter submitOrderAdapter;
	String Vendor_id;

	FixedListView fixedListView;
	ScrollView scrollView;
	Spinner spinner;
	View addressLayout;
	TextView addressTv, receiverTv;
	LinearLayout no_addressLayout, private_amount_layout;
	TextView no_addressTv;
	double couponPrice;

	double currentReality_pay;
	String coupon_id;
	String totalPrice = "";
	/**
	 * Cart groups from the intent. Each group holds a Goods list, and getGoodsNum, setAdapter and
	 * getSubmitOrder all flatten every group's Goods in the same order.
	 */
	ArrayList<TrolleyV2Entity> goodsTrolleyEntities;
	/**
	 * Amounts returned by GetFinance. onCount subtracts them from the payable total, and
	 * getSubmitOrder sends each one only when it is nonzero.
	 */
	double availableRed_envelope;
	double red_envelope;
	double availableBalance;
	double private_envelope;
	double balance;
	double availableprivate_envelope;
	String order_takeself;
	String order_distribution;
	// 订单中选择的自提商品实体
	ArrayList<DispatchingMyselfTakegoodsEntity> dispatchingMyselfTakegoodsEntities;
	String is_virtual;
	double virtual_amount;

	public String sellerID, busiOrgId;

	/**
	 * Snapshot of the shown pay text taken in submitOrder. The success handler parses it to decide
	 * the zero-pay path.
	 */
	String reality_pay = "0";
	/**
	 * Kept as a string from the freight reply and parsed by onCount on each recount. It stays "0"
	 * until GetOrderFreightPolicy answers.
	 */
	String real_freight = "0";

	// 商品售价汇总
	double totalCostPrice = 0;
	double totalprofits = 0;

	/**
	 * Sum of item quantities across all groups. It must be filled before getFreight sends it as
	 * GoodsNum.
	 */
	private int goodsNum = 0;
	private SubmitOrderAdressResponse adressResponse; // 收货地址数据

	/**
	 * Filled from the Employ field of GetFinance. onCount adds it to the payable total rather than
	 * subtracting it.
	 */
	private double Employ_amount_double = 0;
	//是否是从购物车传来的
	String istrolley;
	/**
	 * Parses the given text as a double, so non-numeric text throws NumberFormatException. onCount
	 * does not read balance.
	 */
	@Override
	public void setthbText(String thb) {
		this.balance = Double.parseDouble(thb);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTrans(false);
		setContentView(R.layout.submit_activity2);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		androidx.appcompat.app.ActionBar.LayoutParams lp = new androidx.appcompat.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		view.setBackgroundResource(R.drawable.index_color);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_submit);

		// Paired with the unregisterReceiver call in onDestroy. While the screen is alive, a
		// close-page broadcast finishes it.
		IntentFilter i = new IntentFilter();
		i.addAction("com.elvelin.vip.ACTION_GET_CLOSEPAGE");
		registerReceiver(receiver, i);

		// Order matters here: getData fills goodsTrolleyEntities, goodsNum and busiOrgId, which
		// initView's freight request and adapter read. addlistener needs the views that initView
		// binds.
		getData();
		initView();
		addlistener();
	}

	public String orderType ="0";

	/**
	 * Reads the launch extras and starts the address and finance requests. busiOrgId is settled
	 * before those requests, so they send the final value.
	 */
	private void getData() {
		goodsTrolleyEntities = new ArrayList<TrolleyV2Entity>();
		Intent intent = getIntent();
		goodsTrolleyEntities = (ArrayList<TrolleyV2Entity>) intent.getExtras().getSerializable("goodsTrolleyEntities");
		// The formatted total is later parsed again with Double.parseDouble in initView and
		// onCount, so the "totalprice" extra must be numeric.
		totalPrice = PriceFormatter.format(Double.parseDouble(intent.getExtras().getString("totalprice")));
		Vendor_id = intent.getExtras().getString("vendor_id");
		istrolley=intent.getExtras().getString("istrolley");
		orderType = intent.getExtras().getString("OrderType");
		// A missing "OrderType" extra falls back to "0", so the later equals("9") checks never run
		// on null.
		if(orderType==null){
			orderType = "0";
		}

		// Seller and company IDs come only from the first cart group. An empty or missing list
		// leaves them null, and the requests then send an empty BusiOrgId.
		if (goodsTrolleyEntities != null && goodsTrolleyEntities.size() > 0) {
			sellerID = goodsTrolleyEntities.get(0).SellerID;
			busiOrgId = goodsTrolleyEntities.get(0).BusiOrgId;

		}
		// 清空卖家ID  归属公司ID
		if (orderType.equals("9")) {
			// For order type "9" both IDs are blanked. The address and finance requests then go
			// out with an empty BusiOrgId, and the order carries empty SellerID and BusiOrgId.
			sellerID = "";
			busiOrgId = "";
		}

		// Runs before initView so that getFreight sends the full quantity.
		getGoodsNum();
		try {
			getRedTask();
			getAdress();
			LoadingDialogHelper.show(SubmitActivity.this, "正在加载，请稍候...");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Adds every item's Number, parsed from its string form, into the goodsNum field. For example,
	 * groups with quantities 2 and 3 plus 1 give 6. Calling it twice would double the count,
	 * because the field is not reset.
	 */
	private void getGoodsNum() {
		for (int i = 0; i < goodsTrolleyEntities.size(); i++) {

			for (int j = 0; j < goodsTrolleyEntities.get(i).Goods.size(); j++) {

				goodsNum += Integer.parseInt(String.valueOf(goodsTrolleyEntities.get(i).Goods.get(j).Number));

			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		LoadingDialogHelper.show(this, "正在加载请稍候...");

		no_addressLayout = (LinearLayout) findViewById(R.id.submit_order_activity_no_addressee_ll);
		no_addressTv = (TextView) findViewById(R.id.submit_order_activity_no_addressee);
		addressLayout = findViewById(R.id.submit_order_activity_addressee_ll);
		receiverTv = (TextView) findViewById(R.id.submit_order_activity_addressee_name);
		phoneTv = (TextView) findViewById(R.id.submit_order_activity_addressee_phone);
		adressTv = (TextView) findViewById(R.id.submit_order_activity_address);
		postscriptEv = (EditText) findViewById(R.id.submit_order_activity_postscriptEv);
		addresseeTv = findViewById(R.id.submit_order_activity_addressee_ashnexTv);

		// These two flags are reset to the same values in onActivityResult before freight is
		// requested again.
		order_takeself = "0";
		order_distribution = "1";
		getFreight();

		couponTv = (TextView) findViewById(R.id.submit_order_activity_coupon_use);
		coupon_id = "";

		red_envelope = 0;
		availableRed_envelope = 0;
		red_envelopePriceTv = (TextView) findViewById(R.id.submit_order_activity_red_envelope_amount);

		private_amount_layout = (LinearLayout) findViewById(R.id.submit_order_activity_private_rl);
		private_envelope = 0;
		availableprivate_envelope = 0;
		private_amountTv = (TextView) findViewById(R.id.submit_order_activity_private_amount);

		balance = 0;
		balancePriceTv = (TextView) findViewById(R.id.submit_order_activity_balance_amount);

		Employ_amount = (TextView) findViewById(R.id.Employ_amount);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		fixedListView = (FixedListView) findViewById(R.id.submit_order_activity_goods_listView);
		new ListViewScrollFixer().bind(fixedListView);
		totalPriceTv = (TextView) findViewById(R.id.submit_order_activity_pay_totalprice);
		freight_ratesTv = (TextView) findViewById(R.id.submit_order_activity_pay_freight_rates);
		reality_payTv = (TextView) findViewById(R.id.submit_order_activity_pay_reality_pay);

		submitBtn = (Button) findViewById(R.id.submit_order_activity_pay_reality_submitBtn);

		// The button starts disabled. It is enabled by the GetAddress reply and by any handled
		// AddOrder reply.
		submitBtn.setEnabled(false);


		// Colours only the last character of the label. For a label of length 5, the span covers
		// index 4 to 5. An empty label is left as it is.
		String reality_payTvText = ((TextView) findViewById(R.id.submit_order_activity_pay_reality_payTv)).getText().toString();
		if (!TextUtils.isEmpty(reality_payTvText)) {
			SpannableString spannableString = new SpannableString(reality_payTvText);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_red));
			spannableString.setSpan(colorSpan, reality_payTvText.length() - 1, reality_payTvText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) findViewById(R.id.submit_order_activity_pay_reality_payTv)).setText(spannableString);
		}

		totalprofits = Double.parseDouble(totalPrice) - totalCostPrice;

		totalPriceTv.setText("￥" + totalPrice);

		// setAdapter must run after fixedListView and scrollView are bound above.
		setAdapter();

	}

	/**
	 * 设置监听器
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		// Only the back button and the coupon row are routed here. Submit and the address views
		// use their own listeners from addlistener.
		switch (v.getId()) {

		case R.id.actionbar_back:
			finish();
			break;

		// Sends the current total and coupon id to the coupon screen under request code 601.
		case R.id.submit_order_activity_coupon_use:
			Intent intent = new Intent(this, SubmitOrderCouponActivity.class);
			intent.putExtra("totalPrice", totalPrice);
			intent.putExtra("coupon_id", coupon_id);
			startActivityForResult(intent, 601);
			break;
		}
	}

	/**
	 * 提交订单监听器
	 */
	private void addlistener() {
		// The submit listener runs submitOrder, which disables the button until the AddOrder reply
		// re-enables it.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitOrder();
			}
		});
		no_addressTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), EdtAddAddressActivity.class);
				startActivityForResult(intent, ApiConstants.REQUEST_CODE_ADDRESS);
			}
		});

		// The add screen and the select screen both return under REQUEST_CODE_ADDRESS, so
		// onActivityResult handles their results together. The select screen is filtered by
		// busiOrgId.
		addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AddressActivity.class);
				intent.putExtra("SELECT_MODE", true);
				intent.putExtra("busiOrgId", busiOrgId);
				startActivityForResult(intent, ApiConstants.REQUEST_CODE_ADDRESS);
			}
		});
	}

	/**
	 * Builds one JSON body with the top-level keys Order, Goods, Pay and OfflinePayment. Any JSON
	 * or parse failure is caught below and only printed, so no request is sent and the submit
	 * button stays disabled.
	 */
	private void getSubmitOrder(String Postscript, String AddressID) {
		JSONArray Goodslist = null;
		try {
			JSONObject mainJson_ = new JSONObject(); // 主对象
			JSONObject Order = new JSONObject(); // Order对象
			Order.put("PayType", "1"); // 支付类型
			Order.put("OrderType", orderType);
			Order.put("AddressID", AddressID); // 地址ID
			Order.put("Postscript", Postscript); // 附言
			Order.put("Invoice", "0"); // 是否需要发票
			Order.put("InvoiceTitle", ""); // 发票抬头
			Order.put("InvoiceType", ""); // 发票类型
			Order.put("SellerID", sellerID);// 平台卖家ID
			Order.put("BusiOrgId", busiOrgId);//归属公司id
			mainJson_.put("Order", Order);

			Goodslist = new JSONArray(); // 商品列表Goods
			List<SubmitGoodsEntity> goodsShow = submitOrderAdapter.getList();
			// One Goods entry is made per item in every group, in cart order. Both price fields
			// carry SellPrice.
			for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
				for (int j = 0; j < goodsTrolleyEntities.get(i).Goods.size(); j++) {
					TrolleyV2Entity trolleyV2Entity = goodsTrolleyEntities.get(i);
					JSONObject itemJson = new JSONObject(); // 商品明细对象
					itemJson.put("ProductID", trolleyV2Entity.Goods.get(j).ProductID); // 商品ID
					itemJson.put("GoodsID", trolleyV2Entity.Goods.get(j).GoodsID); // 货品ID
					itemJson.put("goodsmoney1", trolleyV2Entity.Goods.get(j).SellPrice); // 商品零售价
					itemJson.put("goodsmoney2", trolleyV2Entity.Goods.get(j).SellPrice); // 商品销售价
					itemJson.put("GoodsNums", trolleyV2Entity.Goods.get(j).Number); // 货品数量
					itemJson.put("channelid", trolleyV2Entity.Goods.get(j).ChannelID); // 频道ID
					itemJson.put("SupplyOrganID", trolleyV2Entity.Goods.get(j).SupplyOrganID); // 供货组织id
					itemJson.put("Division", trolleyV2Entity.Goods.get(j).Division); // 专属专享标识
					itemJson.put("ErpOrganId", trolleyV2Entity.Goods.get(j).ErpOrganId);//物流组织ID
					itemJson.put("saleOrganId", trolleyV2Entity.Goods.get(j).saleOrganId);//销售组织ID
					
					// YfhPkid is added only for order type "9", the same type whose seller and
					// company IDs were blanked in getData.
					if (orderType.equals("9")) {
						itemJson.put("YfhPkid", trolleyV2Entity.Goods.get(j).YfhPkid);// 云货仓商品主键
					}

					Goodslist.put(itemJson);
				}
			}

			mainJson_.put("Goods", Goodslist);

			// Each Pay key is present only when its amount is nonzero or the coupon id is
			// non-empty, so a zero amount is omitted rather than sent as 0.
			JSONObject Pay = new JSONObject(); // Pay对象

			if (availableRed_envelope != 0) {
				Pay.put("Summoney", availableRed_envelope); // 红包||现金券||金币
			}

			if (!coupon_id.isEmpty() && !"".equals(coupon_id)) {
				Pay.put("CouponID", coupon_id); // 优惠券
			}

			if (availableBalance != 0) {
				Pay.put("Discount", availableBalance);// 奖励金
			}

			if (availableprivate_envelope != 0) {
				Pay.put("Credit", availableprivate_envelope);
			}

			if (Employ_amount_double != 0) {
				Pay.put("Employ", Employ_amount_double);
			}

			mainJson_.put("Pay", Pay);

			JSONObject offlineJsonObject = new JSONObject(); // offline对象
			// Parses the text that onCount wrote. For example, "65.00" gives State 1 and Money
			// 65.0, while "0.00" gives State 0.
			double realPay = Double.parseDouble(reality_payTv.getText().toString());
			if (realPay == 0)
				offlineJsonObject.put("State", 0); // 0.不需要， 1.需要
			else
				offlineJsonObject.put("State", 1); // 0.不需要， 1.需要
			offlineJsonObject.put("Money", realPay); // 需要支付的金额
			mainJson_.put("OfflinePayment", offlineJsonObject);

			String str = mainJson_.toString();
			LoadingDialogHelper.show(this, "正在加载请稍候...");
			AsyncHttpUtils.post(str, "AddOrder", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int errorCode, String response, Throwable error) {
					try {
						parseResponse(response);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				private void parseResponse(String response) {
					LoadingDialogHelper.dismiss();
					SubmitOrderResponse resp = JsonUtils.fromJson(response, SubmitOrderResponse.class);
					if (resp != null) {
						// Success needs both the success flag and a non-null Data. Otherwise the
						// server message is shown and the button is re-enabled so the user can
						// retry.
						if (resp.isSuccess() && resp.Data != null) {
							sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
							submitBtn.setEnabled(true);

							Intent i = new Intent();
							// PayActivity gets the pay figure captured when submit was pressed,
							// together with the order and payment IDs from the reply.
							i.putExtra("totalPrice", reality_pay);
							i.putExtra("orderNo", resp.Data.OrderNO);
							i.putExtra("pay_orderId", resp.Data.PayOrderId);
							i.putExtra("AddrInfo", addressEntity);
							i.putExtra("totalScore", resp.Data.PayMoney);
							i.putExtra("distinguish", "com.elvelin.vip.ACTION_ORDEROTHERRETURN");
							// Both branches open PayActivity. Only a zero amount also tells the
							// cart to drop the submitted goods, when the screen came from the
							// cart, and shows the success toast.
							if (Double.parseDouble(reality_pay) == 0) {
								i.setClass(getApplicationContext(), PayActivity.class);
								startActivity(i);
								if(istrolley.equals("istrolleytrue")) {
									sendBroadcast(new Intent("com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("goodsTrolleyEntities",
											goodsTrolleyEntities));
								}
								showToastCustom("订单提交成功");
							} else {
								i.setClass(getApplicationContext(), PayActivity.class);
								startActivity(i);
							}
							finish();
						} else {
							showToast(resp.Message);
						}
					} else {
						showToast(R.string.dataerr);
					}
					// This runs after finish on success as well, so the button is enabled again on
					// every reply that was parsed.
					submitBtn.setEnabled(true);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the user's saved addresses for busiOrgId and shows a default one. An empty Data
	 * switches the screen to the no-address layout.
	 */
	private void getAdress() {
		try {
			JSONObject mainJson_ = new JSONObject();
			mainJson_.put("BusiOrgId", busiOrgId==null?"":busiOrgId);
			String str = mainJson_.toString();

			AsyncHttpUtils.post(str, "GetAddress", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int errorCode, String response, Throwable arg2) {
					try {
						parseResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void parseResponse(String response) throws JSONException {
					LoadingDialogHelper.dismiss();
					// A null reply shows an error and leaves the button disabled. Any other reply
					// enables it, even when Code is not "0000".
					if (response != null) {
						adressResponse = JsonUtils.fromJson(response, SubmitOrderAdressResponse.class);
						submitBtn.setEnabled(true);
						JSONObject responseJson = new JSONObject(response);
						String codes = responseJson.getString("Code");
						if (codes.equals("0000")) {
							String dataString = responseJson.getString("Data");
							// getString returns the text "null" for a JSON null, which is why that
							// literal is checked alongside the empty string.
							if (dataString.isEmpty() || "".equals(dataString) || "null".equals(dataString)) {
								no_addressLayout.setVisibility(View.VISIBLE);
								addressLayout.setVisibility(View.GONE);
								addresseeTv.setVisibility(View.GONE);
							} else {
								no_addressLayout.setVisibility(View.GONE);
								addressLayout.setVisibility(View.VISIBLE);
								addresseeTv.setVisibility(View.VISIBLE);
								JSONArray arrayObject = responseJson.getJSONArray("Data");
								List<AddressEntity> addressEntitylist = new ArrayList<AddressEntity>();
								for (int i = 0; i < arrayObject.length(); i++) {
									String itemjson = arrayObject.get(i).toString();
									JSONObject itemobj = new JSONObject(itemjson);
									// A missing required key throws here. Only that entry is
									// skipped, and the remaining entries are still parsed.
									try {
										AddressEntity addressEntity = new AddressEntity();
										addressEntity.setAddress(itemobj.getString("Address"));
										addressEntity.setAcceptName(itemobj.getString("AcceptName"));
										addressEntity.setCountry(itemobj.getString("Country"));
										addressEntity.setDefault(itemobj.getString("Default"));
										addressEntity.setID(itemobj.getString("ID"));
										addressEntity.setMobile(itemobj.getString("Mobile"));
										addressEntity.setProvince(itemobj.getString("Province"));
										addressEntity.setCity(itemobj.getString("City"));
										addressEntity.setArea(itemobj.getString("Area"));
										addressEntity.setTelphone(itemobj.getString("Telphone"));
										addressEntity.setZip(itemobj.getString("Zip"));
										addressEntity.setProvinceName(itemobj.has("ProvinceName") ? itemobj.getString("ProvinceName") : null);
										addressEntity.setCityName(itemobj.has("CityName") ? itemobj.getString("CityName") : null);
										addressEntity.setAreaName(itemobj.has("AreaName") ? itemobj.getString("AreaName") : null);
										addressEntitylist.add(addressEntity);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// This is called after each entry, so the display is refreshed
									// per item, and the last call sees the full list. For example,
									// with entries whose Default values are "0" and "1", the first
									// pass shows entry 0 and the second switches to entry 1.
									setAddressData(addressEntitylist);
								}
							}
						} else {
							showToast(responseJson.getString("Message"));
						}
					} else {
						showToast(R.string.data_error);
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Picks the first entry whose Default parses to a nonzero number, falling back to the first
	 * entry. A null or empty list shows the no-address layout instead.
	 */
	private void setAddressData(List<AddressEntity> addressEntitylist) {
		if (addressEntitylist != null && addressEntitylist.size() != 0) {
			no_addressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			addresseeTv.setVisibility(View.VISIBLE);
			AddressEntity addressEntity = null;
			for (int i = 0; i < addressEntitylist.size(); i++) {
				AddressEntity item = addressEntitylist.get(i);
				int addressNumber;
				try {
					// An unparsable Default counts as 0. For example, "1", "abc" and "0" select
					// the first entry, while "x" and "0" fall back to index 0.
					addressNumber = Integer.parseInt(item.getDefault());
				} catch (Exception e) {
					e.printStackTrace();
					addressNumber = 0;
				}
				if (addressNumber != 0) {
					addressEntity = item;
					break;
				}
			}
			if (addressEntity == null)
				addressEntity = addressEntitylist.get(0);
			setAddressData(addressEntity);
		} else {
			no_addressLayout.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
			addresseeTv.setVisibility(View.GONE);
		}
	}

	private void setAddressData(AddressEntity addressEntity) {
		if (addressEntity != null) {
			// Storing the entry here is what lets submitOrder pass its address check, which needs
			// a non-empty ID.
			this.addressEntity = addressEntity;

			receiverTv.setText(addressEntity.getAcceptName());
			phoneTv.setText(addressEntity.getMobile());

			// The shown line joins province, city, area, street and detail text with no
			// separators.
			StringBuilder sb = new StringBuilder();
			sb.append(addressEntity.getProvinceName() == null ? "" : addressEntity.getProvinceName())
					.append(addressEntity.getCityName() == null ? "" : addressEntity.getCityName())
					.append(addressEntity.getAreaName() == null ? "" : addressEntity.getAreaName());
			// The street name is optional and adds nothing when empty. Missing province, city and
			// area names add nothing either.
			String streetPrefix = TextUtils.isEmpty(addressEntity.getStreetName()) ? "" : addressEntity.getStreetName();
			sb.append(streetPrefix).append(addressEntity.getAddress());

			adressTv.setText(sb);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add-address and select-address screens use the same
		// request code. Freight is requested again with delivery selected before the new address
		// is shown.
		if (resultCode == RESULT_OK && requestCode == ApiConstants.REQUEST_CODE_ADDRESS) {
			order_takeself = "0";
			order_distribution = "1";
			getFreight();
			// 显示地址选择布局
			no_addressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			addresseeTv.setVisibility(View.VISIBLE);

			// A returned list goes through the same default-pick rule as the server reply. A
			// single entity is shown directly.
			if (data.hasExtra("AddressEntitylist")) {
				@SuppressWarnings("unchecked")
				List<AddressEntity> addressEntitylist = (List<AddressEntity>) data.getSerializableExtra("AddressEntitylist");

				setAddressData(addressEntitylist);
			} else if (data.hasExtra("AddressEntity")) {

				AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");

				// A null entity reverts to the no-address layout and posts a prompt through the
				// application's handler.
				if (addressEntity == null) {
					no_addressLayout.setVisibility(View.VISIBLE);
					addressLayout.setVisibility(View.GONE);
					addresseeTv.setVisibility(View.GONE);
					App.getInstance().handler.obtainMessage(0, "...请填写完整地址信息").sendToTarget();
				} else {
					setAddressData(addressEntity);
				}
			}
		}
	}

	/**
	 * Asks GetOrderFreightPolicy for the freight on the current total and item count. It stores
	 * the result in real_freight and then recounts the payable amount.
	 */
	private void getFreight() {
		try {
			JSONObject mainJson_ = new JSONObject();
			mainJson_.put("Summoney", totalPrice);
			mainJson_.put("GoodsNum", goodsNum);

			String request = mainJson_.toString();
			AsyncHttpUtils.post(request, "GetOrderFreightPolicy", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int errorCode, String response, Throwable arg2) {
					try {
						parseResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void parseResponse(String response) throws JSONException {

					LoadingDialogHelper.dismiss();
					if (response != null) {

						JSONObject responseJson = new JSONObject(response);
						String codeData = responseJson.getString("Data");
						JSONObject data = new JSONObject(codeData);
						String freight = data.getString("Freight");
						double double1 = Double.parseDouble(freight);
						// A zero freight shows the server's Desc text in place of an amount. A
						// nonzero freight of 8 shows "8.0元".
						if (double1 == 0) {
							String desc = data.getString("Desc");
							freight_ratesTv.setText(desc);
						} else {
							freight_ratesTv.setText(double1 + "元");
						}

						real_freight = data.getString("Freight");
					} else {
						showToast(R.string.data_error);
					}
					// The recount runs even for a null reply, using the previous real_freight,
					// which is "0" before any freight arrives.
					onCount();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the user's red envelope, discount, credit and Employ amounts, shows each one, and
	 * feeds them into onCount.
	 */
	private void getRedTask() {
		try {
			JSONObject mainJson_ = new JSONObject();
			mainJson_.put("BusiOrgId", busiOrgId==null?"":busiOrgId);
			String str = mainJson_.toString();
			AsyncHttpUtils.post(str, "GetFinance", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int errorCode, String response, Throwable arg2) {
					try {
						parseResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void parseResponse(String response) throws JSONException {
					LoadingDialogHelper.dismiss();
					if (response == null) {

						showToast(R.string.dataerr);
					} else {
						JSONObject responseJson = new JSONObject(response);
						String codeData = responseJson.getString("Data");
						String codes = responseJson.getString("Code");
						// The amounts change only when Code is "0000". Otherwise they keep their
						// previous values, which start at zero, and the recount still runs.
						if (codes.equals("0000")) {
							JSONObject jsonObject = new JSONObject(codeData);
							// 根据获取的用户信息设置可使用的红包数量
							String summoney = jsonObject.getString("Summoney");
							availableRed_envelope = Double.parseDouble(summoney);
							red_envelopePriceTv.setText("￥" + PriceFormatter.format(availableRed_envelope));

							String discount = jsonObject.getString("Discount");
							availableBalance = Double.parseDouble(discount);
							balancePriceTv.setText("￥" + PriceFormatter.format(availableBalance));

							String credit = jsonObject.getString("Credit");
							availableprivate_envelope = Double.parseDouble(credit);
							// When is_virtual is "1", the credit line also shows virtual_amount as
							// the highest amount allowed for the current goods.
							private_amountTv.setText("￥" + PriceFormatter.format(availableprivate_envelope)
									+ (TextUtils.isEmpty(is_virtual) || !is_virtual.equals("1") ? "" : "，当前商品最高支持使用" + virtual_amount + "元"));

							// 专享价抵扣
							String Employ_amount = jsonObject.getString("Employ");
							Employ_amount_double = Double.parseDouble(Employ_amount);
							SubmitActivity.this.Employ_amount.setText("￥" + Employ_amount_double);
						}
					}
					onCount();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens every group's Goods into list rows and adds SellPrice × Number to totalCostPrice
	 * for each one. For example, 12.5 × 2 adds 25.
	 */
	private void setAdapter() {
		submitOrderAdapter = new SubmitAdapter(getApplicationContext(), 0);
		for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
			for (ProductCartInfoEntity entity : goodsTrolleyEntities.get(i).Goods) {
				totalCostPrice += (Double.parseDouble(String.valueOf(entity.SellPrice)) * Integer.parseInt(String.valueOf(entity.Number)));
				SubmitGoodsEntity submitGoodsEntity = new SubmitGoodsEntity();
				submitGoodsEntity.setImg(entity.IMG);
				submitGoodsEntity.setName(entity.Name);
				submitGoodsEntity.setNumber(String.valueOf(entity.Number));
				submitGoodsEntity.setPrice(String.valueOf(entity.SellPrice));
				submitGoodsEntity.setChannelName(entity.ChannelName);
				submitOrderAdapter.getList().add(submitGoodsEntity);
			}
		}
		fixedListView.setAdapter(submitOrderAdapter);
		// Posted so the scroll runs after the list has been laid out and keeps the page at its
		// top.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 提交订单 方法
	 */
	private void submitOrder() {
		// The address is checked before the text fields are read, so no pay figure is captured
		// without a usable address ID.
		if (addressEntity == null || TextUtils.isEmpty(addressEntity.getID())) {
			showToast("没有收货地址，请先维护收货地址");
			return;
		}
		String atceptName = receiverTv.getText().toString();
		String mobile = phoneTv.getText().toString();
		String Postscript = postscriptEv.getText().toString();
		// Captured here so the AddOrder reply handler uses the amount that was shown when submit
		// was pressed.
		reality_pay = reality_payTv.getText().toString();

		if (TextUtils.isEmpty(atceptName)) {
			showToast(getString(R.string.submit_accept_name_toast));
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			showToast(getString(R.string.submit_phone_toast));
			return;
		}
		if (addressEntity == null || TextUtils.isEmpty(addressEntity.getID())) {
			showToast(getString(R.string.submit_address_toast));
			return;
		}

		for (int i = 0; i < goodsTrolleyEntities.size(); i++) {
			TrolleyV2Entity trolleyV2Entity = goodsTrolleyEntities.get(i);
		}

		getSubmitOrder(Postscript, addressEntity.getID());
		// Disabled right after dispatch to block a second submit. Each handled reply enables it
		// again.
		submitBtn.setEnabled(false);
	}

	/**
	 * 计算数据
	 */
	public void onCount() {
		double total = Double.parseDouble(totalPrice);
		// Recomputes the amount to pay from every source. With total 100, freight 10, Employ 5 and
		// red envelope 20 + balance 30 + credit 0 = 50, the result is 100 + 10 + 5 - 50 = 65. If
		// the three credits cover freight + total + Employ, the amount is 0.
		if (Double.valueOf(real_freight) + total + Employ_amount_double <= availableRed_envelope + availableBalance + availableprivate_envelope) {
			this.currentReality_pay = 0;
		} else {
			this.currentReality_pay = total + Double.valueOf(real_freight) + Employ_amount_double - (availableRed_envelope + availableBalance + availableprivate_envelope);
		}

		// Writes the result as formatted text, which getSubmitOrder later parses back into a
		// number. The part from the decimal point onward is drawn at 12 dip.
		SpannableStringBuilder ssb = new SpannableStringBuilder(PriceFormatter.format(currentReality_pay));
		int index = ssb.toString().indexOf(".");
		ssb.setSpan(new AbsoluteSizeSpan(12, true), index, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		reality_payTv.setText(ssb);

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			// Only the close-page action finishes the screen. Other actions are ignored.
			if (intent.getAction().equals("com.elvelin.vip.ACTION_GET_CLOSEPAGE")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
