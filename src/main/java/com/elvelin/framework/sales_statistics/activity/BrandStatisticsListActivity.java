/*
 * Shows brand sales totals for a span of months and opens a per-brand detail screen when a row is
 * tapped. onCreate binds the views and builds the current month as a yyyyMM string. It fills the
 * begin text view with the month two before that and the end text view with the current month,
 * then fetches at once. Each fetch turns the two shown months into a comma-joined month list,
 * posts it, and hands the parsed list to the adapter while toggling the empty-state layout. The
 * month picker writes back through datePickerCallBack, with chooseMonthAction telling which end is
 * being edited, and the search button refetches with whatever months the text views hold.
 */
package com.elvelin.framework.sales_statistics.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.DatePickerDialog;
import com.elvelin.framework.sales_statistics.adapter.BrandStatisticsListadapter;
import com.elvelin.framework.sales_statistics.entity.BrandStatisticsEntity;
import com.elvelin.framework.sales_statistics.response.BrandStatisticsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌销量统计列表
 */

public class BrandStatisticsListActivity extends SuperActivity implements DatePickerDialog.DatePickerListener, BrandStatisticsListadapter.BrandStatisticsOnListener {
    /**
     * ButterKnife fills these five views in onCreate's bind call and they are null before it, so
     * createUI must run after binding.
     */
    @BindView(R.id.begin_month)
    TextView beginMonthText;
    @BindView(R.id.end_month)
    TextView endMonthText;
    @BindView(R.id.recycle_view)
    RecyclerView mainRecycleView;
    @BindView(R.id.default_layout)
    LinearLayout defaultLayout;
    @BindView(R.id.default_desc)
    TextView defaultDesc;

    /**
     * Built in createUI with this activity as its row listener, so a tapped row comes back to
     * selectBrand.
     */
    private BrandStatisticsListadapter adapter;

    /**
     * Replaced only by a 0000 response; a null body or another code keeps the previous list, which
     * is then handed to the adapter again.
     */
    private List<BrandStatisticsEntity> dataSource;

    /**
     * Stays 0 until a picker opens; with 0, datePickerCallBack still runs the later-than-now check
     * but changes neither end.
     */
    private int chooseMonthAction = 0; // 记录当前选择月份操作 1-选择起始月份，2-选择结束月份
    /**
     * yyyyMM with a zero-padded month, e.g. year 2023 month 3 gives "202303"; both the
     * later-than-now check and getBeforeMonths parse it as an int.
     */
    private String currentMonth = ""; //目前月
    /**
     * These are set only in datePickerCallBack and stay empty until a month is picked, even though
     * the text views start with default months. The begin-month check compares against endMonth;
     * the end-month check compares against the begin month shown.
     */
    private String beginMonth = "";
    private String endMonth = "";

    /**
     * Holds the month list sent by the last fetch; selectBrand builds its own list instead of
     * reading this.
     */
    private String monthStr = ""; //用于获取品牌销量的字段

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_statistics_list);
        // Must come before createUI, which writes to the bound text views and the RecyclerView.
        ButterKnife.bind(this);

        // initData has to run before createUI, because both the end text and the default begin
        // month derive from currentMonth.
        initData();
        createUI();
        getDataFromNet();
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number used everywhere
        // else.
        int month = calendar.get(Calendar.MONTH) + 1;
        // This local shadows the monthStr field, so the field is left unchanged here.
        String monthStr = String.valueOf(month);
        // Padding keeps the string at six digits, so 202309 and 202310 also compare correctly as
        // integers.
        if (month < 10) {
            monthStr = "0" + String.valueOf(month);
        }
        currentMonth = String.valueOf(year) + monthStr;
    }

    private void createUI() {
        beginMonthText.setText(getBeforeMonths());
        endMonthText.setText(currentMonth);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(manager);
        adapter = new BrandStatisticsListadapter(this, this);
        mainRecycleView.setAdapter(adapter);

        defaultDesc.setText("没有销量数据～～");
    }

    public void getDataFromNet() {
        try {
            // Rebuilt from the text views on every call and stored in the field, so a search
            // always sends the months shown at that moment.
            monthStr = getAllMonth();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("monthStr", monthStr);
            // This screen always sends an empty brandId.
            jsonObject.put("brandId", "");

            showProgressDialog(R.string.loading);
            AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.brandStatisticsAction, ApiConstants.brandStatisticsUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        // Any exception while parsing, such as malformed JSON, is only printed;
                        // hideProgressDialog runs first inside parseResponse, so the dialog still
                        // closes.
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String s) throws JSONException {
                    hideProgressDialog();
                    if (s == null) {
                        showToast(R.string.dataerr);
                    } else {
                        BrandStatisticsResponse response = JsonUtils.fromJson(s, BrandStatisticsResponse.class);
                        // Only the code "0000" replaces the list; otherwise the server's Message
                        // is toasted and the earlier list stays.
                        if (response.Code.equals("0000")) {
                            dataSource = response.Data;
                        } else {
                            showToast(response.Message);
                        }
                    }

                    // The empty-state layout covers both a null list and an empty one, so it also
                    // shows when the first fetch returns nothing usable.
                    if (dataSource == null || dataSource.size() == 0) {
                        defaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                    }
                    // The adapter accepts null and then reports zero rows.
                    adapter.reloadData(dataSource);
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

    @OnClick(R.id.begin_month)
    void chooseBeginMonth() {
        // Set before the dialog opens so datePickerCallBack knows which end this pick is for; both
        // pickers use the same dialog type and tag.
        chooseMonthAction = 1;
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, "MONTH");
        dialog.show(getFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    @OnClick(R.id.end_month)
    void chooseEndMonth() {
        chooseMonthAction = 2;
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, "MONTH");
        dialog.show(getFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    @OnClick(R.id.search)
    void search() {
        // Checks the shown text rather than the beginMonth and endMonth fields, since those stay
        // empty until a month is picked.
        if (TextUtils.isEmpty(beginMonthText.getText().toString())) {
            ToastUtils.show("请选择开始月份");
            return;
        }
        if (TextUtils.isEmpty(endMonthText.getText().toString())) {
            ToastUtils.show("请选择结束月份");
            return;
        }
        getDataFromNet();
    }

    @Override
    public void datePickerCallBack(int year, int month, int day) {
        // Builds the pick as yyyyMM the same way initData does, taking month as 1-based: year 2023
        // month 7 gives 202307.
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + String.valueOf(month);
        }
        String chooseMonth = String.valueOf(year) + monthStr;
        // Comparing yyyyMM as integers orders by year and then month, e.g. 202312 < 202401, so any
        // month after the current one is rejected before either end changes.
        if (Integer.parseInt(currentMonth) < Integer.parseInt(chooseMonth)) {
            ToastUtils.show("所选月份不能晚于当前月份");
            return;
        }
        if (chooseMonthAction == 1) {
            if (!TextUtils.isEmpty(endMonth)) {
                // A begin of 202305 against an endMonth of 202304 is rejected; equal months pass.
                if (Integer.parseInt(chooseMonth) > Integer.parseInt(endMonth)) {
                    ToastUtils.show("开始时间不能晚于结束时间");
                    return;
                }
            }
            beginMonth = chooseMonth;
            beginMonthText.setText(beginMonth);
        } else if (chooseMonthAction == 2) {
            String shownBeginMonth = beginMonthText.getText().toString();
            if (!TextUtils.isEmpty(shownBeginMonth)) {
                // Equal months pass here too, giving a one-month range that getAllMonth sends as
                // that single month.
                if (Integer.parseInt(chooseMonth) < Integer.parseInt(shownBeginMonth)) {
                    ToastUtils.show("结束时间不能早于开始时间");
                    return;
                }
            }
            endMonth = chooseMonth;
            endMonthText.setText(endMonth);
        }
    }

    /**
     * 包含当前月在内的三个月区间的起始月份（当前月往前推两个月）
     */
    private String getBeforeMonths() {
        // Splits yyyyMM arithmetically: 202401 / 100 gives 2024, and 202401 - 202400 gives month
        // 1.
        int pmonth = Integer.parseInt(currentMonth);
        int beforeYear = pmonth / 100;
        int beforeMonth = pmonth - beforeYear * 100;
        // Only January and February wrap into the previous year: month 1 becomes 11 and month 2
        // becomes 12, while month 3 goes through the else branch to 1. So 202402 yields 202312 and
        // 202405 yields 202403.
        if (beforeMonth - 3 < 0) {
            beforeYear = beforeYear - 1;
            beforeMonth = 10 + beforeMonth;
        } else {
            beforeMonth = beforeMonth - 2;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf(beforeYear));
        // Padding keeps six digits so getAllMonth and the picker checks can parse the value back
        // as yyyyMM.
        if (beforeMonth < 10) {
            buffer.append("0");
        }
        buffer.append(String.valueOf(beforeMonth));
        return buffer.toString();
    }

    /**
     * 将起始月份到结束月份的所有月份用逗号拼接成接口字段monthStr
     */
    private String getAllMonth() {
        String beginMonthStr = beginMonthText.getText().toString();
        String endMonthStr = endMonthText.getText().toString();
        // If either month is missing, the fetch sends an empty monthStr.
        if (TextUtils.isEmpty(beginMonthStr) || TextUtils.isEmpty(endMonthStr)) {
            return "";
        } else {
            if (beginMonthStr.equals(endMonthStr)) {  //起始和结束月份相等，只需传其中的一个月份就可以了
                return beginMonthStr;
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(beginMonthStr);
                int beginMonth = Integer.parseInt(beginMonthStr);
                int endMonth = Integer.parseInt(endMonthStr);

                int temp = beginMonth;
                // Walks one month at a time from begin and appends each step, stopping once the
                // end month has been appended. For example, 202311 to 202402 yields
                // "202311,202312,202401,202402". If begin is after end, the loop never runs and
                // only begin is returned.
                while (temp < endMonth) {
                    int registerYear = temp / 100;
                    int registerMonth = temp - registerYear * 100;

                    String monthString;
                    // Month 12 rolls over to month 1 of the next year, which is how the walk
                    // crosses a year boundary.
                    if (registerMonth < 12) {
                        registerMonth = registerMonth + 1;
                    } else {
                        registerMonth = 1;
                        registerYear = registerYear + 1;
                    }
                    if (registerMonth < 10) {
                        monthString = "0" + String.valueOf(registerMonth);
                    } else {
                        monthString = String.valueOf(registerMonth);
                    }
                    // Rebuilds the int from the padded string so the next pass can split it again.
                    temp = Integer.parseInt(String.valueOf(registerYear) + monthString);
                    stringBuffer.append("," + temp);
                }
                return stringBuffer.toString();
            }
        }
    }

    @Override
    public void selectBrand(BrandStatisticsEntity entity) {
        Intent intent = new Intent(this, BrandMonthActivity.class);
        // The month list is recomputed from the text views rather than taken from monthStr, so the
        // detail screen gets the months shown now.
        intent.putExtra("MonthStr", getAllMonth());
        intent.putExtra("BrandId", entity.brandId);
        intent.putExtra("BrandName", entity.brandName);
        startActivity(intent);
    }
}
