/*
 * Shows sales statistics for one brand in a single month. It reads the month, the brand id and the
 * brand name from the launching Intent, in the form BrandMonthActivity sends from cellSelect. It
 * then shows them in a header, posts a request, and fills the list through BrandSortAdapter. Rows
 * are not tappable here, and the close button finishes the activity.
 */
package com.elvelin.framework.sales_statistics.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.sales_statistics.adapter.BrandSortAdapter;
import com.elvelin.framework.sales_statistics.entity.BrandInfoEntty;
import com.elvelin.framework.sales_statistics.response.BrandInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandSortMonthActivity extends SuperActivity {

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

    private BrandSortAdapter adpater;

    /**
     * These defaults are replaced in initData by getStringExtra, which returns null when the
     * Intent lacks the extra.
     */
    private String month = "";
    private String brandId = "";
    private String brandName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_sort_month);
        ButterKnife.bind(this);
        initData();
        createUI();
        getDataFromNet();
    }

    /*
    重载获取数据参数
     */
    private void initData() {
        // The keys "Month", "BrandId" and "BrandName" match the ones BrandMonthActivity.cellSelect
        // puts.
        month = this.getIntent().getStringExtra("Month");
        brandId = this.getIntent().getStringExtra("BrandId");
        brandName = this.getIntent().getStringExtra("BrandName");
    }

    private void createUI() {
        brandNameText.setText(brandName);
        // A single month is shown as it is, with no range splitting.
        filterMonthText.setText(month);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(linearLayoutManager);
        adpater = new BrandSortAdapter(this);
        mainRecycleView.setAdapter(adpater);
    }

    /**
     * Sends month and brandId as ACTION_BRAND_SORT_MONTH to SALES_STATISTICS_URL, with a progress
     * dialog that the response handler hides.
     */
    public void getDataFromNet() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("month", month);
            obj.put("brandId", brandId);
            this.showProgressDialog(R.string.loading);

            AsyncHttpUtils.post(obj.toString(), ApiConstants.ACTION_BRAND_SORT_MONTH, ApiConstants.SALES_STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String res, Throwable error) {
                    // Any exception thrown while handling the response is caught and printed here.
                    try {
                        handleResponse(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String res) throws JSONException {
                    // The dialog is hidden first, so it closes even if later handling throws.
                    BrandSortMonthActivity.this.hideProgressDialog();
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
}
