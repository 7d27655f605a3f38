/*
 * Shows the coupons usable for an order, each row with a check box, and keeps one coupon chosen at
 * a time. Callers fill the list through getList() and refresh. getView binds amount, threshold,
 * scope, validity, seller and code, with a green background for a checked entry and blue
 * otherwise. Ticking a box writes the entity's checked flag and calls checkPosition, which
 * unchecks the previously chosen entry and redraws so its row loses the mark.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

//订单下单可使用的优惠券列表适配器
public class CouponAvailableAdapter extends BaseAdapter {

	Context context;
	ArrayList<CouponEntity> list;

	@SuppressLint("UseSparseArrays")
	public CouponAvailableAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CouponEntity>();
	}

	/**
	 * Index of the last ticked coupon; starts at 0, and unlike the checked flags it is left
	 * unchanged when a box is unticked.
	 */
	public int checkPosition;

	/**
	 * Example: with checkPosition 0, ticking row 2 clears entry 0, stores 2 and redraws. Unticking
	 * row 2 afterwards returns early, so no coupon is checked while checkPosition stays 2.
	 */
	private void checkPosition(boolean checked, int position) {
		if (!checked) {
			return;
		}

		if (position != checkPosition) {
			list.get(checkPosition).checked = false;
		}
		checkPosition = position;

		notifyDataSetChanged();
	}

	public ArrayList<CouponEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponAvailableViewHolder viewHold;
		if (convertView == null) {
			viewHold = new CouponAvailableViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_submit_oreder_coupon_item, null);
			viewHold.checkBox = (CheckBox) convertView.findViewById(R.id.new_submit_oreder_coupon_item_checkBox);
			viewHold.itemLayout = (LinearLayout) convertView.findViewById(R.id.new_submit_oreder_coupon_item_ll);
			viewHold.meetAmountText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_meet_amount);
			viewHold.sellerScopeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_seller_scope);
			viewHold.codeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_code);
			viewHold.illustrateText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_illustrate);
			viewHold.useScopeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope);
			viewHold.validityText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope_validity);
			convertView.setTag(viewHold);
		} else {
			viewHold = (CouponAvailableViewHolder) convertView.getTag();
		}

		final CouponEntity entity = list.get(position);
		// The new listener is attached before setChecked below, so a change event fired by a
		// recycled box writes to this row's entity, not the one the view showed before; the value
		// it writes equals the stored flag.
		viewHold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				checkPosition(isChecked, position);
				if(isChecked){
					viewHold.itemLayout.setBackgroundResource(R.drawable.ticket_green);
				}else{
					viewHold.itemLayout.setBackgroundResource(R.drawable.ticket_blue);
				}
			}
		});
		// The background follows the stored flag rather than the box, so a redraw after
		// checkPosition also repaints the unchecked row blue.
		if (list.get(position).checked) {
			viewHold.itemLayout.setBackgroundResource(R.drawable.ticket_green);
		} else {
			viewHold.itemLayout.setBackgroundResource(R.drawable.ticket_blue);
		}
		viewHold.checkBox.setChecked(list.get(position).checked);
		
		viewHold.useScopeText.setText("使用范围：" + entity.getCoupon_use_scope());
		String meetAmount = entity.getMeet_amount();
		viewHold.illustrateText.setText("￥"+entity.getAmount());
		// getMeet_amount must not return null because isEmpty is called on it. Empty, "null", "0",
		// "0.0" and "0.00" all mean no threshold and hide the line, while "50" shows 满50使用.
		if(meetAmount.isEmpty() || "".equals(meetAmount) || "null".equals(meetAmount) || "0".equals(meetAmount) || "0.0".equals(meetAmount) || "0.00".equals(meetAmount)){
			viewHold.meetAmountText.setVisibility(View.GONE);
		}else{
			viewHold.meetAmountText.setVisibility(View.VISIBLE);
			viewHold.meetAmountText.setText("满"+ entity.getMeet_amount() +"使用");
		}
		viewHold.validityText.setText("有限期：" + entity.getStartData()+"~"+entity.getEnd_date());
		viewHold.sellerScopeText.setText(entity.getSeller_scope());

		viewHold.codeText.setText("编码：" +entity.getCouponId());
		return convertView;
	}

	public class CouponAvailableViewHolder {
		public CheckBox checkBox;// 复选框
		public LinearLayout itemLayout;// 主布局
		TextView illustrateText;// 优惠券简介
		TextView useScopeText;//优惠券使用范围
		TextView validityText;//优惠券有限期
		TextView meetAmountText;//优惠券使用条件
		TextView sellerScopeText;//优惠券所属商家
		TextView codeText;//优惠券编码
	}

}
