/*
 * Shows coupons that cannot be used for the order, on the same item layout as the usable list but
 * read-only. getView hides each row's check box and paints every row with the gray ticket
 * background. The rest of the binding fills amount, threshold, scope, validity, seller and code
 * from each CouponEntity in the list that callers fill through getList().
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

//订单下单不可用的优惠券列表适配器
public class CouponUnAvailableAdapter extends BaseAdapter {

	Context context;
	/**
	 * Created empty in the constructor; callers add to it through getList() and call
	 * notifyDataSetChanged to show new rows.
	 */
	ArrayList<CouponEntity> list;

	@SuppressLint("UseSparseArrays")
	public CouponUnAvailableAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CouponEntity>();
	}

	public int checkPosition;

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
		final CouponUnAvailableViewHolder viewHold;
		// A row is inflated once and later reused with its holder taken from the tag, so the
		// lookups below run only for new rows.
		if (convertView == null) {
			viewHold = new CouponUnAvailableViewHolder();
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
			viewHold = (CouponUnAvailableViewHolder) convertView.getTag();
		}

		final CouponEntity entity = list.get(position);
		// The check box is hidden and the gray background set on every bind because the layout
		// carries a selectable box and this list never shows a selected state.
		viewHold.checkBox.setVisibility(View.GONE);
		viewHold.itemLayout.setBackgroundResource(R.drawable.ticket_gray);
		
		viewHold.useScopeText.setText("使用范围：" + entity.getCoupon_use_scope());
		String meetAmount = entity.getMeet_amount();
		viewHold.illustrateText.setText("￥"+entity.getAmount());
		// The same threshold rule as the usable list: the value is expected to be non-null, empty,
		// "null", "0", "0.0" or "0.00" hide the line, and any other value such as "30" reads
		// 满30使用.
		if(meetAmount.isEmpty() || "".equals(meetAmount) || "null".equals(meetAmount) || "0".equals(meetAmount) || "0.0".equals(meetAmount) || "0.00".equals(meetAmount)){
			viewHold.meetAmountText.setVisibility(View.GONE);
		}else{
			viewHold.meetAmountText.setVisibility(View.VISIBLE);
			viewHold.meetAmountText.setText("满"+ entity.getMeet_amount() +"使用");
		}
		// Start and end dates are joined with "~" exactly as the entity returns them.
		viewHold.validityText.setText("有限期：" + entity.getStartData()+"~"+entity.getEnd_date());
		viewHold.sellerScopeText.setText(entity.getSeller_scope());
		viewHold.codeText.setText("编码：" +entity.getCouponId());
		return convertView;
	}

	public class CouponUnAvailableViewHolder {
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
