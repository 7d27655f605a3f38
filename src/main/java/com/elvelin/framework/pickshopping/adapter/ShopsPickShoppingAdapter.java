/*
 * Binds merchandise entries into list rows for a pick-shopping screen, and lets each row add its
 * item to the cart or open its detail page. getView inflates or recycles a row, caches its child
 * views in a ShopItemHolder, then resets every view from the MerchandiseEntity at that position.
 * The check box writes its state back to the entity, so selection lives in the list returned by
 * getList, and unchecking broadcasts an unselect-all intent. The buy button builds a JSON request
 * and posts it through AsyncHttpUtils. On a "0000" result code a refresh intent is broadcast.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.ApiConstants;
import com.elvelin.framework.entry.MerchandiseEntity;
import com.elvelin.framework.goods.activity.NewGoodsDetailActivity;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.pickshopping.util.ShopTitleFormatter;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The adapter owns the list it creates in the constructor, and getList hands out that same
 * instance, so changes made to it appear once the adapter is notified of a data change.
 */
public class ShopsPickShoppingAdapter extends PickShoppingAdapter {
	Context context;
	ArrayList<MerchandiseEntity> list;
	String filePath;
	public String producturl;
	/**
	 * Read on every bind to show or hide each row's check box, so a change takes effect only when
	 * rows are rebound.
	 */
	public boolean selectable;
	public boolean selectAll;
	
	@Override
	public void setSelectable(boolean b){
		this.selectable=b;
	}
	@Override
	public void setSelectAll(boolean bool){
		this.selectAll=bool;
	}
	
	public ShopsPickShoppingAdapter(Context context){
		this.context = context;
		list = new ArrayList<MerchandiseEntity>();
	}
	
	@Override
	public ArrayList<MerchandiseEntity> getList() {
		return list;
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	@Override
	public MerchandiseEntity getItem(int position) {
		return list.get(position);
	}
	@Override
		public long getItemId(int position) {
			return 0;
		}
	
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopItemHolder holder;
		View view;
		// A null convertView means there is no row to recycle. A new row is inflated without a
		// parent, hence the InflateParams suppression, and its child views are cached in the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			holder = new ShopItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.shops_pickshopping_item, null);
			holder.checkBox = (CheckBox)view.findViewById(R.id.shops_pickshopping_item_check);
			holder.productImage = (ImageView)view.findViewById(R.id.shops_pickshopping_item_image);
			holder.onSellerImage=(ImageView)view.findViewById(R.id.shops_pickshopping_item_onseller);
			holder.buyButton = (ImageView)view.findViewById(R.id.shops_pickshopping_item_buy);
			holder.stateImage = (ImageView)view.findViewById(R.id.shops_pickshopping_item_image_state);
			holder.titleText = (TextView)view.findViewById(R.id.shops_pickshopping_item_Merchandise_Title);
			holder.preferentialLayout = (LinearLayout)view.findViewById(R.id.shops_pickshopping_item_preferential_ll);
			holder.preferentialName = (TextView)view.findViewById(R.id.shops_pickshopping_item_preferential_name);
			holder.preferentialDate = (TextView)view.findViewById(R.id.shops_pickshopping_item_preferential_date);
			holder.couponLayout = (LinearLayout)view.findViewById(R.id.shops_pickshopping_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout)view.findViewById(R.id.shops_pickshopping_item_preferential_restrictions_ll);
			holder.marketPriceText=(TextView)view.findViewById(R.id.shops_pickshopping_item_marketPrice);
			holder.membershipText=(TextView)view.findViewById(R.id.shops_pickshopping_item_membership);
			holder.tenantText=(TextView)view.findViewById(R.id.shops_pickshopping_item_commercial_tenant);
			holder.returnPriceLayout = (LinearLayout)view.findViewById(R.id.shops_pickshopping_item_preferential_return_price_ll);
			holder.returnPriceText = (TextView)view.findViewById(R.id.shops_pickshopping_item_preferential_return_price);
			holder.searchUserPriceLayout=(LinearLayout)view.findViewById(R.id.search_user_pice);
			holder.memberPriceLayout=(LinearLayout)view.findViewById(R.id.member_pice_ll);
			holder.descText = (TextView)view.findViewById(R.id.desc);
			holder.privateLayout = (LinearLayout)view.findViewById(R.id.pickshopping_item_preferential_private_ll);
			holder.detailLayout = (LinearLayout)view.findViewById(R.id.linear_MerchandiseDetail);
			view.setTag(holder);
		}else {
			holder = (ShopItemHolder)convertView.getTag();
			view = convertView;
		}
		// Recycled rows keep whatever the previous item set, so everything below sets each view's
		// text, visibility and listener for this entity on every bind.
		final MerchandiseEntity entity = list.get(position);
		ImageLoader.load(context, entity.getPath(), holder.productImage);
		holder.descText.setText(entity.getChannelName() + "  " + entity.getBusiOrgName());
		// The listener is replaced before setChecked so that any callback fired by setChecked
		// writes to this position, not to the one the recycled row showed before. The state is
		// stored on the entity, which survives recycling.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				if(!isChecked){
					context.sendBroadcast(new Intent("com.elvelin.vip.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL"));
				}
				
			}
		});
		holder.checkBox.setVisibility(selectable?View.VISIBLE:View.GONE);
		holder.checkBox.setChecked(entity.checked);
		holder.titleText.setText(ShopTitleFormatter.format(entity.getShopTitle()));
		// cash_back is a decimal string, and the rebate row shows only when it parses to a nonzero
		// value. For example, "0.00" hides it, while "2.5" shows PriceFormatter's output for 2.5.
		// A non-numeric value makes parseDouble throw NumberFormatException.
		String cash_back = entity.getCash_back();
		if(TextUtils.isEmpty(cash_back)){
			holder.returnPriceLayout.setVisibility(View.GONE);
		}else {
			Double d = Double.parseDouble(cash_back);
			if(d != 0){
				holder.returnPriceLayout.setVisibility(View.VISIBLE);
				holder.returnPriceText.setText(PriceFormatter.format(d));
			}else {
				holder.returnPriceLayout.setVisibility(View.GONE);
			}
		}
		// The market and membership fields both show the selling price as received, with only a
		// yuan sign prefixed. The tenant field shows the shop price.
		holder.marketPriceText.setText("￥"+entity.getSellingPrice());
		holder.membershipText.setText("￥"+entity.getSellingPrice());
		holder.tenantText.setText("￥"+entity.getShops_price());
		
		
		// Only the exact strings "true" and "false" change the image. Any other value restores
		// the default enabled state.
		if(("true").equals(entity.getOnseller())){
			holder.onSellerImage.setEnabled(false);
		}else if(("false").equals(entity.getOnseller())){
			holder.onSellerImage.setEnabled(true);
			holder.onSellerImage.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			holder.onSellerImage.setEnabled(true);
		}
		
		//商品的状态
		String zis_special_price = entity.getZis_special_price();
		// getStore and getZis_special_price are dereferenced directly, so both must be non-null.
		// Every branch leaves stateImage GONE, and only the background resource it would show
		// differs.
		if(entity.getStore().equals("有货")){
			if(zis_special_price.equals("3")){
				holder.stateImage.setVisibility(View.GONE);
				holder.stateImage.setBackgroundResource(R.drawable.mark_new_2x);
			}else{
				holder.stateImage.setVisibility(View.GONE);
			}
		}else{
			holder.stateImage.setVisibility(View.GONE);
			holder.stateImage.setBackgroundResource(R.drawable.mark_sold_out_2x);
		}
		//结算价(特价或者促销)
		if(zis_special_price.equals("1")){//特价
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("特价");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.light_red));
			holder.couponLayout.setVisibility(View.GONE);
			String begin_date = "";
			if(!TextUtils.isEmpty(entity.getZbegin_date())){
				// The time part is cut at the last space. A non-empty value with no space makes
				// lastIndexOf return -1, and substring then throws.
				begin_date=entity.getZbegin_date().substring(0, entity.getZbegin_date().lastIndexOf(" "));
			}
			String end_date = "";
			if(!TextUtils.isEmpty(entity.getZend_date())){
				end_date = entity.getZend_date().substring(0, entity.getZend_date().lastIndexOf(" "));
				// Starting at index 5 also drops the year. For example, "YYYY-MM-DD hh:mm:ss"
				// becomes "MM-DD". When the end date is empty, the date text is cleared.
				end_date=entity.getZend_date().substring(5, entity.getZend_date().lastIndexOf(" "));
					holder.preferentialDate.setText(end_date+"截止");
			}else{
				holder.preferentialDate.setText("");
			}
		}else if(zis_special_price.equals("2")){//促销
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("促销");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.bule));
			holder.couponLayout.setVisibility(View.GONE);
			String begin_date = "";
			if(!TextUtils.isEmpty(entity.getZbegin_date())){
				begin_date=entity.getZbegin_date().substring(0, entity.getZbegin_date().lastIndexOf(" "));
			}
			String end_date ="";
			if(!TextUtils.isEmpty(entity.getZend_date())){
				end_date = entity.getZend_date().substring(0, entity.getZend_date().lastIndexOf(" "));
				end_date=entity.getZend_date().substring(5, entity.getZend_date().lastIndexOf(" "));
					holder.preferentialDate.setText(end_date+"截止");
			}else{
				holder.preferentialDate.setText("");
			}
		}else{
			holder.preferentialLayout.setVisibility(View.GONE);
			holder.couponLayout.setVisibility(View.VISIBLE);
			holder.restrictionsLayout.setVisibility(View.GONE);
		}
		
		//立即购买
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Buying needs a store other than "0", a selling price other than "0", and a
				// non-empty channel ID. Otherwise the user only sees a toast.
				if("0".equals(entity.getStore()) || entity.getSellingPrice().equals("0") || TextUtils.isEmpty(entity.getChannelID())){
					Toast.makeText(context, context.getString(R.string.add_trolly_toast), Toast.LENGTH_LONG).show();
				}else{
					
					// Always requests a quantity of one, using identifiers from the entity
					// captured when this listener was bound.
					addTrolleyInfo(entity.getProductID(),entity.getGoods_id(),1,entity.getSupplyOrganID(),entity.getSellerID(),entity.getBusiOrgId());
				}
			}
		});
		
		
		
		//商品详情
		holder.detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids are passed under these exact extra keys, so a reader must use the same
				// spelling, for example lower-case "goodsid" next to mixed-case "SupplyOrganID".
				Intent intent = new Intent(context, NewGoodsDetailActivity.class);
					intent.putExtra("goodsid", entity.getGoods_id());                           //商品的id
					intent.putExtra("productid",entity.getProductID());                       //平台商品ID
					intent.putExtra("SupplyOrganID",entity.getSupplyOrganID());
					intent.putExtra("SellerID",entity.getSellerID());
					intent.putExtra("BusiOrgId",entity.getBusiOrgId());
					context.startActivity(intent);
			}
		});
		
		
		// Both price layouts are hidden for every row in this adapter.
		holder.searchUserPriceLayout.setVisibility(View.GONE);
		holder.memberPriceLayout.setVisibility(View.GONE);
		return view;
	}
	
	//加入购物车
    private void addTrolleyInfo(String productID, String goods_id, int i2,String SupplyOrganID,String SellerID,String BusiOrgId) {
    
    	// The six request fields are serialized to a JSON string and sent as the "AddCart" request
    	// to ADD_CART_URL. A JSONException from put, or any exception from request, is caught and
    	// only printed, so the user gets no feedback on that path.
    	try {
    		
			JSONObject	jsonRequest = new JSONObject();
			
			jsonRequest.put("ProductID", productID);
			jsonRequest.put("GoodsID", goods_id);
			jsonRequest.put("GoodsNum", i2);
			jsonRequest.put("SupplyOrganID", SupplyOrganID);
			jsonRequest.put("SellerID", SellerID);
			jsonRequest.put("BusiOrgId", BusiOrgId);
			
			String  mobile= jsonRequest.toString();
			 
			AsyncHttpUtils httpUtils = new AsyncHttpUtils();
			httpUtils.request(mobile, "AddCart", ApiConstants.ADD_CART_URL, new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String responseBody, Throwable error) {
					// The status code and error are ignored, and only the response body decides
					// the outcome.
					try {
						handleAddCartResult(responseBody);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				private  void handleAddCartResult(String responseBody) {
					// The loading dialog is dismissed first, so it closes whether the body is
					// null, unparseable or reports failure.
					LoadingDialogHelper.dismiss();
					if (responseBody != null) {
						try {
							JSONObject jsonObject = new JSONObject(responseBody);
							// getString throws JSONException when Message or Code is missing. The
							// catch below only prints it, so no toast appears.
							String Message = jsonObject .getString("Message");
							String Code = jsonObject .getString("Code");
							
							// Only "0000" counts as success: it sends a refresh broadcast and
							// shows a success toast. Any other code shows a data-error toast and
							// returns.
							if (!Code.equals("0000")) {
            			    	Toast.makeText(context,"数据错误", Toast.LENGTH_SHORT).show();
								return;
							}else {
								
								context.sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
								Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
	
	
	/**
	 * View cache stored in each row's tag. Each field matches one id looked up when the row is
	 * inflated.
	 */
	public class ShopItemHolder{
		CheckBox checkBox;
		ImageView productImage;
		public ImageView onSellerImage;
		public TextView titleText,marketPriceText,membershipText,tenantText;
		LinearLayout preferentialLayout,privateLayout,searchUserPriceLayout,memberPriceLayout,returnPriceLayout;
		LinearLayout couponLayout,restrictionsLayout,detailLayout;
		TextView preferentialName, preferentialDate,returnPriceText,descText;
		ImageView buyButton,stateImage;
	}
}
