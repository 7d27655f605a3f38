/*
 * Shows the user's shopping cart as one inflated block per group returned by the cart service,
 * tracks which lines are checked, keeps a running total and piece count, and either deletes the
 * checked lines or hands them to SubmitActivity. Loading runs in a fixed order: onCreate registers
 * a receiver and calls getData, which fetches the free-shipping policy first and only in that
 * callback starts LoadCartTask, whose result getRequestData parses into GoodsTrolleyEntity lists
 * and passes to addGoodsView. Each block has its own TrolleyAdapter that reports count changes and
 * delete requests back to this activity, which then makes that adapter the current one for totals.
 * Deletion runs through DeleteCartTask and getUndercarriageTask, which either reloads everything
 * or shows the empty-cart view.
 */
package com.elvelin.framework.goods.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.activity.GlobalData;
import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goods.entity.NewGoodsDetailEntity;
import com.elvelin.framework.goods.response.NewTrolleyDetailResponse;
import com.elvelin.framework.main.MainActivity;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.ui.SubmitActivity;
import com.elvelin.framework.pickshopping.util.DateUtils;
import com.elvelin.framework.pickshopping.util.PriceFormatter;
import com.elvelin.framework.trolley.adapter.TrolleyAdapter;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ListViewScrollFixer;
import com.elvelin.framework.util.RemoteRequest;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.widget.FixedListView;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter callback interfaces itself, so every block's TrolleyAdapter reports to
 * this one activity; shared fields such as adapter, Viewindex and goodsTrolleyEntity hold
 * whichever block or line reported last.
 */
public class TrolleyActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TrolleyAdapter.onCancelCheckListener, TrolleyAdapter.onCountChangeListener, TrolleyAdapter.onGoodsTrolleyOperationListener {
    private Button accountsBtn;
    private LinearLayout addlinearLayout;
    /**
     * Adapter of the block that last called onCountChange or delete; OnCount and the select-all
     * box read and change only this block's lines.
     */
    private TrolleyAdapter adapter;
    private TextView total_priceTv;
    private ArrayList<GoodsTrolleyEntity> changeNumList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout shopping_trolley_bottom;
    /**当前购买件数**/
    private int currentBuyNum;
    /**当前商品的可购数量上限**/
    private int restrictions_num;
    /**当前的购物车对象**/
    private GoodsTrolleyEntity goodsTrolleyEntity;
    /**
     * Select-all box; OnCount sets it when every line of the current adapter is checked, and
     * cancelCheck clears it.
     */
    private CheckBox check_parent;
    /**
     * Last purchase-limit flag parsed in getRequestData; it is set to "0" when the field is absent
     * from a line.
     */
    private String is_xg;
    private LinearLayout linear_trolley_top;
    private TextView trolley_top_left, top_view, trolley_top_right;
    /**
     * Action of the broadcast that deletes submitted goods from the cart; the receiver for it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final String ACTION_ISDEL_ORDER_SUBMIT_FINISH = "com.elvelin.vip.ACTION_ISDEL_ORDER_SUBMIT_FINISH";
    /**
     * Set to "istrolleytrue" by the receiver before it deletes submitted goods, so
     * getUndercarriageTask skips its removal toast and refresh broadcast; a delete started from
     * the delete button resets it to empty first.
     */
    private String isOrderSubmitSuccess = "";
    /**
     * Sum of quantities of checked lines, recomputed by OnCount and shown as the count on the
     * checkout button.
     */
    private int num_goods = 0;
    /**
     * Free-shipping thresholds from the freight policy response: topAmount is the money amount,
     * topGoodsnum the piece count and topDesc the text shown when nothing is checked; they keep 0
     * and null until getUpdateTaskInfo succeeds.
     */
    private double topAmount = 0;
    private int topGoodsnum = 0;
    private String topDesc;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_trolley_main);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ISDEL_ORDER_SUBMIT_FINISH);
        // The receiver is registered before any loading starts, and stays registered until
        // onDestroy.
        this.registerReceiver(this.receiver, filter);
        initView();
        // Starts only the policy request; the cart itself is fetched from that request's callback.
        getData();
    }

    /**
     * Posts the freight-policy request and shows the loading dialog; the dialog is hidden again in
     * the policy callback and in getRequestData.
     */
    private void getData() {
        try {
            getUpdateTaskInfo();
            showProgressDialog(R.string.loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((ImageView) this.findViewById(R.id.account_back)).setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.account_back)).setOnClickListener(this);
        accountsBtn = (Button) this.findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
        total_priceTv = (TextView) this.findViewById(R.id.shopping_trolley_activity_ordertotalMoney);
        check_parent = (CheckBox) this.findViewById(R.id.check_parent);
        ((TextView) this.findViewById(R.id.tabtitle)).setText(R.string.shopping_trolley);
        ((TextView) this.findViewById(R.id.right_txt)).setText(R.string.edit);
        ((ImageView) this.findViewById(R.id.right_img)).setImageResource(R.drawable.yhj_cart_ico_serve);
        ((ImageView) this.findViewById(R.id.right_img)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.right_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand text toggles edit mode: in edit mode the bottom button reads
                // delete and "Trollery_delete" is stored as "1"; leaving it stores "0" and puts
                // back the checkout label with the checked count. The checkout handler picks
                // delete or submit from this button text.
                if (((TextView) v.findViewById(R.id.right_txt)).getText().equals(getString(R.string.edit))) {
                    ((TextView) v.findViewById(R.id.right_txt)).setText(R.string.complete);
                    accountsBtn.setText(R.string.delete);
                    AppPreferences.getInstance().put("Trollery_delete", "1");

                } else if (((TextView) v.findViewById(R.id.right_txt)).getText().equals(getString(R.string.complete))) {
                    ((TextView) v.findViewById(R.id.right_txt)).setText(R.string.edit);
                    accountsBtn.setText("去结算(" + num_goods + ")");
                    AppPreferences.getInstance().put("Trollery_delete", "0");
                }
            }
        });
        addlinearLayout = (LinearLayout) this.findViewById(R.id.shopping_trolley_activity_addll);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.shopping_trolley_activity_swipe_refresh_widget);
        // Four colors cycle on the pull-to-refresh spinner; pulling calls onRefresh.
        swipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        swipeRefreshLayout.setOnRefreshListener(this);

        shopping_trolley_bottom = (LinearLayout) this.findViewById(R.id.shopping_trolley_activity_order_total_rl);

        linear_trolley_top = (LinearLayout) this.findViewById(R.id.linear_trolley_top);
        linear_trolley_top.setOnClickListener(this);
        trolley_top_left = (TextView) this.findViewById(R.id.trolley_top_left);
        top_view = (TextView) this.findViewById(R.id.top_view);
        trolley_top_right = (TextView) this.findViewById(R.id.trolley_top_right);
        // Applies the select-all state to every line of the current adapter only, then redraws the
        // list and recomputes totals through OnCount.
        check_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                for (int i = 0; i < adapter.getList().size(); i++) {
                    final GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);
                    if (check_parent.isChecked()) {
                        goodsTrolleyEntity.setChecked(true);
                    } else {
                        goodsTrolleyEntity.setChecked(false);

                    }
                }
                adapter.notifyDataSetChanged();
                OnCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has a case here; other views that use this listener fall through
        // without effect.
        switch (v.getId()) {
            case R.id.account_back://返回
                finish();
                break;
        }
    }

    @Override
    public void cancelCheck() {
        // Clears only the select-all box; the lines keep their own checked states.
        check_parent.setChecked(false);
    }

    /**
     * 获取服务器返回数据
     *
     * @param result
     */
    @SuppressWarnings("deprecation")
    private void getRequestData(String result) {
        // Both the loading dialog and the pull-to-refresh spinner are stopped first, so they end
        // even if parsing below throws.
        hideProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        try {
            // A null result is what LoadCartTask returns when offline or when the request fails.
            if (result == null) {
                Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject(result);
                // Only a Message equal to "成功" counts as success; any other message is shown as a
                // toast and the existing views are left in place.
                if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

                    String data = jsonObject.getString("Data");
                    // All blocks are removed and Viewindex goes back to 0, because child indexes
                    // are rebuilt from zero below.
                    addlinearLayout.removeAllViews();
                    Viewindex = 0;

                    // An empty, blank or literal "null" Data means the cart is empty: the bottom
                    // bar and edit text are hidden, a refresh broadcast is sent and the empty-cart
                    // view becomes the only child.
                    if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {

                        LoadingDialogHelper.hide();
                        shopping_trolley_bottom.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.right_txt)).setVisibility(View.GONE);
                        sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                        addNoGoodsView(0);
                        return;
                    } else {
                        ((TextView) findViewById(R.id.right_txt)).setVisibility(View.VISIBLE);
                        accountsBtn.setEnabled(true);
                        accountsBtn.setFocusable(true);
                        shopping_trolley_bottom.setVisibility(View.VISIBLE);

                        // Data is a JSON array of groups, each itself an array of cart line
                        // objects; group i becomes the block at child index i.
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
                            List<NewGoodsDetailEntity> goodsDetailEntities = new ArrayList<>();
                            JSONArray array = jsonArray.getJSONArray(i);

                            // The group array is wrapped as {Data:[...]} so JsonUtils can read it
                            // as a NewTrolleyDetailResponse; its detail list goes to the adapter
                            // next to the hand-built entities, and stays an empty list when Data
                            // is null or empty.
                            NewTrolleyDetailResponse response = JsonUtils.fromJson("{Data:" + array.toString() + "}", NewTrolleyDetailResponse.class);
                            if (response.Data != null && response.Data.size() != 0) {
                                goodsDetailEntities = response.Data;
                            }

                            // Fields are read with getString and getInt, which throw on a missing
                            // key, so one missing field ends parsing of the whole response in the
                            // outer catch, leaving only the blocks already added.
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                GoodsTrolleyEntity goodsTrolleyEntity = new GoodsTrolleyEntity();
                                goodsTrolleyEntity.setId(object.getString("Id"));
                                goodsTrolleyEntity.setUserid(object.getString("userid"));
                                goodsTrolleyEntity.setUsertype(object.getString("usertype"));
                                goodsTrolleyEntity.setGoods_id(object.getString("goods_id"));
                                goodsTrolleyEntity.setProducts_id(object.getString("products_id"));
                                goodsTrolleyEntity.setNumber(object.getString("number"));
                                goodsTrolleyEntity.setProducts_no(object.getString("products_no"));
                                goodsTrolleyEntity.setMarket_price(object.getString("market_price"));
                                goodsTrolleyEntity.setSell_price(object.getString("sell_price"));
                                goodsTrolleyEntity.setCost_price(object.getString("cost_price"));
                                goodsTrolleyEntity.setStore_nums(object.getString("store_nums"));
                                goodsTrolleyEntity.setProducts_name(object.getString("name"));
                                goodsTrolleyEntity.setImgUrl(object.getString("img"));
                                goodsTrolleyEntity.setRebate(object.getInt("rebate"));
                                goodsTrolleyEntity.setMaxrebate(object.getInt("maxrebate"));
                                goodsTrolleyEntity.setVendor_id(object.getString("vendor_id"));
                                goodsTrolleyEntity.setLogo(object.getString("logo"));
                                goodsTrolleyEntity.setNick_name(object.getString("nick_name"));

                                // minimum is optional and defaults to 0, so checkout's
                                // minimum-quantity check passes for any positive quantity.
                                goodsTrolleyEntity.setMinimum(object.has("minimum") ? object.getInt("minimum") : 0);

                                goodsTrolleyEntity.setZis_special_price(object.getString("zis_special_price"));
                                goodsTrolleyEntity.setRebate(object.getInt("rebate"));
                                goodsTrolleyEntity.setMaxrebate(object.getInt("maxrebate"));

                                goodsTrolleyEntity.setDesc(object.getString("desc"));

                                // Start and end dates are formatted only for special price types
                                // "1" and "2", the two types whose end date checkout compares with
                                // the current time.
                                if (object.getString("zis_special_price").equals("1") || object.getString("zis_special_price").equals("2")) {

                                    goodsTrolleyEntity.setZbegin_date(DateUtils.formatDate(object.getString("zbegin_date")));
                                    goodsTrolleyEntity.setZend_date(DateUtils.formatDate(object.getString("zend_date")));

                                }

                                // A flag of "1" marks a purchase-limited line: its window and
                                // limit are stored and the already-bought count starts at "0"; any
                                // other value stores only the flag.
                                if (object.has("is_xg")) {
                                    is_xg = object.getString("is_xg");
                                    goodsTrolleyEntity.setIs_xg(is_xg);
                                    if (is_xg.equals("1")) {
                                        goodsTrolleyEntity.setXg_begindate(DateUtils.formatDate(object.getString("xg_begindate")));
                                        goodsTrolleyEntity.setXg_enddate(DateUtils.formatDate(object.getString("xg_enddate")));
                                        goodsTrolleyEntity.setXg_num(object.getString("xgnum"));
                                        goodsTrolleyEntity.setCurrentBuyNum("0");
                                    }
                                } else {
                                    is_xg = "0";
                                    goodsTrolleyEntity.setIs_xg(is_xg);
                                }

                                // spec_array is a JSON array of objects whose value fields are
                                // joined with ";", e.g. values "Red" and "XL" give "Red;XL"; an
                                // empty array gives an empty string.
                                String spec_array = object.getString("spec_array");
                                StringBuffer spec_arrayBuff = new StringBuffer();
                                JSONArray spec_arrayJsonArray = new JSONArray(spec_array);
                                for (int k = 0; k < spec_arrayJsonArray.length(); k++) {
                                    spec_arrayBuff.append(spec_arrayJsonArray.getJSONObject(k).getString("value"));
                                    if (spec_arrayJsonArray.length() - 1 != k) {
                                        spec_arrayBuff.append(";");
                                    }
                                }
                                goodsTrolleyEntity.setSpec_array(spec_arrayBuff.toString());
                                goodsTrolleyEntities.add(goodsTrolleyEntity);
                            }

                            // The group index i is passed both to the adapter and as the child
                            // index the block is inserted at.
                            addGoodsView(goodsTrolleyEntities, i, goodsDetailEntities);
                        }
                    }
                } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                    return;
                } else {
                    showToast(jsonObject.getString("Message"));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialogHelper.hide();
    }


    @Override
    public void onCountChange(int index) {

        View view = addlinearLayout.getChildAt(index);
        Button accountsBt = (Button) findViewById(R.id.shopping_trolley_activity_settle_accountsBtn);
        TextView total_priceTv1 = (TextView) findViewById(R.id.shopping_trolley_activity_ordertotalMoney);
        accountsBt.setEnabled(true);
        FixedListView listView = (FixedListView) view.findViewById(R.id.shopping_trolley_activity_listView);
        adapter = (TrolleyAdapter) listView.getAdapter();
        OnCount();
    }


    private void OnCount() {
        double total = 0.00;// 商品的总价格
        num_goods = 0;
        double marketPrice = 0;
        int num = 0;// 商品的总个数
        int selected_item = 0;//记录是否选择商品的数量
        boolean shopp_isChecked = true;
        for (int i = 0; i < adapter.getList().size(); i++) {
            final GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);
            if (goodsTrolleyEntity.isChecked() == true) {
                num_goods = num_goods + Integer.parseInt(goodsTrolleyEntity.getNumber());
                total = total + Double.parseDouble(goodsTrolleyEntity.getCost_price()) * Integer.parseInt(goodsTrolleyEntity.getNumber());
                // When the running checked quantity is zero or less, e.g. a first checked line
                // with quantity 0, the checkout button is disabled further down.
                if (num_goods <= 0) {
                    shopp_isChecked = false;
                }

                selected_item += 1;
                Double price = Double.parseDouble(goodsTrolleyEntity.getCost_price());
                Integer goodsnum = Integer.parseInt(goodsTrolleyEntity.getNumber());
                marketPrice += price * goodsnum;
            }
            num += Integer.parseInt(goodsTrolleyEntity.getNumber());
        }
        // The select-all box is set only when the number of checked lines equals the line count of
        // this adapter; an empty list also counts as all selected.
        if (selected_item == adapter.getList().size()) {//判断是否选择购物车中所有的商品
            check_parent.setChecked(true);
        } else {
            check_parent.setChecked(false);

        }
        // In edit mode the button keeps its delete label; otherwise it shows the checked piece
        // count.
        if (((TextView) findViewById(R.id.right_txt)).getText().equals(getString(R.string.complete))) {
            accountsBtn.setText(R.string.delete);
        } else {
            accountsBtn.setText("去结算(" + num_goods + ")");
        }
        // The total is shown through PriceFormatter, and the checkout handler later reads this
        // text back as the submitted total price.
        total_priceTv.setText(PriceFormatter.format(total));

        accountsBtn.setEnabled(true);
        accountsBtn.setFocusable(true);
        if (shopp_isChecked == false) {
            accountsBtn.setEnabled(false);

        }
        // The piece count is published three ways: stored in preferences, broadcast with the extra
        // "count" and posted to GlobalData's pendingCount; num covers only the lines of the
        // current adapter.
        AppPreferences.getInstance().put("Trollery_Num", "" + num);
        sendBroadcast(new Intent("com.elvelin.vip.ACTION_TROLLEY_COUNT").putExtra("count", num));
        GlobalData.getInstance(getApplication()).pendingCount.postValue(num);

        // With nothing checked the top bar shows the policy text and the right side offers to add
        // more goods; otherwise it shows how far the checked goods are from each threshold.
        if (num_goods == 0) {
            trolley_top_left.setVisibility(View.VISIBLE);
            top_view.setVisibility(View.VISIBLE);

            trolley_top_right.setText("去凑单");
            trolley_top_left.setText(topDesc);
            trolley_top_left.setText(topDesc);

        } else {
            // Gaps to the thresholds, e.g. topAmount 99 and topGoodsnum 2 with 60.0 worth and 1
            // piece checked give 39.0 and 1, which the first branch shows as both a money and a
            // count shortfall.
            double angin = topAmount - marketPrice;
            int goodNum = topGoodsnum - num_goods;
            if (marketPrice < topAmount && num_goods < topGoodsnum) {
                trolley_top_left.setText("还差" + angin + "元，且数量差" + goodNum + "台免运费");
                trolley_top_left.setVisibility(View.VISIBLE);
                top_view.setVisibility(View.VISIBLE);
                trolley_top_right.setText("去凑单");
            } else if (marketPrice < topAmount && num_goods == topGoodsnum) {
                trolley_top_left.setText("还差" + angin + "元免运费");
                trolley_top_left.setVisibility(View.VISIBLE);
                top_view.setVisibility(View.VISIBLE);
                trolley_top_right.setText("去凑单");
            } else if (marketPrice == topAmount && num_goods < topGoodsnum) {
                trolley_top_left.setText("数量差" + goodNum + "台免运费");
                trolley_top_right.setText("去凑单");
                trolley_top_left.setVisibility(View.VISIBLE);
                top_view.setVisibility(View.VISIBLE);
            } else if (marketPrice >= topAmount && num_goods >= topGoodsnum) {
                trolley_top_left.setVisibility(View.INVISIBLE);
                top_view.setVisibility(View.INVISIBLE);
                trolley_top_right.setText("已免运费");

            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the cart; the freight policy already fetched by
        // getUpdateTaskInfo is kept.
        addlinearLayout.removeAllViews();
        new LoadCartTask().execute();
        showProgressDialog(R.string.loading);
    }

    @SuppressLint("NewApi")
    private void getUndercarriageTask(String result) {
        hideProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String data = jsonObject.getString("Data");

                // The edit text is reset to the edit label here so the next non-empty load starts
                // outside edit mode.
                if ("0".equals(data) || "null".equals(data) || "".equals(data) || data.isEmpty()) {
                    addlinearLayout.removeAllViews();
                    addNoGoodsView(0);
                    addlinearLayout.invalidate();
                    shopping_trolley_bottom.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.right_txt)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.right_txt)).setText(R.string.edit);
                    accountsBtn.setText("去结算（" + num_goods + ")");
                    AppPreferences.getInstance().put("Trollery_Num", "0");
                    sendBroadcast(new Intent("com.elvelin.vip.ACTION_TROLLEY_COUNT").putExtra("count", 0));
                    GlobalData.getInstance(getApplication()).pendingCount.postValue(0);
                } else {
                    getData();
                    // Deletions started by the submit-finished receiver skip the toast and the
                    // refresh broadcast.
                    if (!isOrderSubmitSuccess.equals("istrolleytrue")) {
                        sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                        showToast("移除购物车成功");
                    }
                }
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Viewindex is the child index of the block the checkout button reads; delposition is the
     * position of the last checked line found there, and indexNum holds that line's quantity
     * string.
     */
    int Viewindex, delposition;
    String indexNum;

    @Override
    public void delete(int index, int position) {
        View view = addlinearLayout.getChildAt(index);
        this.Viewindex = index;
        FixedListView listView = (FixedListView) view.findViewById(R.id.shopping_trolley_activity_listView);
        adapter = (TrolleyAdapter) listView.getAdapter();
        goodsTrolleyEntity = adapter.getList().get(position);//得到购物车的商品对象
    }

    @SuppressLint("InflateParams")
    private void addNoGoodsView(int index) {

        LayoutInflater mLi = LayoutInflater.from(this);
        trolley_top_left.setVisibility(View.VISIBLE);
        top_view.setVisibility(View.VISIBLE);
        trolley_top_right.setText("去凑单");
        trolley_top_left.setText(topDesc);
        final View itemView = mLi.inflate(R.layout.new_shopping_trolley_activity_no_goods, null);
        ((Button) itemView.findViewById(R.id.shopping_trolley_activity_no_goods)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrolleyActivity.this, MainActivity.class);
                intent.putExtra("tabNum", 0);
                startActivity(intent);
            }
        });
        addlinearLayout.addView(itemView, index);
    }

    @SuppressLint("InflateParams")
    private void addGoodsView(ArrayList<GoodsTrolleyEntity> list, final int position, List<NewGoodsDetailEntity> list1) {
        LayoutInflater mLi = LayoutInflater.from(this);

        final View itemView = mLi.inflate(R.layout.shopping_trolley_activity_item, null);
        FixedListView listView = (FixedListView) itemView.findViewById(R.id.shopping_trolley_activity_listView);
        new ListViewScrollFixer().bind(listView);

        // Each block gets its own adapter, which reports back through this activity's listeners;
        // the activity's adapter field is not changed here.
        TrolleyAdapter adapter = new TrolleyAdapter(this, position, list1);
        adapter.setOnCountChangeListener(this);
        adapter.setGoodsTrolleyOperationListener(this);
        listView.setAdapter(adapter);
        adapter.getList().addAll(list);
        boolean isStock = false;

        //检查库存
        for (int i = 0; i < adapter.getList().size(); i++) {

            GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);

            Double price = Double.parseDouble(goodsTrolleyEntity.getCost_price());
            Integer goodsnum = Integer.parseInt(goodsTrolleyEntity.getNumber());

            if (goodsTrolleyEntity.getIs_xg().equals("0")) {
                restrictions_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
            } else {
                String d = DateUtils.nowString();
                String date = goodsTrolleyEntity.getXg_enddate();//xiangou 结束时间
                long end = DateUtils.toMillis(date);//转换时间
                long begin = DateUtils.toMillis(d);//当前系统时间
                // A current time later than the limit end means the purchase limit no longer
                // applies.
                if (begin > end) {//超过限购时间
                    restrictions_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
                } else {
                    if (Integer.parseInt(goodsTrolleyEntity.getXg_num()) == 0)//显购数量为0，即不限购
                    {
                        restrictions_num = Integer.parseInt(goodsTrolleyEntity.getStore_nums());
                    } else {
                        restrictions_num = Integer.parseInt(goodsTrolleyEntity.getXg_num()) - Integer.parseInt(goodsTrolleyEntity.getCurrentBuyNum());
                    }
                }
            }
            if (goodsnum > restrictions_num) {
                isStock = true;
            }
        }
        // The displayed total is reset to 0.00 for every new block; OnCount fills it once a block
        // reports a change.
        total_priceTv.setText("0.00");
        adapter.notifyDataSetChanged();
        // Only disables the button; nothing here re-enables it, that happens in OnCount or
        // onCountChange.
        if (isStock == true) {
            accountsBtn.setEnabled(false);
        }
        // Each block sets a new listener on the same button, so only the last one set stays; the
        // handler reads the block at Viewindex, not the block that set it.
        accountsBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                View view = addlinearLayout.getChildAt(Viewindex);
                FixedListView listView = (FixedListView) view.findViewById(R.id.shopping_trolley_activity_listView);
                final TrolleyAdapter adapter = (TrolleyAdapter) listView.getAdapter();

                final ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
                String totalprice = total_priceTv.getText().toString();
                final List<String> idbuff = new ArrayList<String>();
                // Collects checked lines and their ids; indexNum, goodsTrolleyEntity and
                // delposition end up describing the last checked line, which all single-line
                // checks below use.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    GoodsTrolleyEntity goodsTrolleyEntity = adapter.getList().get(i);
                    if (goodsTrolleyEntity.isChecked() == true) {
                        goodsTrolleyEntities.add(goodsTrolleyEntity);
                        idbuff.add(goodsTrolleyEntity.getId());
                        indexNum = goodsTrolleyEntity.getNumber();
                        TrolleyActivity.this.goodsTrolleyEntity = goodsTrolleyEntity;
                        delposition = i;
                    }
                }
                // The button text picks the mode: in delete mode a confirmation dialog sends every
                // checked id in one DeleteCartTask.
                if (accountsBtn.getText().toString().equals(getString(R.string.delete))) {
                    final DialogInterface.OnClickListener ListenerYes = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isOrderSubmitSuccess = "";
                            new DeleteCartTask().execute(idbuff);
                            showProgressDialog(R.string.loading);
                        }
                    };
                    new AlertDialog.Builder(TrolleyActivity.this).setTitle("亲，您确定删除吗").setPositiveButton("确定", ListenerYes).setNegativeButton("取消", null).show();
                } else {
                    // An empty quantity string, or a quantity of zero or less below, stops
                    // checkout with a dialog whose button only closes it.
                    if (indexNum == null || indexNum.isEmpty() || "".equals(indexNum)) {
                        final DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };
                        final AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this).setMessage(
                                "商品数量不能为空").setPositiveButton("确定", indexLisner);
                        iAlertDialog.show();
                    } else if (Integer.parseInt(indexNum) <= 0) {
                        final DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };
                        final AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this).setMessage(
                                "商品数量不能为零或小于零").setPositiveButton("确定", indexLisner);
                        iAlertDialog.show();
                    } else {

                        // Checks run in order: minimum quantity, purchase limit, zero stock, ended
                        // special price, ended promotion, stock, upper bound 99999, then a
                        // non-zero total; the first failing check stops submission.
                        int limit = goodsTrolleyEntity.getMinimum();

                        if (Integer.parseInt(indexNum) < limit) {
                            // Messages are sent to the application handler with what 0 and the
                            // text as obj, then checkout returns.
                            App.getInstance().handler.obtainMessage(0, goodsTrolleyEntity.getProducts_name() + "起购量为" + limit).sendToTarget();
                            return;
                        }

                        String isXg = goodsTrolleyEntity.getIs_xg();
                        if (!TextUtils.isEmpty(isXg) && isXg.equals("1")) {
                            // Only a line flagged "1" is held to its xgnum here, e.g. quantity 6
                            // against xgnum 5 stops checkout.
                            if (Integer.parseInt(indexNum) > Integer.parseInt(goodsTrolleyEntity.getXg_num())) {
                                App.getInstance().handler.obtainMessage(0, goodsTrolleyEntity.getProducts_name() + "限购量为" + goodsTrolleyEntity.getXg_num()).sendToTarget();
                                return;
                            }
                        }

                        // Zero stock shows a dialog whose confirm button calls the adapter's
                        // operation listener with Viewindex and delposition.
                        if (Integer.parseInt(goodsTrolleyEntity.getStore_nums()) == 0) {
                            DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    adapter.onGoodsTrolleyOperationListener.delete(Viewindex, delposition);
                                }
                            };
                            AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this)
                                    .setMessage(goodsTrolleyEntity.getProducts_name() + "该商品暂时没货," + "————是否删除？？？").setPositiveButton("确定",
                                            indexLisner);
                            iAlertDialog.show();
                            return;
                        }

                        String zis_special_price = goodsTrolleyEntity.getZis_special_price();
                        // Type "1" compares the current time with the special-price end date; once
                        // past it, the same delete dialog is offered.
                        if (zis_special_price.equals("1")) {
                            String d = DateUtils.nowString();
                            String enddate = goodsTrolleyEntity.getZend_date();//特价结束时间
                            long end = DateUtils.toMillis(enddate);//转换时间
                            long begin = DateUtils.toMillis(d);//当前系统时间
                            if (begin > end) {//超过特价时间
                                DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        adapter.onGoodsTrolleyOperationListener.delete(Viewindex, delposition);
                                    }
                                };
                                AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this)
                                        .setMessage(goodsTrolleyEntity.getProducts_name() + "该商品特价活动已结束," + "————是否删除？？？").setPositiveButton("确定",
                                                indexLisner);
                                iAlertDialog.show();
                                return;
                            }
                        }

                        // Type "2" runs the same end-date comparison for a promotion.
                        if (zis_special_price.equals("2")) {
                            String d = DateUtils.nowString();
                            String enddate = goodsTrolleyEntity.getZend_date();//促销结束时间
                            long end = DateUtils.toMillis(enddate);//转换时间
                            long begin = DateUtils.toMillis(d);//当前系统时间
                            if (begin > end) {//超过促销时间
                                DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        adapter.onGoodsTrolleyOperationListener.delete(Viewindex, delposition);
                                    }
                                };
                                AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this)
                                        .setMessage(goodsTrolleyEntity.getProducts_name() + "该商品促销活动已结束," + "————是否删除？？？").setPositiveButton("确定",
                                                indexLisner);
                                iAlertDialog.show();
                                return;
                            }
                        }

                        // A quantity above stock shows the available stock and asks for a new
                        // quantity.
                        if (Integer.parseInt(indexNum) > Integer.parseInt(goodsTrolleyEntity.getStore_nums())) {

                            final DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            };

                            final AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this).setMessage(
                                    goodsTrolleyEntity.getProducts_name() + "商品库存不足" + goodsTrolleyEntity.getStore_nums() + ",请重新输入").setPositiveButton("确定", indexLisner);
                            iAlertDialog.show();
                        } else if (Integer.parseInt(indexNum) > 99999) {
                            final DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            };
                            final AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this).setMessage(
                                    "您输入的数目过大，请重新输入").setPositiveButton("确定", indexLisner);
                            iAlertDialog.show();

                        } else {
                            // totalprice is the formatted text of total_priceTv, so an empty or
                            // zero display blocks submission with a price error dialog.
                            if (totalprice.isEmpty() || "".equals(totalprice) || Double.parseDouble(totalprice) == 0) {
                                final DialogInterface.OnClickListener indexLisner = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                };
                                final AlertDialog.Builder iAlertDialog = new AlertDialog.Builder(TrolleyActivity.this).setMessage(
                                        "价格错误").setPositiveButton("确定", indexLisner);
                                iAlertDialog.show();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(TrolleyActivity.this, SubmitActivity.class);//跳到订单确认界面
                                intent.putExtra("totalprice", totalprice);
                                intent.putExtra("istrolley", "istrolleytrue");

                                // The vendor comes from the block's first line, and all checked
                                // lines are wrapped as a single seller group for that vendor.
                                GoodsTrolleyEntity entity1 = adapter.getList().get(0);
                                String vendor_id = entity1.getVendor_id();
                                intent.putExtra("goodsTrolleyEntities", asSellerGroup(goodsTrolleyEntities, vendor_id));
                                intent.putExtra("vendor_id", vendor_id);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        addlinearLayout.addView(itemView, position);
    }

    /** The submit screen (SubmitActivity) reads the goods as the cart's groups of one seller each. */
    private static ArrayList<TrolleyV2Entity> asSellerGroup(List<GoodsTrolleyEntity> goods, String vendorId) {
        TrolleyV2Entity group = new TrolleyV2Entity();
        group.SellerID = vendorId;
        group.Goods = new ArrayList<>();
        for (GoodsTrolleyEntity g : goods) {
            ProductCartInfoEntity item = new ProductCartInfoEntity();
            item.ID = Long.parseLong(g.getId());
            item.ProductID = Integer.parseInt(g.getProducts_id());
            item.GoodsID = g.getGoods_id();
            item.Name = g.getProducts_name();
            item.IMG = g.getImgUrl();
            item.SellPrice = Double.parseDouble(g.getCost_price());
            item.Number = Integer.parseInt(g.getNumber());
            item.StoreNums = Integer.parseInt(g.getStore_nums());
            group.Goods.add(item);
        }
        // Returns a mutable ArrayList copy of the one-element list, matching the declared return
        // type.
        return new ArrayList<>(Collections.singletonList(group));
    }

    //获取免运费政策
    private void getUpdateTaskInfo() {
        try {

            JSONObject object = new JSONObject();
            object.put("addressAction", "get_freightpolicy");
            object.put("clientid", AppPreferences.getInstance().getPreferences().getString("cloudId", "0"));

            AsyncHttpUtils.post(object.toString(), ApiConstants.ADDRESS_SERVICE_NAME,
                    ApiConstants.ADDRESS_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int arg0, String arg1, Throwable arg2) {

                            try {
                                hideProgressDialog();
                                if (arg1 == null) {
                                    showToast(R.string.dataerr);
                                } else {
                                    JSONObject object1 = new JSONObject(arg1);
                                    if (object1.getString("Code").equals("0000")) {
                                        JSONObject object2 = new JSONObject(object1.getString("Data"));
                                        topAmount = Double.parseDouble(object2.getString("amount"));
                                        topGoodsnum = Integer.parseInt(object2.getString("goodsnum"));
                                        topDesc = object2.getString("desc");
                                    } else {
                                        showToast(object1.getString("Message"));
                                    }
                                }
                                // The cart is loaded only when the callback gets here without an
                                // exception, so a response that fails to parse leaves the cart
                                // unloaded.
                                new LoadCartTask().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the delete request in the background with a List of cart id strings as its first
     * parameter and hands the raw response to getUndercarriageTask on the main thread.
     */
    public class DeleteCartTask extends
            AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            return deleteCart(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteResult(result);
        }

        protected String deleteCart(Object... params) {

            String _result = null;
            try {
                boolean wifiConnected = SystemUtil.isWifiConnected();
                boolean mobileConnected = SystemUtil.isMobileConnected();
                // With neither Wi-Fi nor mobile data the request is skipped and null is returned.
                if (wifiConnected || mobileConnected) {
                    String url = ApiConstants.ORDER_SERVICE_URL;
                    JSONObject obj = new JSONObject();
                    obj.put("orderAction", "delcart_info");
                    JSONArray array = new JSONArray();
                    // params[0] must be a List of String ids; they are sent as a JSON array under
                    // "id", and a cast failure ends in the catch with a null result.
                    for (String id : (List<String>) params[0]) {
                        array.put(id);
                    }
                    obj.put("id", array);
                    String requuesString = obj.toString();
                    RemoteRequest mRemoteRequest = new RemoteRequest();
                    _result = mRemoteRequest.post(requuesString, ApiConstants.ORDER_SERVICE_NAME, url);
                } else {
                    showToast("亲，没网络哦");
                    return null;
                }
                return _result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _result;
        }

        protected void onDeleteResult(String result) {
            getUndercarriageTask(result);
        }
    }

    /**
     * Posts getcart_info with no other fields in the background and passes the response, or null
     * when offline or failing, to getRequestData.
     */
    public class LoadCartTask extends AsyncTask<Integer, Object, String> {

        @Override
        protected String doInBackground(Integer... params) {
            return fetchCart(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCartResult(result);
        }

        protected String fetchCart(Integer... params) {
            String _result = null;
            String requuesString = null;
            try {
                boolean wifiConnected = SystemUtil.isWifiConnected();
                boolean mobileConnected = SystemUtil.isMobileConnected();
                if (wifiConnected || mobileConnected) {
                    String url = ApiConstants.ORDER_SERVICE_URL;
                    JSONObject obj = new JSONObject();
                    obj.put("orderAction", "getcart_info");
                    requuesString = obj.toString();
                    RemoteRequest mRemoteRequest = new RemoteRequest();
                    _result = mRemoteRequest.post(requuesString, ApiConstants.ORDER_SERVICE_NAME, url);
                } else {
                    showToast("亲，没网络哦");
                    return null;
                }
                return _result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return _result;
        }

        protected void onCartResult(String result) {
            getRequestData(result);
        }
    }

    /**
     * On the submit-finished action, reads the submitted seller groups from the extras, sets
     * isOrderSubmitSuccess, and sends one DeleteCartTask for each line id.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            if (action.equals(ACTION_ISDEL_ORDER_SUBMIT_FINISH)) {
                ArrayList<TrolleyV2Entity> goodsTrolleyEntities = new ArrayList<TrolleyV2Entity>();
                goodsTrolleyEntities = (ArrayList<TrolleyV2Entity>) intent.getExtras().getSerializable("goodsTrolleyEntities");
                // Each line is deleted by its own task, so an order of three lines runs
                // getUndercarriageTask three times, each reloading the cart or showing the empty
                // view.
                if (goodsTrolleyEntities.size() != 0) {
                    isOrderSubmitSuccess = "istrolleytrue";
                    for (TrolleyV2Entity group : goodsTrolleyEntities) {
                        for (ProductCartInfoEntity goodsTrolleyEntity : group.Goods) {
                            new TrolleyActivity.DeleteCartTask().execute(Collections.singletonList(String.valueOf(goodsTrolleyEntity.ID)));
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
