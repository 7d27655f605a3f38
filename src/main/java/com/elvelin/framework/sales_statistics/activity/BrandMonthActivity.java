/*
 * Shows sales statistics for one brand across a range of months. It reads the months, the brand id
 * and the brand name from the launching Intent, shows the name and range in a header, posts a
 * request, and fills the list through BrandMonthListAdapter. Tapping a row opens
 * BrandSortMonthActivity for that row's month and brand.
 */
package com.elvelin.framework.sales_statistics.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.sales_statistics.adapter.BrandMonthListAdapter;
import com.elvelin.framework.sales_statistics.entity.BrandInfoEntty;
import com.elvelin.framework.sales_statistics.response.BrandInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandMonthActivity extends SuperActivity implements BrandMonthListAdapter.BrandMonthOnListener {

    @BindView(R.id.brand_name)
    TextView brandNameText;
    @BindView(R.id.filter_month)
    TextView filterMonthText;

    @BindView(R.id.recycle_view)
    RecyclerView mainRecycleView;

    /**
     * Last list received with code "0000"; stays null until then and is left unchanged when a
     * request fails.
     */
    private List<BrandInfoEntty> dataSource;

    private BrandMonthListAdapter adpater;

    /**
     * These defaults are replaced in initData by getStringExtra, which returns null when the
     * Intent lacks the extra.
     */
    private String monthStr = "";
    private String brandId = "";
    private String brandName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_month);
        ButterKnife.bind(this);
        initData();
        createUI();
        getDataFromNet();
    }

    /*
    重载获取数据参数
     */
    private void initData() {
        monthStr = this.getIntent().getStringExtra("MonthStr");
        brandId = this.getIntent().getStringExtra("BrandId");
        brandName = this.getIntent().getStringExtra("BrandName");
    }

    private void createUI() {
        brandNameText.setText(brandName);
        // monthStr is a comma-separated list, and only its first and last items are shown. For
        // example, "A,B,C" displays "A 至 C", while "A" alone displays "A".
        String[] moArray = monthStr.split(",");
        if (moArray != null) {
            String startMonth = moArray[0];
            String endMonth = moArray[moArray.length - 1];
            if (startMonth.equals(endMonth)) {
                filterMonthText.setText(startMonth);
            } else {
                filterMonthText.setText(startMonth + " 至 " + endMonth);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(linearLayoutManager);
        // The activity implements BrandMonthOnListener and is passed to the adapter as both
        // arguments.
        adpater = new BrandMonthListAdapter(this, this);
        mainRecycleView.setAdapter(adpater);
    }

    /**
     * Sends monthStr and brandId as ACTION_BRAND_MONTH to SALES_STATISTICS_URL, with a progress
     * dialog that the response handler hides.
     */
    public void getDataFromNet() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("monthStr", monthStr);
            obj.put("brandId", brandId);
            this.showProgressDialog(R.string.loading);

            AsyncHttpUtils.post(obj.toString(), ApiConstants.ACTION_BRAND_MONTH, ApiConstants.SALES_STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String res, Throwable error) {
                    try {
                        handleResponse(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String res) throws JSONException {
                    // The dialog is hidden first, so it closes even if later handling throws.
                    BrandMonthActivity.this.hideProgressDialog();
                    if (res == null) {
                        showToast(R.string.dataerr);
                    } else {
                        BrandInfoResponse entry = JsonUtils.fromJson(res, BrandInfoResponse.class);
                        // "0000" is treated as success. Any other code shows the server Message
                        // and keeps the previous dataSource.
                        if (entry.Code.equals("0000")) {
                            dataSource = entry.Data;
                        } else {
                            showToast(entry.Message);
                        }
                    }
                    // Runs on every path, so after a failure the list shows the previous data, or
                    // whatever the adapter does with null.
                    adpater.reloadData(dataSource);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    @Override
    public void cellSelect(BrandInfoEntty entry) {
        Intent intent = new Intent(this,BrandSortMonthActivity.class);
        intent.putExtra("Month",entry.month);
        intent.putExtra("BrandId",entry.brandId);
        intent.putExtra("BrandName",entry.brandName);
        startActivity(intent);
    }
}
