/*
 * Shows the goods of an order being submitted and divides a fixed integer budget among them.
 * getView fills each row from a SubmitGoodsEntity and tags the use field with its row index. init
 * runs computeValue, which allocates shares in list order, stores each share on its entity and
 * reports the total through OnShowPopupListener. The listener must be set before init, or the call
 * fails.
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

public class SubmitOrderAdapter extends BaseAdapter {
	Context context;
	ArrayList<SubmitGoodsEntity> list;
	private OnShowPopupListener onShowPopupListener;
	
	public ArrayList<SubmitGoodsEntity> getList() {
		return list;
	}
	public void init(){
		computeValue();
	}
	/**
	 * Budget given at construction. count keeps the total that computeValue last handed out.
	 */
	private int all; // 可用总额
	private int count = 0; // 总使用额
	public SubmitOrderAdapter(Context context,int all){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubmitOrderItemHolder holder;
		// Only new rows are inflated and have their children looked up. Recycled rows bring their
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_activity_item, null);
			holder = new SubmitOrderItemHolder();
			holder.shopImage = (ImageView)convertView.findViewById(R.id.submit_order_activity_item_shopimage);
			holder.titleText = (TextView)convertView.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
			holder.skuText = (TextView)convertView.findViewById(R.id.submit_order_activity_item_sku);
			holder.priceText = (TextView)convertView.findViewById(R.id.submit_order_activity_item_Price);
			holder.numText = (TextView)convertView.findViewById(R.id.submit_order_activity_item_num);
			holder.specialPriceText = (TextView) convertView.findViewById(R.id.submit_order_activity_item_special_price);
			holder.thbText = (TextView) convertView.findViewById(R.id.submit_order_item_thb);
			holder.useThbEdit = (EditText) convertView.findViewById(R.id.submit_order_item_usethb);
			holder.maxThbText = (TextView) convertView.findViewById(R.id.submit_order_item_maxthb);
			
			convertView.setTag(holder);
		}else {
			holder = (SubmitOrderItemHolder)convertView.getTag();
		}
		// Reset on every bind because recycled views move between rows. The tag lets code holding
		// the edit field find which list item it belongs to.
		holder.useThbEdit.setTag(position);
		SubmitGoodsEntity entity = list.get(position);
		ImageLoader.load(context, entity.getImagePath(), holder.shopImage);
		holder.titleText.setText(entity.getTitle());
		holder.skuText.setText(entity.getSku());
		// The price must parse as a double, and the quantity is shown with an "X " prefix.
		holder.priceText.setText("￥"+PriceFormatter.format(Double.parseDouble(entity.getPrice())));
		holder.numText.setText("X "+entity.getNum());
		return convertView;
	}
	// 计算当前使用总额度
	private void computeValue() {
		int total = 0;
		for (SubmitGoodsEntity entity : list) {
			int num = Integer.parseInt(entity.getNum());
			// Example: all=50, with items (num 4, max 10) then (num 1, max 30). The first gets
			// min(10, 50/4=12)=10, using 40. The second gets min(30, 10/1)=10, for a total of 50.
			// Integer division means a remainder smaller than a quantity stays unallocated, and a
			// zero quantity throws.
			int thb = Math.min(entity.getMaxThb() ,(all - total)/ num);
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
			// Recomputes the used amount from the entities as quantity times per-unit share, with
			// an empty share taken as zero.
			int tempThb = TextUtils.isEmpty(thb) ? 0 : Integer.parseInt(thb);
			total += tempNum * tempThb;
		}
		return total;
	}

	class SubmitOrderItemHolder{
		ImageView shopImage;
		TextView titleText,skuText,priceText,numText,specialPriceText,maxThbText;
		TextView thbText;
		EditText useThbEdit;
	}
	
	public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
		this.onShowPopupListener = onShowPopupListener;
	}

	public interface OnShowPopupListener {
		void setthbText(String text);
	}

}
