/*
 * Shows the result of an Alipay transfer, parsed from the JSON string in the Intent extra
 * "Result": a three-step timeline and the transfer details. It also opens the related order's
 * detail screen. initView parses the response once; the first three operaters entries supply the
 * step names and times, and the second step's name is also used as the title. The back arrow and
 * the close text both send the ACTION_GET_CLOSEPAGE broadcast before finishing, so any receiver of
 * that action is notified.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.response.AlipayTransferResponse;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

public class AlipayTransferSuccessActivity extends SuperActivity implements View.OnClickListener {

	private TextView order_confirm, order_time, order_alipaytr,
			order_finish, order_amount, order_name, order_times, useraccount,
			zzorderno, orderno_sucesstime, zzorderno_time, orderno_timefinish;
	/**
	 * OrderNo comes from the OrderNo extra and is forwarded as order_no when the order detail is
	 * opened.
	 */
	private String resultStr, OrderNo;
	private Button check_orderno;
	AlipayTransferResponse entityResponse;
	private String zzorder_no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_transfers_sucess);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// The action bar's check text is shown with the label 关闭 and handled the same way as back.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_check_text))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_check_text))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_check_text)).setText("关闭");
		initView();
		// Must follow initView, which looks up check_orderno; in the reverse order the button
		// would still be null.
		initEvent();
	}

	// 添加事件监听
	private void initEvent() {
		check_orderno.setOnClickListener(this);
	}

	private void initView() {
		order_confirm = (TextView) findViewById(R.id.order_confirm);
		order_time = (TextView) findViewById(R.id.order_time);
		order_alipaytr = (TextView) findViewById(R.id.order_alipaytr);
		order_finish = (TextView) findViewById(R.id.order_finish);
		order_amount = (TextView) findViewById(R.id.order_amount);
		order_name = (TextView) findViewById(R.id.order_name);
		order_times = (TextView) findViewById(R.id.order_times);
		useraccount = (TextView) findViewById(R.id.useraccount);
		zzorderno = (TextView) findViewById(R.id.zzorderno);
		orderno_sucesstime = (TextView) findViewById(R.id.orderno_sucesstime);
		zzorderno_time = (TextView) findViewById(R.id.zzorderno_time);
		orderno_timefinish = (TextView) findViewById(R.id.orderno_timefinish);
		check_orderno = (Button) findViewById(R.id.check_orderno);

		resultStr = getIntent().getStringExtra("Result");
		OrderNo = getIntent().getStringExtra("OrderNo");
		entityResponse = JsonUtils.fromJson(resultStr, AlipayTransferResponse.class);
		// Runs only when parsing gives a response with Data; otherwise the views keep their layout
		// text.
		if (null != entityResponse && null != entityResponse.Data) {
			// operaters must hold at least three entries here; fewer throws
			// IndexOutOfBoundsException.
			order_confirm.setText(entityResponse.Data.operaters.get(0).name);
			order_time.setText(entityResponse.Data.operaters.get(0).datetime);
			// The second step's name fills both its row and the action bar title.
			order_alipaytr
					.setText(entityResponse.Data.operaters.get(1).name);
			((TextView) findViewById(R.id.actionbar_title))
			.setText(entityResponse.Data.operaters.get(1).name);
			order_finish.setText(entityResponse.Data.operaters.get(2).name);
			orderno_sucesstime
					.setText(entityResponse.Data.operaters.get(2).datetime);
			// Concatenating with "" turns any value into text, and a null field shows as "null".
			order_amount.setText(""+entityResponse.Data.transfer_amount);
			order_name.setText(""+entityResponse.Data.goodDesc);
			order_times.setText(""+entityResponse.Data.order_time);
			useraccount.setText(""+entityResponse.Data.ali_seller_email);
			zzorderno.setText(""+entityResponse.Data.aliTrade);
			zzorderno_time.setText(""+entityResponse.Data.apply_time);
			orderno_timefinish.setText(""+entityResponse.Data.handle_hours);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and close do the same thing: send the close-page broadcast, then finish.
		case R.id.actionbar_back:
			// 返回按钮
			sendBroadcast(new Intent("com.elvelin.vip.ACTION_GET_CLOSEPAGE"));
			finish();
			break;
		case R.id.actionbar_check_text:
			// 关闭按钮
			sendBroadcast(new Intent("com.elvelin.vip.ACTION_GET_CLOSEPAGE"));
			finish();
			break;
		case R.id.check_orderno:
			// 查看订单详情
			Intent intent1 = new Intent();
			// Opens OrderManagerDetailActivity with this order number and an empty order_state;
			// this screen stays on the stack beneath it.
			intent1.putExtra("order_no", OrderNo);
			intent1.putExtra("order_state", "");
			intent1.setClass(getApplicationContext(),
					OrderManagerDetailActivity.class);
			startActivity(intent1);
			break;
		}
	}
}
