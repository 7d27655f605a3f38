/*
 * Binds quotation groups and their goods rows to an expandable list and also draws the pinned
 * group header that PinnedHeaderExpandableListView asks for. Groups arrive through setData; child
 * rows are fetched by the caller's OnGetChildList. onGroupExpand asks for page 1, and tapping the
 * "more" row under a group's last child asks for the next page. The add-to-cart button posts a
 * JSON body through AsyncHttpUtils, shows the result in a toast and broadcasts a refresh action
 * when the request succeeds. setOnGetChildList has to run before any group is expanded or any
 * "more" row is tapped, because both paths call the listener without a null check.
 */
package com.elvelin.framework.activity.quotation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.ApiConstants;
import com.elvelin.framework.entry.QuotationMainEntity;
import com.elvelin.framework.goods.activity.NewGoodsDetailActivity;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.util.ImageLoader;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.HeaderAdapter {
    /**
     * Holds the group entities; each entity's List field holds whatever child rows have been
     * loaded into it. setData replaces the whole reference and refreshes the list.
     */
    private List<QuotationMainEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    private boolean is_getList = true;
    private int cPostion = 0;
    /**
     * One page counter is shared by all groups. Expanding group A leaves it at 1, two taps on
     * "more" raise it to 3, and expanding group B sets it back to 1.
     */
    private int page = 1;
    /**
     * Maps a group position to the click status stored through the HeaderAdapter callbacks. A
     * position that has never been stored reads back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private OnGetChildList onGetChildList;
    public PinnedHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
        // Starts empty so that the count methods return 0 until setData is called.
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<QuotationMainEntity> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean is_getList() {
        // Sets the flag to true and returns true on every call.
        is_getList = true;
        return is_getList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The empty check only covers a list with no groups; when groups exist, the positions
        // passed in must still be within range.
        if(list.isEmpty())
            return null;
        QuotationMainEntity groupData = list.get(groupPosition);
        if(groupData != null && groupData.List != null)
        {
            QuotationMainEntity.QutationItemEntity childData = groupData.List.get(childPosition);
            return childData;
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row can arrive here still showing another item's state, so each widget's
        // text, visibility and enabled state is set again below.
        if (null == convertView) {
            convertView = createChildrenView();
        }
        View more = convertView;
        TextView tv_more = (TextView) more.findViewById(R.id.text_more);
        TextView child_title = (TextView) convertView.findViewById(R.id.child_title);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView chanel = (TextView) convertView.findViewById(R.id.thb);
        ImageView iv_goCart = (ImageView) convertView.findViewById(R.id.goCart);
        TextView tv_carnum = (TextView) convertView.findViewById(R.id.Cart_num);
        LinearLayout parent_product = (LinearLayout) convertView.findViewById(R.id.quotation_parent);
        LinearLayout linear_more = (LinearLayout) convertView.findViewById(R.id.linear_more);
        TextView no_stock = (TextView) convertView.findViewById(R.id.no_stock);
        // item can be null when the group has no child list; the row and price click listeners
        // further down read its fields regardless.
        final QuotationMainEntity.QutationItemEntity item = (QuotationMainEntity.QutationItemEntity) getChild(groupPosition, childPosition);
        final QuotationMainEntity group = (QuotationMainEntity) getGroup(groupPosition);
        if (item != null) {
            child_title.setText(item.Goodsname);
            chanel.setText(item.ChannelName);
            // A stock of zero or below shows the out-of-stock label and disables the cart button,
            // but the price is still written.
            if (item.Stock <= 0) {
                //0库存
                no_stock.setVisibility(View.VISIBLE);
                no_stock.setText("缺货");
                iv_goCart.setEnabled(false);
                iv_goCart.setFocusable(false);
                no_stock.setTextColor(ContextCompat.getColor(context, R.color.order_manager_canal));
                price.setText("￥" + SystemUtil.formatDecimal("" + item.Price, 2));
            } else {
                no_stock.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText("￥" + SystemUtil.formatDecimal("" + item.Price, 2));
                iv_goCart.setEnabled(true);
                iv_goCart.setFocusable(true);
                price.setTextColor(ContextCompat.getColor(context, R.color.quotation_carnum_no));
            }

            iv_goCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click check is narrower than the display check: it tests Stock == 0,
                    // Price == 0 or an empty ChannelID. For example, Stock 5, Price 12.5 and
                    // ChannelID "" shows the toast and sends no request. Otherwise one unit is
                    // added. The context is cast to Activity for the loading dialog, so the
                    // adapter must be built with an Activity.
                    if (item.Stock == 0 || item.Price == 0 || TextUtils.isEmpty(item.ChannelID)) {
                        Toast.makeText(context, context.getString(R.string.add_trolly_toast), Toast.LENGTH_LONG).show();
                    } else {
                        LoadingDialogHelper.show((Activity) context, context.getString(R.string.loading));
                        addTrolleyInfo(item.ProductID, item.GoodsID, 1, item.SupplyOrganID, item.SellerID,
                                item.BusiOrgId);
                    }
                }
            });
            // Only the last child of a group shows the footer row: with 10 children, childPosition
            // 9 shows it and positions 0 to 8 hide it.
            if(list.get(groupPosition).List != null)
            {
                if (childPosition == list.get(groupPosition).List.size() - 1) {
                    linear_more.setVisibility(View.VISIBLE);

                    // The "MoreType" preference, read as "0" when it is absent, chooses the
                    // footer's look. "0" gives the clickable load-more text; any other value gives
                    // the greyed, disabled empty-data text.
                    if (AppPreferences.getInstance().getPreferences().getString("MoreType", "0").equals("0")) {
                        tv_more.setText(context.getString(R.string.loading_more));
                        tv_more.setTextColor(ContextCompat.getColor(context,R.color.black));
                        linear_more.setFocusable(true);
                        linear_more.setEnabled(true);
                        linear_more.setClickable(true);
                    } else {
                        tv_more.setText(context.getString(R.string.data_empty));
                        tv_more.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        linear_more.setFocusable(false);
                        linear_more.setEnabled(false);
                        linear_more.setClickable(false);
                    }
                } else {
                    linear_more.setVisibility(View.GONE);
                }
            }
            linear_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The page is raised before the request is made, so the first tap after an
                    // expand asks for page 2.
                    ++page;
                    onGetChildList.GetList(groupPosition,group.BrandID,page);
                }
            });
        }
        // The product row and the price both open the goods detail screen with the same four
        // extras taken from item.
        parent_product.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(context, NewGoodsDetailActivity.class).
                        putExtra("SupplyOrganID", item.SupplyOrganID).
                        putExtra("SellerID", item.SellerID).
                        putExtra("BusiOrgId", item.BusiOrgId).
                        putExtra("productid", item.ProductID
                        )
                );
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(context, NewGoodsDetailActivity.class).
                        putExtra("SupplyOrganID", item.SupplyOrganID).
                        putExtra("SellerID", item.SellerID).
                        putExtra("BusiOrgId", item.BusiOrgId).
                        putExtra("productid", item.ProductID
                        )
                );
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(list.isEmpty())
            return 0;
        // A group entity that is null, or that has no List yet, counts as having 0 children.
        QuotationMainEntity groupData = list.get(groupPosition);
        if(groupData != null && groupData.List != null)
        {
            return groupData.List.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(list.isEmpty())
            return 0;
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        QuotationMainEntity quotationMain = (QuotationMainEntity) getGroup(groupPosition);


        ImageView upanddown = (ImageView) convertView.findViewById(R.id.upanddown_img);
        // The arrow image follows the expanded state that the list passes in on each bind.
        if (isExpanded) {
            upanddown.setImageResource(R.drawable.arrow_down);
        } else {
            upanddown.setImageResource(R.drawable.arrow_right);
        }


        ImageView title = (ImageView) convertView.findViewById(R.id.group_title);
        if (quotationMain != null) {
            // The group's URL image is loaded into the title view, using the transparent drawable
            // as the placeholder.
            ImageLoader.loadImage(context, quotationMain.URL, title, 154,
                    R.drawable.transparent);
        }
        return convertView;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.quotation_main2_child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.quotation_main2_group, null);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 2: header pushed up, 0: header gone, 1: header visible
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Worked example with 3 children: childPosition 2 returns 2, childPosition -1 on a
        // collapsed group returns 0, and childPosition 0 returns 1. A group with 0 children has
        // childCount - 1 equal to -1, so its own group row (childPosition -1) returns 2.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // Unlike getGroup, this method does not guard against an empty list. The header is
        // repainted with the group's URL image on every call, whatever the value of alpha.
        String groupData = list.get(groupPosition).URL;
        ImageView tv_title = (ImageView) header.findViewById(R.id.header_title);
        tv_title.setVisibility(View.VISIBLE);

        ImageLoader.loadImage(context, groupData, tv_title, 154,
                R.drawable.transparent);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // A later call for the same position overwrites the earlier status.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey is checked first so that a position with no stored status returns 0
        // explicitly.
        return groupStatusMap.indexOfKey(groupPosition) >= 0 ? groupStatusMap
                .get(groupPosition) : 0;
    }

    public void onGroupExpand(int groupPosition)
    {
        QuotationMainEntity data = (QuotationMainEntity) getGroup(groupPosition);
        // Expanding always asks for page 1 and resets the page field to match. onGetChildList
        // must be set first.
        page = 1;
        // The group's BrandID is passed along with the position so that the listener can fetch
        // that group's children.
        onGetChildList.GetList(groupPosition,data.BrandID,1);
    }

    /**
     * Sends six fields under the "AddCart" action to ApiConstants.CART_URL. The loading dialog
     * that the click handler opened is closed only inside the response handler.
     */
    private void addTrolleyInfo(String productID, String goodsID, int num, String SupplyOrganID, String
            SellerID, String BusiOrgId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ProductID", productID);
            obj.put("GoodsID", goodsID);
            obj.put("GoodsNum", num);
            obj.put("SupplyOrganID", SupplyOrganID);
            obj.put("SellerID", SellerID);
            obj.put("BusiOrgId", BusiOrgId);
            String body = obj.toString();
            AsyncHttpUtils.sendRequest(body, "AddCart", ApiConstants.CART_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String res, Throwable error) {
                    try {
                        // Any exception raised while handling the response is printed and then
                        // dropped.
                        onRecycleRes(res);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void onRecycleRes(String res) {
                    // The dialog is dismissed before the null and parse checks, so it also closes
                    // when there is no response body or the JSON is invalid.
                    LoadingDialogHelper.dismiss();
                    if (null != res) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            String msg = obj.getString("Message");
                            String code = obj.getString("Code");
                            // Only a Code of "0000" leads to the refresh broadcast and the success
                            // toast; any other code shows the data-error toast. A missing Message
                            // or Code key throws, and the exception is printed.
                            if (code.equals("0000")) {
                                context.sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                                Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Must be called before groups can expand or load more, because both onGroupExpand and the
     * footer click call this listener directly.
     */
    public void setOnGetChildList(OnGetChildList onGetChildList){this.onGetChildList = onGetChildList;}



    public interface OnGetChildList
    {
        /**
         * position is the group index, brandid is that group's BrandID, and pageindex starts at 1
         * on expand and rises by one for each "more" tap.
         */
        void GetList(int position,String brandid,int pageindex);
    }
}
