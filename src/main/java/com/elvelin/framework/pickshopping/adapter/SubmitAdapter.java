/*
 * Lists the goods on an order-submission screen and splits a shared integer budget across them.
 * getView binds image, title, SKU, channel, price and quantity for each SubmitGoodsEntity.
 * computeValue, run through init, walks the list in order and writes each item's per-unit share
 * back to the entity. It then reports the total through OnShowPopupListener, which must be set
 * before init is called.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.SubmitGoodsEntity;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitAdapter extends BaseAdapter {
	Context context;
	List<SubmitGoodsEntity> list;
	private OnShowPopupListener onShowPopupListener;
	
	public List<SubmitGoodsEntity> getList() {
		return list;
	}
	public void init(){
		computeValue();
	}
	/**
	 * Budget fixed at construction. count holds the amount that computeValue last allocated.
	 */
	private int all; // 可用总额
	private int count = 0; // 总使用额
	public SubmitAdapter(Context context,int all){
		this.context = context;
		list = new ArrayList<SubmitGoodsEntity>();
		this.all = all;
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubmitItemHolder holder;
		View view;
		if (convertView == null) {
			holder = new SubmitItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.submit_activity_item2, null);
			holder.shopImage = (ImageView)view.findViewById(R.id.submit_order_activity_item_shopimage);
			holder.titleText = (TextView)view.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
			holder.skuText = (TextView)view.findViewById(R.id.submit_order_activity_item_sku);
			holder.priceText = (TextView)view.findViewById(R.id.submit_order_activity_item_Price);
			holder.numText = (TextView)view.findViewById(R.id.submit_order_activity_item_num);
			holder.channelText =  (TextView)view.findViewById(R.id.channel);
			holder.useThbEdit =  (EditText)view.findViewById(R.id.submit_order_item_usethb);
			view.setTag(holder);
		}else {
			holder = (SubmitItemHolder)convertView.getTag();
			view = convertView;
		}
		SubmitGoodsEntity entity = list.get(position);
		ImageLoader.load(context, entity.getImagePath(), holder.shopImage);
		holder.titleText.setText(entity.getTitle());
		holder.skuText.setText(entity.getSku());
		holder.channelText.setText(entity.getChannel());
		// Recycled rows need the visibility reset both ways: an empty SKU hides the field, and any
		// other value shows it again.
		if(TextUtils.isEmpty(entity.getSku())){
			holder.skuText.setVisibility(View.GONE);
		}else {
			holder.skuText.setVisibility(View.VISIBLE);
		}
		// The price must be a numeric string, since parseDouble throws on anything else.
		holder.priceText.setText("￥"+PriceFormatter.format(Double.parseDouble(entity.getPrice())));
		holder.numText.setText("X "+entity.getNum());
		return view;
	}
	// 计算当前使用总额度
	private void computeValue() {
		// Greedy per-unit split: each item takes the smaller of its cap and the remaining budget
		// divided by its quantity, rounded down. With all=100, an item of 3 units capped at 20
		// takes 20 (100/3=33), using 60. Then 2 units capped at 30 take 40/2=20, using all 100. A
		// quantity of "0" throws ArithmeticException.
		int total = 0;
		for (SubmitGoodsEntity entity : list) {
			int num = Integer.parseInt(entity.getNum());
			int thb = Math.min(entity.getMaxThb(), (all - total)
					/ num);
			total += thb * num;
			entity.setUseThb("" + thb);
		}
		count = total;
		onShowPopupListener.setthbText(count + "");
	}

	// 获取当前总使用额度
	private int getTotal() {
		int total = 0;
		for (SubmitGoodsEntity entity : list) {
			String num = entity.getNum();
			String thb = entity.getUseThb();
			int tempNum = Integer.parseInt(num);
			// An empty share counts as zero, so the sum is quantity times per-unit share over the
			// items that have one.
			int tempThb = TextUtils.isEmpty(thb) ? 0 : Integer.parseInt(thb);
			total += tempNum * tempThb;
		}
		return total;
	}

	class SubmitItemHolder{
		ImageView shopImage;
		TextView titleText,skuText,priceText,numText,channelText;
		EditText useThbEdit;
	}
	
	/**
	 * Keeps the given list instance and redraws the rows, but does not rerun computeValue.
	 */
	public void setData(List<SubmitGoodsEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
		this.onShowPopupListener = onShowPopupListener;
	}

	public interface OnShowPopupListener {
		void setthbText(String text);
	}

}
