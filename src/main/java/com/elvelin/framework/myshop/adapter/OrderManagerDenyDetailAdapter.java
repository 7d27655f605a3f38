/*
 * Drives a list of order goods rows in which the user picks, for each row, how many units to keep.
 * The edit box shows GoodsNums minus ReturnNum. The chosen return count is written straight into
 * each NewGoodsEntity.ReturnNum on the list the caller passed in, so the caller reads the result
 * back through getList. getView binds a row and wires the add and reduce buttons to
 * changeReceiveNum and a TextWatcher to setReceiveNum. Both paths end in updateReveiceNum, which
 * clamps ReturnNum and redraws the row. On a recycled row the old watcher must be detached before
 * the new values are written.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.NewGoodsEntity;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;
import com.bumptech.glide.Glide;

import com.elvelin.framework.pickshopping.util.PriceFormatter;

import java.util.List;

import utils.ListUtils;

public class OrderManagerDenyDetailAdapter extends BaseAdapter
{
	/**
	 * Shared with the caller rather than copied, so edits to ReturnNum land in the caller's
	 * entities; may be null, which getCount reports as an empty list.
	 */
	List<NewGoodsEntity> list;
	Context context;
	
	public OrderManagerDenyDetailAdapter(Context context) 
	{
		this.context = context;
	}
	
	public OrderManagerDenyDetailAdapter(Context context,List<NewGoodsEntity> list)
	{
		this(context);
		this.list = list;
	}
	

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	public List<NewGoodsEntity> getList() {
		return list;
	}

	/**
	 * Caches one row's views, plus the TextWatcher currently attached to numEdit so that a
	 * recycled row can detach it before being rebound to another entity.
	 */
	public class ViewHolder
	{
		public ImageView image;
		public TextView shopName;
		public TextView sellingPrice;
		public TextView shopNum;
		public TextView totalPrice;
		public TextView totalPriceLabel;
		public EditText numEdit;//数量输入框
		public Button reduceButton;//减
		public Button addButton;//加
		public TextView thbLabel;
		public TextView standard; //规格标签
		public TextView giftLabel; //赠品标签
		public TextWatcher numWatcher;
	}
	
	String filePath;
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		
		final ViewHolder viewHolder;
		
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_deny_item, null);
			viewHolder.image = (ImageView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_image);
			viewHolder.shopName = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopName);
			viewHolder.sellingPrice = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_sellingPrice);
			viewHolder.shopNum = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopNum);
			viewHolder.totalPrice = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalprice);
			viewHolder.totalPriceLabel = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalpriceTv);
			viewHolder.numEdit = (EditText) view.findViewById(R.id.goods_EdtNum);
			viewHolder.reduceButton = (Button) view.findViewById(R.id.goods_reducebtn);
			viewHolder.addButton = (Button) view.findViewById(R.id.goods_addbtn);
			viewHolder.thbLabel=(TextView)view.findViewById(R.id.order_manager_order_detail_thb);
			viewHolder.standard = (TextView) view.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_standard);
			viewHolder.giftLabel = (TextView) view.findViewById(R.id.order_manager_zp);
			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		final NewGoodsEntity entity = list.get(position);
		Glide.with(context).load(entity.IMG).into(viewHolder.image);
		viewHolder.shopName.setText(entity.Name);
		if(entity.IsGift == 1)
		{
			viewHolder.giftLabel.setText(" 赠品");
			viewHolder.giftLabel.setVisibility(View.VISIBLE);
		}else {
			viewHolder.giftLabel.setVisibility(View.GONE);
		}
		// A RealPrice that fails ListUtils.isNumeric is shown as it stands; otherwise it is
		// rounded to two decimals.
		viewHolder.sellingPrice.setText(ListUtils.isNumeric(entity.RealPrice) ? SystemUtil.roundToScale(entity.RealPrice, 2) : entity.RealPrice);
		viewHolder.shopNum.setText(String.valueOf(entity.GoodsNums));
		// The total uses the full ordered count GoodsNums, not the kept count, e.g. RealPrice
		// "2.5" and GoodsNums 4 give formatPrice(10.0); a non-numeric price is shown with "元"
		// appended.
		viewHolder.totalPrice.setText(ListUtils.isNumeric(entity.RealPrice) ? PriceFormatter.formatPrice( Double.parseDouble(entity.RealPrice)*entity.GoodsNums) : entity.RealPrice+"元");
		
		// The recycled row's watcher still points at its previous entity; leaving it attached
		// would let the setText below overwrite that entity's ReturnNum.
		if (viewHolder.numWatcher != null) {
			viewHolder.numEdit.removeTextChangedListener(viewHolder.numWatcher);
		}
		// Written before the new watcher is attached, so binding a row never changes the entity.
		viewHolder.numEdit.setText(entity.GoodsNums - entity.ReturnNum + "");
		
		// Add looks disabled when nothing is being returned (kept count already at its maximum);
		// reduce looks disabled when everything is returned (kept count 0). updateReveiceNum uses
		// the same rule.
		viewHolder.addButton.setBackgroundResource(entity.ReturnNum <= 0 ? R.drawable.yhj_addfalse : R.drawable.yhj_addtrue);
		viewHolder.reduceButton.setBackgroundResource(entity.ReturnNum >= entity.GoodsNums ? R.drawable.yhj_reducefalse : R.drawable.yhj_reducetrue);
		viewHolder.thbLabel.setVisibility(View.GONE);
		
		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeReceiveNum(entity,viewHolder,1);
			}
		});
		viewHolder.reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeReceiveNum(entity,viewHolder,-1);
			}
		});

		viewHolder.numWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparsable text becomes 0 through parseIntOrDefault, and the emptiness
				// flag tells setReceiveNum to rewrite the box even when the count already matches.
				setReceiveNum(entity,viewHolder, RoleUtil.parseIntOrDefault(s.toString(),0),TextUtils.isEmpty(s.toString()));
				// setText inside updateReveiceNum resets the cursor, so it is moved back to the
				// end of the text.
				viewHolder.numEdit.setSelection(viewHolder.numEdit.getText().length());
			}
		};
		viewHolder.numEdit.addTextChangedListener(viewHolder.numWatcher);
		return view;
	}

	/**
	 * Add (v = 1) lowers ReturnNum only while it is above 0, and reduce (v = -1) raises it only
	 * while it is below GoodsNums, so each tap moves the kept count by one within range; v = 0
	 * does nothing.
	 */
	private void changeReceiveNum(NewGoodsEntity entity,ViewHolder viewHolder,int v){
		if(v != 0){
			if(v>0){
				if(entity.ReturnNum > 0){
					entity.ReturnNum -= v;
					updateReveiceNum(entity,viewHolder);
				}
			}else{
				if(entity.ReturnNum < entity.GoodsNums){
					entity.ReturnNum -= v;
					updateReveiceNum(entity,viewHolder);
				}
			}
		}
	}

	/**
	 * Trace for GoodsNums 5 when the user types 7: ReturnNum becomes -2 and is clamped to 0, and
	 * the box is rewritten to "5". That fires the watcher again with n = 5, which now matches, so
	 * the loop stops. For empty text, ReturnNum becomes 5 and the box shows "0". The guard is what
	 * ends the recursion caused by setText.
	 */
	private void setReceiveNum(NewGoodsEntity entity,ViewHolder viewHolder,int n,boolean isNull){
		if(!((entity.ReturnNum==entity.GoodsNums-n) && !isNull)){
			entity.ReturnNum = entity.GoodsNums-n;
			updateReveiceNum(entity,viewHolder);
		}
	}

	private void updateReveiceNum(NewGoodsEntity entity,ViewHolder viewHolder){
		// Keeps ReturnNum within 0..GoodsNums whatever the typed or tapped value.
		entity.ReturnNum = Math.max(0,Math.min(entity.ReturnNum,entity.GoodsNums));
		// Because the watcher stays attached, this setText re-enters setReceiveNum, which then
		// finds the count unchanged and returns.
		viewHolder.numEdit.setText((entity.GoodsNums - entity.ReturnNum) +"");
		viewHolder.addButton.setBackgroundResource(entity.ReturnNum <= 0 ? R.drawable.yhj_addfalse : R.drawable.yhj_addtrue);
		viewHolder.reduceButton.setBackgroundResource(entity.ReturnNum >= entity.GoodsNums ? R.drawable.yhj_reducefalse : R.drawable.yhj_reducetrue);
	}

	/**
	 * Replaces the list reference and redraws all rows; the new entities become the ones whose
	 * ReturnNum is edited.
	 */
	public void setData(List<NewGoodsEntity> data)
	{
		this.list = data;
		this.notifyDataSetChanged();
	}
}
