/*
 * Shows a list of address entries through a BaseAdapter, one row per AddressEntity held in an
 * internal list that callers fill through getList() and then refresh. getView reuses rows through
 * AddressViewHolder. It binds the merchant, default label, expired flag, recipient, phone and
 * address, and shows the edit area only when the adapter was built as editable. Taps on the edit
 * area or the action view pass the row's entity to the OnOperationListener, and do nothing when
 * none is set.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

// 地址列表适配器
public class AddressAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Created empty in the constructor and never reassigned, so getList() returns the very list
	 * the adapter draws from; add to it, then call notifyDataSetChanged.
	 */
	private ArrayList<AddressEntity> list;
	boolean select;
	boolean editable;

	public ArrayList<AddressEntity> getList() {
		return list;
	}

	public AddressAdapter(Context context,boolean select,boolean editable) {
		this.context = context;
		this.select = select;
		this.editable = editable;
		list = new ArrayList<AddressEntity>();
	}
	/**
	 * Starts at 0, so check needs both this index and the new one to lie inside the list, or get
	 * throws IndexOutOfBoundsException.
	 */
	public int checkPosition;//选中地址的对应 的位置
	/**
	 * Example: with checkPosition 0, check(3) unchecks entry 0, checks entry 3, stores 3 and
	 * redraws; check(3) again clears and resets the same entry, leaving it checked.
	 */
	public void check(int position) {
		list.get(checkPosition).checked = false;
		list.get(position).checked = true;
		checkPosition = position;
		notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressViewHolder holder;
		// A recycled row carries its holder in its tag, so the findViewById lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.addressee_list_activity_item, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.addressee_list_activity_item_ll);
			holder.expiredFlag = convertView.findViewById(R.id.flag);
			holder.editLayout = convertView.findViewById(R.id.addressee_list_activity_item_name_onseller_edit_rl);
			holder.busiOrgNameText = (TextView) convertView.findViewById(R.id.busiorg_name_text);
			holder.nameText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_detail_phone);
			holder.consigneeText = (TextView) convertView.findViewById(R.id.order_manager_order_item_consignee);
			holder.addressDetailText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_detail_address_deatil);
			holder.defaultText = (TextView) convertView.findViewById(R.id.addressee_list_activity_item_name_onseller_default);
			holder.actionView = convertView.findViewById(R.id.action);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		
		final AddressEntity entity = list.get(position);
		
		// Only the string "1" shows the default label; any other value, null included, hides it.
		String defaul = entity.getDefault();
		
		// A null or empty merchant name hides the line rather than showing the bare prefix.
		if(TextUtils.isEmpty(entity.getBusiOrgName())){
			holder.busiOrgNameText.setVisibility(View.GONE);
		}else{
			holder.busiOrgNameText.setVisibility(View.VISIBLE);
			holder.busiOrgNameText.setText("所属商户："+entity.getBusiOrgName());
		}
		// 默认地址显示
		if ("1".equals(defaul)) {
			holder.defaultText.setVisibility(View.VISIBLE);
		} else {
			holder.defaultText.setVisibility(View.GONE);
		}

		holder.expiredFlag.setVisibility(entity.Expired ? View.VISIBLE : View.GONE);
		
		// Visibility is set in both directions on every bind because a recycled row may still show
		// its previous entry's state; the edit listener is also replaced each time so it reports
		// the current entity.
		holder.editLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
		
		// 编辑地址文本点击事件
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperationListener != null) {
					onOperationListener.edit(entity);
				}
			}
		});
		holder.nameText.setText(entity.getAcceptName());
		// Parts are joined with no separator; a missing part adds nothing.
		holder.consigneeText.setText(StringUtils.defaultIfEmpty(entity.getProvinceName(), "")+StringUtils.defaultIfEmpty(entity.getCityName(), "")
				+StringUtils.defaultIfEmpty(entity.getAreaName(), "")+StringUtils.defaultIfEmpty(entity.getStreetName(), ""));
		holder.phoneText.setText(entity.getMobile());
		holder.addressDetailText.setText(entity.getAddress());
		// The action listener is attached only when PDFLink is non-empty; otherwise the view is
		// hidden and takes no clicks.
		if(StringUtils.isEmpty(entity.PDFLink)){
			holder.actionView.setVisibility(View.GONE);
		}else{
			holder.actionView.setVisibility(View.VISIBLE);
			holder.actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onOperationListener != null) {
						onOperationListener.action(entity);
					}
				}
			});
		}
		return convertView;
	}

	class AddressViewHolder {
		LinearLayout itemLayout;
		View expiredFlag;
		View editLayout;
		TextView busiOrgNameText;
		TextView nameText;
		TextView consigneeText;
		TextView phoneText;
		TextView addressDetailText;
		TextView defaultText;
		View actionView;
	}

	public interface OnOperationListener {
		void edit(AddressEntity addressGson);
		void action(AddressEntity addressGson);
	}

	private OnOperationListener onOperationListener;

	public void setOperationListener(OnOperationListener listener) {
		this.onOperationListener = listener;
	}
}
