/*
 * Shows each business organisation's funds as an expandable list, with every group expanded. On
 * first creation it posts a "GetFinanceList" request and parses the reply into AssetInfoRes. Each
 * BusiOrgAssetInfo becomes a LocalAssetInfo with five labelled items, and the result is stored in
 * the data field and handed to the adapter. The data field is written in onSaveInstanceState and
 * read back in onCreate, so a recreated activity reuses it instead of requesting again. Network
 * and parse exceptions are only printed.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AssetInfoActivity extends SuperActivity{
    public ExpandableListView lv;
    private AssetInfoAdapter adapter;
    /**
     * Data currently shown; null until a request succeeds or state is restored, and written to the
     * saved-state bundle.
     */
    AssetInfoData data;
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.asset_info);
        initView();
        // Restored data takes priority over a fresh request; this local variable shadows the
        // field, and update copies it into the field.
        AssetInfoData data = savedInstanceState == null ? null : (AssetInfoData)savedInstanceState.getSerializable("data");
        if(data == null)initData();else update(data);
    }

    private void update(AssetInfoData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        // Passing null gives zero groups, because getGroupCount treats a null list as empty.
        adapter.setData(data == null ? null : data.assetInfos);
        int count = adapter.getGroupCount();
        // Groups are expanded on every update, so a group the user collapsed opens again when new
        // data arrives.
        for(int i = 0; i < count; i++) lv.expandGroup(i);
    }

    private void initData() {
        try{
            // The request body is empty; the listener receives the raw reply text, which may be
            // null or not JSON.
            com.elvelin.framework.util.AsyncHttpUtils.sendRequest("", "GetFinanceList", ApiConstants.URL_FINANCE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        // Any exception from parsing or number conversion is caught and printed,
                        // so a bad reply leaves the earlier data on screen.
                        parseAssetResponse(content);
                    }catch(Exception ne){ne.printStackTrace();}
                }
                private void parseAssetResponse(String content) throws JSONException {
                    AssetInfoRes res = JsonUtils.fromJson(content, AssetInfoRes.class);
                    // A null or unsuccessful response does nothing and keeps what was shown.
                    if(res != null && res.isSuccess()){
                        update(createDataByRes(res.Data));
                    }
                }
            });
        }catch(Exception ne){ne.printStackTrace();}
    }

    /**
     * Builds one group per organisation; a null list yields an AssetInfoData whose assetInfos is
     * null, which the adapter shows as empty.
     */
    private AssetInfoData createDataByRes(List<BusiOrgAssetInfo> dataInfos) {
        AssetInfoData ainfo = new AssetInfoData();
        if(dataInfos != null){
            ainfo.assetInfos = new ArrayList<>(dataInfos.size());
            for(BusiOrgAssetInfo info : dataInfos){
                // Capacity 5 matches the five items added for each organisation.
                List<LocalAssetInfo.AssetInfoItem> items = new ArrayList<>(5);
                items.add(new LocalAssetInfo.AssetInfoItem("3", "现款", info.Summoney, false));
                items.add(new LocalAssetInfo.AssetInfoItem("2", "折让", info.Discount, false));
                items.add(new LocalAssetInfo.AssetInfoItem("4", "额度", info.Credit, false));
                // The type codes are passed on as given; the occupied item and the computed
                // balance item carry a null type.
                items.add(new LocalAssetInfo.AssetInfoItem(null, "占用", info.Employ, false));
                // balance = cash + discount + credit - occupied
                Double yuer = Double.parseDouble(info.Summoney) + Double.parseDouble(info.Discount) + Double.parseDouble(info.Credit) - Double.parseDouble(info.Employ);
                // The balance is stored back as text via String.valueOf. For example, Summoney
                // "100", Discount "20", Credit "50" and Employ "30" give 140.0 and the text
                // "140.0". A null or non-numeric field throws during parsing and aborts the whole
                // update.
                items.add(new LocalAssetInfo.AssetInfoItem(null, "余额", String.valueOf(yuer), false));
                ainfo.assetInfos.add(new LocalAssetInfo(info.BusiOrgId, info.BusiOrgName, items));
            }
        }
        return ainfo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing has loaded yet, and onCreate then requests again.
        outState.putSerializable("data", data);
    }


    /**
     * Must run before update, because update and updateView rely on adapter and lv.
     */
    protected void initView() {
        adapter = new AssetInfoAdapter();
        lv = (ExpandableListView)findViewById(R.id.lv);
        lv.setAdapter(adapter);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Groups are organisations and children are their amount items; isChildSelectable returns
     * false for every child.
     */
    private static class AssetInfoAdapter extends BaseExpandableListAdapter {
        public List<LocalAssetInfo> assetInfos;
        @Override
        public int getGroupCount() {
            return assetInfos != null ? assetInfos.size() : 0;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            LocalAssetInfo assetInfo = getGroup(groupPosition);
            // Relies on a valid group index; the list only asks for positions below getGroupCount,
            // so a null assetInfos is never indexed.
            return assetInfo.items != null ? assetInfo.items.size() : 0;
        }
        @Override
        public LocalAssetInfo getGroup(int groupPosition) {
            return assetInfos.get(groupPosition);
        }
        @Override
        public LocalAssetInfo.AssetInfoItem getChild(int groupPosition, int childPosition) {
            LocalAssetInfo assetInfo = getGroup(groupPosition);
            return assetInfo.items != null ? assetInfo.items.get(childPosition) : null;
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids combine both positions, e.g. group 2, child 3 gives 203; ids stay distinct
            // while a group has fewer than 100 children, and here each has five.
            return groupPosition * 100 + childPosition;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Recycled rows reuse the holder kept in the view tag, so the findViewById lookups run
            // only when a row is first inflated.
            if(convertView == null){
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_item, parent, false);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }else{
                holder = (GroupViewHolder)convertView.getTag();
            }
            LocalAssetInfo assetInfo = getGroup(groupPosition);
            holder.nameView.setText(assetInfo.BusiOrgName);
            return convertView;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if(convertView == null){
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_sub_item, parent, false);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                holder.amountView = (TextView)convertView.findViewById(R.id.amount);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder)convertView.getTag();
            }
            getGroup(groupPosition);
            LocalAssetInfo.AssetInfoItem item = getChild(groupPosition, childPosition);
            holder.nameView.setText(item.name);
            // isInt items show the integer part of the parsed value, and the others go through
            // MoneyFormat.format; every item built in this activity passes false, so the format
            // branch is used.
            holder.amountView.setText(item.isInt ? ("" + MoneyFormat.parse(item.value).intValue()) : MoneyFormat.format(item.value));
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Keeps the given list reference and then notifies, so the list view redraws from it.
         */
        public void setData(List<LocalAssetInfo> assetInfos) {
            this.assetInfos = assetInfos;
            this.notifyDataSetChanged();
        }
        public static class GroupViewHolder{
            public TextView nameView;
        }
        public static class ChildViewHolder{
            public TextView nameView;
            public TextView amountView;
        }
    }

    /**
     * Serializable so the whole list can be saved in the instance-state bundle.
     */
    static public class LocalAssetInfo implements Serializable{
        public String BusiOrgId;
        public String BusiOrgName;
        List<AssetInfoItem> items;
        public LocalAssetInfo(String busiOrgId, String busiOrgName, List<AssetInfoItem> items){
            this.BusiOrgId = busiOrgId;
            this.BusiOrgName = busiOrgName;
            this.items = items;
        }
        static public class AssetInfoItem implements Serializable{
            public String type;
            public String name;
            public String value;
            public boolean isInt;
            public AssetInfoItem(String type, String name, String value, boolean isInt) {
                this.type = type;
                this.name = name;
                this.value = value;
                this.isInt = isInt;
            }
        }
    }

    /**
     * Wraps the list so it can be stored under one bundle key.
     */
    private static class AssetInfoData implements Serializable{
        public List<LocalAssetInfo> assetInfos;
    }

    static public class AssetInfoRes extends BaseResponse{
        public List<BusiOrgAssetInfo> Data;
    }
    /**
     * Amounts arrive as strings and are converted to numbers only when the balance is computed.
     */
    static public class BusiOrgAssetInfo implements Serializable {
        public String BusiOrgId;
        public String BusiOrgName;
        public String Summoney;
        public String Discount;
        public String Credit;
        public String Employ;
        public String Coupon;
    }
}
