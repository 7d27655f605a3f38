/*
 * Lists self-pickup addresses for order submission, one row per DispatchingMyselfTakegoodsEntity,
 * showing the joined address and the contact name with phone.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.DispatchingMyselfTakegoodsEntity;
import com.elvelin.vip.R;

import java.util.ArrayList;

public class SubmitSinceAdapter extends BaseAdapter {

	Context context;
	private ArrayList<DispatchingMyselfTakegoodsEntity> list;
	private OnOperationListener onOperationListener;
	public int checkPosition;
	
	public ArrayList<DispatchingMyselfTakegoodsEntity> getList() {
		return list;
	}
	public SubmitSinceAdapter(Context context){
		this.context = context;
		list = new ArrayList<DispatchingMyselfTakegoodsEntity>();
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

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubmitSinceItemHolder holder;
		View view;
		// New rows are inflated without a parent and keep their two text views in the tag.
		// Recycled rows reuse them.
		if (convertView == null) {
			holder = new SubmitSinceItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_submit_list_item, null);
			holder.addressText = (TextView) view.findViewById(R.id.adress);
			holder.phoneText = (TextView) view.findViewById(R.id.phone);
			view.setTag(holder);
		}else {
			holder = (SubmitSinceItemHolder)convertView.getTag();
			view = convertView;
		}
		DispatchingMyselfTakegoodsEntity dispatching = list.get(position);
		// Province, city, area and street are concatenated with no separator, so each part must
		// carry its own spacing. A null part appears as the text "null".
		holder.addressText.setText(dispatching.province_name + dispatching.city_name+dispatching.area_name+ dispatching.address);
		// Name and phone are separated by a fixed run of spaces.
		holder.phoneText.setText(dispatching.name + "       " + dispatching.phone);
		return view;
	}
	
	
	
	class SubmitSinceItemHolder{
		TextView addressText,phoneText;
	}
	public void setOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Callback that takes a row position, stored by setOperationListener.
	 */
	public interface OnOperationListener {
		void edit(int position);
	}

}
