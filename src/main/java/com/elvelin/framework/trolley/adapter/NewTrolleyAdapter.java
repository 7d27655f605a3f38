/*
 * Shows a shopping cart as an expandable list in which each group is one seller's order and each
 * child is a cart line, and keeps three kinds of check state in step: each line, each seller group
 * and a master check box owned by the host screen. Every check change goes through the click
 * handlers, which update the entity flags, refresh the list and call onCount to rewrite the host's
 * total-price and item-count views. Quantity buttons call updateCartTask, which posts an
 * UpdateCart request and, on success, writes the new quantity back into the list, broadcasts the
 * cart count and recounts. The context must be a SuperActivity, because progress dialogs and
 * toasts are reached through that cast.
 */
package com.elvelin.framework.trolley.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goods.activity.NewGoodsDetailActivity;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTrolleyAdapter extends BaseExpandableListAdapter {
    private TextView trolley_total,trolley_count;
    private Context context;
    /**
     * Returns the backing list itself rather than a copy, so callers fill or change the cart
     * through it and then call notifyDataSetChanged.
     */
    public List<TrolleyV2Entity> getList() {
        return list;
    }

    private LayoutInflater inflater;
    private List<TrolleyV2Entity> list;
    ExpandableListView listView;
    CheckBox trolley_parent;
    private OnShowPopupListener onShowPopupListener;
    private OnNotifyListener onNotifyListener;
    /**
     * The total, count and master check box views belong to the host screen; the adapter only
     * writes to them, from onCount and onParentCheck.
     */
    public NewTrolleyAdapter(Context context, ExpandableListView listView, TextView trolley_total,TextView trolley_count,CheckBox trolley_parent) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        list = new ArrayList<>();
        this.trolley_total = trolley_total;
        this.trolley_count = trolley_count;
        this.trolley_parent =trolley_parent;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onNotifyListener!=null)onNotifyListener.OnNotifyListener();
    }
    public interface OnNotifyListener {
        void OnNotifyListener();
    }
    @Override
    public int getGroupCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Children are the group's Goods list; this returns zero only when the whole cart is
        // empty.
        return (list.size() > 0) ? list.get(i).Goods.size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return (list != null) ? list.get(i) : null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return (list != null) ? list.get(i).Goods.get(i1) : null;
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions, which is why hasStableIds reports false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = inflater.inflate(R.layout.new_trolley_item, viewGroup, false);
            groupViewHolder.checkBox = (CheckBox) view.findViewById(R.id.trolley_item);
            groupViewHolder.vendorLogo = (ImageView) view.findViewById(R.id.vendor_logo);
            groupViewHolder.vendorName =  (TextView) view.findViewById(R.id.vendor_name);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // A negative position leaves the row unbound and returns the view as it is.
        if (groupPosition < 0) {
            return view;
        }
        final TrolleyV2Entity trolleyV2Entity = list.get(groupPosition);
        // The group flag is flipped before onParentCheck so the master box sees the new state;
        // onGroupViewClick then pushes the same state down to every line and refreshes, and
        // onCount recomputes totals last so it reads the updated flags.
        groupViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean ischeck = !trolleyV2Entity.checked;
                list.get(groupPosition).checked = ischeck;
                onParentCheck();
                onGroupViewClick(groupPosition, ischeck);
                onCount();
            }
        });
        groupViewHolder.checkBox.setChecked(trolleyV2Entity.checked);
        groupViewHolder.vendorName.setText(trolleyV2Entity.BusiOrgName);
        return view;
    }

    private void onGroupViewClick(int groupPosition, boolean ischeck) {
        // Sets every line in the group to the group's new state; an empty group changes nothing
        // except the refresh.
        for (int i = 0; i < list.get(groupPosition).Goods.size(); i++) {
            list.get(groupPosition).Goods.get(i).checked= ischeck;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (null == view) {
            childViewHolder = new ChildViewHolder();
            // Inflated without a parent, so the row's root layout parameters come from the list
            // when it is attached.
            view = inflater.inflate(R.layout.new_trolley_sub_item,null);
            childViewHolder.checkBox = (CheckBox) view.findViewById(R.id.trolley_sub_item);
            childViewHolder.image = (ImageView) view.findViewById(R.id.image);
            childViewHolder.name = (TextView) view.findViewById(R.id.name);
            childViewHolder.spec =(TextView) view.findViewById(R.id.spec);
            childViewHolder.specialPriceParent = (LinearLayout) view.findViewById(R.id.special_price_parent);
            childViewHolder.promotionsParent = (LinearLayout) view.findViewById(R.id.promotions_parent);
            childViewHolder.specialPriceDate = (TextView) view.findViewById(R.id.special_price_date);
            childViewHolder.promotionsDate = (TextView) view.findViewById(R.id.promotions_date);
            childViewHolder.costPrice = (TextView) view.findViewById(R.id.cost_price);
            childViewHolder.changeLayout =(LinearLayout)view.findViewById(R.id.trolley_sub_item_change);
            childViewHolder.count=(TextView)view.findViewById(R.id.trolley_sub_item_count);
            childViewHolder.reduce=(TextView)view.findViewById(R.id.trolley_sub_item_reduce);
            childViewHolder.add=(TextView)view.findViewById(R.id.trolley_sub_item_add);
            childViewHolder.restriction=(TextView)view.findViewById(R.id.restriction);
            childViewHolder.linearDescClick =(LinearLayout)view.findViewById(R.id.linear_desc_click);
            childViewHolder.linearChild =(LinearLayout)view.findViewById(R.id.linear_child);
            childViewHolder.desc = (TextView) view.findViewById(R.id.desc);
            view.setTag(childViewHolder);
        }else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        final TrolleyV2Entity trolleyV2Entity = list.get(groupPosition);
        // Rendering has a side effect: a checked group forces this line's flag to true, so a line
        // shown under a checked group is also counted as checked.
        if (trolleyV2Entity.checked) trolleyV2Entity.Goods.get(childPosition).checked = true;
        final ProductCartInfoEntity productCartInfoEntity = trolleyV2Entity.Goods.get(childPosition);
        childViewHolder.checkBox.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, productCartInfoEntity.IMG, childViewHolder.image, 0);
        childViewHolder.changeLayout.setVisibility(View.VISIBLE);
        // 0 hides both price badges, 1 shows the special-price badge and 2 the promotion badge,
        // each with EndDate as its end text, or blank when EndDate is empty.
        switch (productCartInfoEntity.IsSpecialPrice){
            case 0:
                childViewHolder.specialPriceParent.setVisibility(View.GONE);
                childViewHolder.promotionsParent.setVisibility(View.GONE);
                break;
            case 1:
                childViewHolder.specialPriceParent.setVisibility(View.VISIBLE);
                childViewHolder.promotionsParent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(productCartInfoEntity.EndDate)){
                    childViewHolder.specialPriceDate.setText("");
                } else {
                    childViewHolder.specialPriceDate.setText(productCartInfoEntity.EndDate);
                }
                break;
            case 2:
                childViewHolder.specialPriceParent.setVisibility(View.GONE);
                childViewHolder.promotionsParent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(productCartInfoEntity.EndDate)){
                    childViewHolder.promotionsDate.setText("");
                } else {
                    childViewHolder.promotionsDate.setText(productCartInfoEntity.EndDate);
                }
                break;
        }
        childViewHolder.desc.setText(productCartInfoEntity.ChannelName);
        childViewHolder.costPrice.setText("￥"+productCartInfoEntity.SellPrice);
            // IsXG of 1 marks a purchase limit; the badge text is the restriction string formatted
            // with XGNum.
            if (productCartInfoEntity.IsXG == 1){
                childViewHolder.restriction.setVisibility(View.VISIBLE);
                childViewHolder.restriction.setBackgroundResource(R.drawable.box_conner_single_size_balck_background);
                childViewHolder.restriction.setTextColor(context.getResources().getColor(R.color.black));
                childViewHolder.restriction.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction),productCartInfoEntity.XGNum));
            }else {
                childViewHolder.restriction.setVisibility(View.GONE);
            }
            childViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the line flips, onChildViewClick re-derives the group flag and the
                    // master box from all lines, and onCount then updates the totals.
                    boolean ischeck= !productCartInfoEntity.checked;
                    trolleyV2Entity.Goods.get(childPosition).checked=ischeck;
                    onChildViewClick(groupPosition,ischeck);
                    onCount();
                }
            });
            childViewHolder.checkBox.setChecked(productCartInfoEntity.checked);
            childViewHolder.name.setText(productCartInfoEntity.Name);
            final TextView countView = childViewHolder.count;
            // Tapping the count only hands the entity, its count view and positions to the popup
            // listener, and does nothing when no listener is set.
            childViewHolder.count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShowPopupListener != null)
                        onShowPopupListener.onShow(productCartInfoEntity, countView, groupPosition, childPosition);
                }
            });
            childViewHolder.reduce.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The minus button stops at a quantity of 1; otherwise it asks for the number
                    // shown in the count view minus one, so a view showing 3 sends 2.
                    if (productCartInfoEntity.Number<=1)return;
                    int number = Integer.parseInt(countView.getText().toString().trim());
                    updateCartTask(groupPosition,childPosition, countView, number - 1,productCartInfoEntity.ID);
                }
            });
            childViewHolder.add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // With a limit of XGNum 5 and Number 5, 5 + 1 > 5 shows the limit toast and
                    // sends nothing; without a limit the next quantity is capped at 9999, so
                    // Number 9999 resends 9999.
                    if (productCartInfoEntity.IsXG==1 && productCartInfoEntity.Number+1>productCartInfoEntity.XGNum){
                        ToastUtils.showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction),productCartInfoEntity.XGNum));
                    }else {
                        if (productCartInfoEntity.Number + 1 <= 9999) {
                            int number = Integer.parseInt(countView.getText().toString().trim());
                            updateCartTask(groupPosition,childPosition, countView, number + 1,productCartInfoEntity.ID);
                        } else {
                            updateCartTask(groupPosition,childPosition, countView, 9999,productCartInfoEntity.ID);
                        }
                    }
                }
            });

            childViewHolder.linearChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods detail screen with the seller group's ids and the line's
                    // product id as extras.
                    context.startActivity(new Intent(context, NewGoodsDetailActivity.class)
                            .putExtra("SupplyOrganID", trolleyV2Entity.SupplyOrganID)
                            .putExtra("SellerID", trolleyV2Entity.SellerID)
                            .putExtra("BusiOrgId", trolleyV2Entity.BusiOrgId)
                            .putExtra("productid", productCartInfoEntity.ProductID));
                }
            });
        // Set last so a recycled row always shows this line's current quantity.
        childViewHolder.count.setText(String.valueOf(productCartInfoEntity.Number));
        return view;
    }

    /**
     * Shows the progress dialog before the request; the response handler in getUpdateCart hides
     * it.
     */
    public void updateCartTask(int groupPosition,int childPosition, TextView countView, int number,long cartId) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        getUpdateCart(cartId,number,groupPosition,childPosition,countView);
    }

    private void onChildViewClick(int groupPosition, boolean ischeck) {
        // A group counts as checked only when all its lines are; an empty group therefore ends up
        // checked.
        boolean b = true;
        for (int i = 0; i < list.get(groupPosition).Goods.size(); i++) {
            if (!list.get(groupPosition).Goods.get(i).checked) {
                b = false;
                break;
            }
        }
        list.get(groupPosition).checked = b;
        onParentCheck();
        notifyDataSetChanged();
    }


    private void onParentCheck() {
        // The master box is checked only when every group is checked; an empty cart leaves it
        // checked.
        boolean b = true;
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).checked){
                b = false;
                break;
            }
        }
        trolley_parent.setChecked(b);
    }

    /**
     * Called for the master box: sets every group and every line to the same state, refreshes the
     * rows, then recounts totals.
     */
    public void onParentViewClick(boolean ischeck) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked=ischeck;
            for (int j = 0; j < list.get(i).Goods.size(); j++) {
                list.get(i).Goods.get(j).checked = ischeck;
            }
        }
        notifyDataSetChanged();
        onCount();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are not selectable through the list; their clicks are handled by the
        // listeners set in getChildView.
        return false;
    }

    public class GroupViewHolder {
        ImageView vendorLogo;
        TextView vendorName;
        public CheckBox checkBox;
    }

    private class ChildViewHolder {
        CheckBox checkBox;
        TextView name,spec;
        public ImageView image;
        LinearLayout specialPriceParent,promotionsParent;
        TextView specialPriceDate,promotionsDate;
        TextView costPrice;
        LinearLayout changeLayout;
        TextView count;
        TextView reduce;//减少
        TextView add;//增加
        TextView restriction;
        TextView desc;
        LinearLayout linearDescClick, linearChild;
    }

    /**
     * Sums SellPrice times Number and Number alone over checked lines only; with a checked 19.9 ×
     * 2 and a checked 5 × 1 and any unchecked lines, total is 44.8 and number is 3.
     */
    private void onCount(){
        double total=0;
        int number=0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).Goods.size(); j++) {
                ProductCartInfoEntity productCartInfoEntity = list.get(i).Goods.get(j);
                total+=productCartInfoEntity.checked?productCartInfoEntity.SellPrice*productCartInfoEntity.Number:0;
                number+=productCartInfoEntity.checked?productCartInfoEntity.Number:0;
            }
        }
        SpannableStringBuilder spanButtonText=new SpannableStringBuilder(PriceFormatter.format(total));
        // The text from the decimal point to the end is drawn at 12 dp so the fraction looks
        // smaller than the whole-number part.
        int start=spanButtonText.toString().indexOf(".");
        spanButtonText.setSpan(new AbsoluteSizeSpan(12,true),start,spanButtonText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        trolley_total.setText(spanButtonText);
        // Counts of 100 or more are shown as 99+, so 3 shows as 3 and 150 as 99+.
        String count = number < 100 ? String.valueOf(number) : "99+";
        trolley_count.setText(String.format(context.getString(R.string.trolley_v2_billing),count));
    }
    /**
     * Sends a JSON body with the cart line's ID and the requested Number to the UpdateCart
     * operation of the cart service.
     */
    private void getUpdateCart(final long cartId, final int number,final int groupPosition,final int childPosition,final TextView countView) {
        try {
            JSONObject params = new JSONObject();
            params.put("ID", cartId);
            params.put("Number", number);
            AsyncHttpUtils.request(params.toString(), "UpdateCart", ApiConstants.CART_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        onResponse(content, groupPosition,childPosition, countView, number);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The progress dialog is hidden first, so it closes on every path that reaches
                // here, including a null body and a failure code.
                private void onResponse(String response, int groupPosition,int childPosition, TextView countView, int number) throws JSONException {
                    ((SuperActivity) context).hideProgressDialog();
                    if (response == null) {
                        ((SuperActivity) context).showToast(R.string.data_error);
                    } else {
                        JSONObject responseJson = new JSONObject(response);
                        // Only code 0000 counts as success; then Data holds the cart count, which
                        // is parsed as an integer and broadcast so other screens can update their
                        // badge.
                        if (responseJson.getString("Code").equals("0000")) {
                            // The entity is changed only after the server accepts the quantity, so
                            // a failed request leaves both the list and the count view unchanged.
                            list.get(groupPosition).Goods.get(childPosition).Number = number;
                            String count = responseJson.getString("Data");
                            context.sendBroadcast(new Intent("com.elvelin.vip.ACTION_TROLLEY_COUNT").putExtra("count", Integer.parseInt(count)));
                            countView.setText(String.valueOf(number));
                            notifyDataSetChanged();
                            onCount();
                        } else {
                            ((SuperActivity) context).showToast(responseJson.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With no listener set, taps on the count do nothing.
     */
    public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
        this.onShowPopupListener = onShowPopupListener;
    }
    public interface OnShowPopupListener {
        /**
         * Receives the line, its count view and its positions so the host can show its own
         * quantity entry.
         */
        void onShow(ProductCartInfoEntity productCartInfoEntity, TextView countView, int groupPosition, int childPosition);
    }

    public void setOnNotifyListener(OnNotifyListener onNotifyListener) {
        this.onNotifyListener = onNotifyListener;
    }

}
