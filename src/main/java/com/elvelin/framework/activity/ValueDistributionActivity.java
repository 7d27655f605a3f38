/*
 * Lets the user assign part of an organisation's available funds to a chosen brand and an optional
 * type. All screen state lives in one ValueDistributionData object held in the data field. That
 * object is built from the launch intent, saved to and restored from the instance-state Bundle,
 * and changed by the text watcher, the pick dialogs and the network callbacks, with updateView
 * copying it onto the views after each change. Brand and type lists are fetched lazily: a click
 * with nothing cached sends a request, and the callback stores the list and calls the same click
 * handler again, which then opens the dialog. confirm checks the state, posts it, and closes the
 * screen once the server reports success.
 */
package com.elvelin.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.HashMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.AmountAvailableRes;
import com.elvelin.framework.activity.response.BrandsRes;
import com.elvelin.framework.activity.response.SortsRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.APair;
import com.elvelin.framework.cloud_sign.ListDialog;
import config.ApiConstants;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueDistributionActivity extends SuperActivity {

    @BindView(R.id.busi_org_name)
    TextView busi_org_name;
    @BindView(R.id.tv)
    TextView labelForAvailable;
    @BindView(R.id.available)
    TextView available;
    @BindView(R.id.brandView)
    View brandView;
    @BindView(R.id.brand)
    TextView brand;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.confirm)
    View confirm;

    /**
     * The four extra keys must match those createData reads; an extra left out here comes back
     * from getStringExtra as null and becomes a null field of the screen state.
     */
    public static void start(Context context, String org_id, String org_name, String valueType, String valueName) {
        context.startActivity(new Intent(context, ValueDistributionActivity.class)
                .putExtra("busiOrgId", org_id)
                .putExtra("busiOrgName", org_name)
                .putExtra("valueType", valueType)
                .putExtra("valueName", valueName)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTrans(false);
        setContentView(R.layout.ui_value_distribution);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout; every view field is null before this call.
        ButterKnife.bind(this);

        // initView only registers a listener, so it can run before data exists; the listener
        // ignores text until data is set.
        initView();

        // A restored state skips initData, so the saved available amount is shown again. It is
        // requested again only when it had not arrived before the screen was recreated.
        ValueDistributionData data = savedInstanceState == null ? null :
                (ValueDistributionData) savedInstanceState.getSerializable("data");

        if (data == null) {
            initData();
        } else {
            update(data);
            if (data.valueAvailable == null) {
                getAmountAvailable();
            }
        }
    }

    private void initView() {
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by updateView also passes through here and writes the same string back,
                // so the field and data.valueToBeDistributed stay equal.
                if (data == null) {
                    return;
                }

                data.valueToBeDistributed = s.toString();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole state goes into the Bundle under the key onCreate reads back, including the
        // cached brand and type lists and the current selections; this relies on
        // ValueDistributionData being Serializable.
        outState.putSerializable("data", data);
    }

    /**
     * The intent values appear at once, and the available amount is filled in when its request
     * returns.
     */
    private void initData() {
        update(createData());

        getAmountAvailable();
    }

    /**
     * Asks the finance service for the amount this organisation can still distribute for this
     * value type, and stores it in data.valueAvailable.
     */
    private void getAmountAvailable() {
        if (data == null) {
            return;
        }

        try {
            JSONObject pa = new JSONObject();
            pa.put("BusiOrgId", data.busiOrgId);
            pa.put("mt", data.valueType);
            AsyncHttpUtils.request(pa.toString(), "GetAllowFinance", ApiConstants.FINANCE_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    AmountAvailableRes res = JsonUtils.fromJson(content, AmountAvailableRes.class);
                    if (res == null) {
                        ToastUtils.show("获取可用资产异常");
                        return;
                    }

                    // A failure at any layer, or a missing AllowFinance, leaves 0.00, which
                    // confirm later rejects with its no-available-amount message; for example, a
                    // reply whose outer call succeeds but whose Data reports failure still shows
                    // 0.00. Only an unparseable reply leaves valueAvailable unchanged, which on a
                    // fresh screen means null.
                    String amount = "0.00";
                    if (res.isSuccess() && res.Data != null && res.Data.isSuccess() && res.Data.AllowFinance != null) {
                        amount = StringUtils.valueOrDefault(res.Data.AllowFinance.Money, "0.00");
                    }

                    data.valueAvailable = amount;
                    updateView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single shared screen state. It is null only until onCreate calls update, which is why
     * every handler and callback checks it first.
     */
    ValueDistributionData data;

    /**
     * valueAvailable, the brand list and both selections start as null, and brandsTypes starts as
     * an empty map.
     */
    private ValueDistributionData createData() {
        return new ValueDistributionData(
                getIntent().getStringExtra("busiOrgId"),
                getIntent().getStringExtra("busiOrgName"),
                getIntent().getStringExtra("valueType"),
                getIntent().getStringExtra("valueName")
        );
    }

    private ValueDistributionData createExampleData() {
        ValueDistributionData data = new ValueDistributionData("123", "测试小商户名称", "123", "专款");
        data.valueAvailable = "123456.00";
        data.brands = new ArrayList<>();
        data.brands.add(new APair("1", "品牌1"));
        data.brands.add(new APair("2", "品牌2"));
        data.brands.add(new APair("3", "品牌3"));
        data.selectedBrand = data.brands.get(1);

        for (APair i : data.brands) {
            List<APair<String, String>> types = new ArrayList<>();
            types.add(new APair("a", i.second + "型号1"));
            types.add(new APair("b", i.second + "型号2"));
            types.add(new APair("c", i.second + "型号3"));
            data.brandsTypes.put((String) i.first, types);
        }
        data.selectedType = data.getTypesOfBrand().get(2);

        data.valueToBeDistributed = "12345.00";
        return data;
    }

    /**
     * Replaces the whole state rather than merging into it, then redraws.
     */
    private void update(ValueDistributionData data) {
        this.data = data;

        updateView();
    }

    /**
     * Only sets view text from data, so it can be called repeatedly; each callback that changes
     * data ends with it.
     */
    private void updateView() {
        if (data == null) {
            return;
        }

        labelForAvailable.setText(StringUtils.builder().append("可用")
                .appendOrDefault(data.valueName, "金额").append(":").build());
        busi_org_name.setText(data.busiOrgName);
        available.setText(MoneyFormat.format(data.valueAvailable));

        // A null selection clears the view text. For example, after a new brand is picked the type
        // view goes blank because selectedType was reset.
        brand.setText(data.selectedBrand == null ? null : data.selectedBrand.second);
        type.setText(data.selectedType == null ? null : data.selectedType.second);

        // Only a non-empty amount is pushed into the field, for example after a restore; setText
        // runs the text watcher, which stores the same string again.
        if (data.isValueToBeDistributedAvailable()) {
            amount.setText(data.valueToBeDistributed);
        }
    }

    /**
     * Opens the brand list once it is cached; otherwise fetches it, and getBrands calls this
     * method again on success. Picking a brand clears selectedType because types are cached per
     * brand code and the old type belongs to the previous brand.
     */
    @OnClick(R.id.brandView)
    public void brandView() {
        if (data == null) {
            return;
        }

        if (data.brands != null) {
            ListDialog.create("选择品牌", new ArrayList<ListDialog.IdName>(data.brands), false, new ListDialog.AListener() {
                @Override
                public void onItemClick(ListDialog.IdName item) {
                    data.selectedBrand = (APair<String, String>) item;
                    data.selectedType = null;

                    updateView();
                }
            }).show(getSupportFragmentManager(), ListDialog.class.getSimpleName() + "选择品牌");
        } else {
            getBrands();
        }
    }

    /**
     * Requests every brand with an empty JSON body.
     */
    private void getBrands() {
        if (data == null) {
            return;
        }

        try {
            JSONObject pa = new JSONObject();
            AsyncHttpUtils.request(pa.toString(), "GetBrandList", ApiConstants.BRAND_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    BrandsRes res = JsonUtils.fromJson(content, BrandsRes.class);
                    if (res == null) {
                        ToastUtils.show("获取品牌数据异常");
                        return;
                    }
                    if (res.isSuccess() == false) {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    if (res.Data == null) {
                        ToastUtils.show("获取品牌数据出错");
                        return;
                    }
                    if (res.Data.isSuccess() == false) {
                        ToastUtils.show(res.Data.msg);
                        return;
                    }

                    // Each brand becomes a pair of code and name, and the code later keys
                    // brandsTypes. If a successful reply has a null brandList, data.brands stays
                    // null, no dialog opens, and the next click asks again.
                    if (res.Data.brandList != null) {
                        data.brands = new ArrayList<>();
                        for (BrandsRes.BrandItem i : res.Data.brandList) {
                            data.brands.add(new APair(i.Brand, i.BrandName));
                        }

                        // On re-entry, brandView finds data.brands set and shows the dialog.
                        brandView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types require a chosen brand. The list for the current brand comes from the brandsTypes
     * cache, and a miss fetches it, after which the callback calls this method again.
     */
    @OnClick(R.id.type_tab)
    public void typeTab() {
        if (data == null) {
            return;
        }

        if (data.selectedBrand != null) {
            List<APair<String, String>> types = data.getTypesOfBrand();
            if (types != null) {
                ListDialog.create("选择型号", new ArrayList<ListDialog.IdName>(types), false, new ListDialog.AListener() {
                    @Override
                    public void onItemClick(ListDialog.IdName item) {
                        data.selectedType = (APair<String, String>) item;
                        updateView();
                    }
                }).show(getSupportFragmentManager(), ListDialog.class.getSimpleName() + "选择型号");
            } else {
                getTypesOfBrand();
            }
        } else {
            ToastUtils.show("请先选择品牌");
        }
    }

    private void getTypesOfBrand() {
        if (data == null || data.selectedBrand == null) {
            return;
        }

        try {
            // The code is captured before the request because data.selectedBrand may point to
            // another brand by the time the reply arrives.
            final String brandCode = data.selectedBrand.first;
            JSONObject pa = new JSONObject();
            pa.put("Brand", data.selectedBrand.first);
            AsyncHttpUtils.request(pa.toString(), "GetSortList", ApiConstants.BRAND_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    SortsRes res = JsonUtils.fromJson(content, SortsRes.class);
                    if (res == null) {
                        ToastUtils.show("获取型号数据异常");
                        return;
                    }
                    if (res.isSuccess() == false) {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    if (res.Data == null) {
                        ToastUtils.show("获取型号数据出错");
                        return;
                    }
                    if (res.Data.isSuccess() == false) {
                        ToastUtils.show(res.Data.msg);
                        return;
                    }

                    // If SortList is null, nothing is cached, so the next tap on the type tab
                    // requests the list again.
                    if (res.Data.SortList != null) {
                        List<APair<String, String>> types = new ArrayList<>();
                        for (SortsRes.SortItem i : res.Data.SortList) {
                            types.add(new APair(i.Sort, i.SortName));
                        }

                        // The list is cached under the brand it was requested for.
                        data.brandsTypes.put(brandCode, types);

                        // If the brand was switched meanwhile, typeTab looks up the new brand and
                        // may send another request.
                        typeTab();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in this order: brand chosen, available amount above zero, amount entered, amount
     * above zero, amount not above available. The type is optional.
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        if (data == null) {
            return;
        }

        if (data.selectedBrand == null) {
            ToastUtils.show("请选择品牌");
            return;
        }

        // Amounts are compared as BigDecimal. For example, with 100.00 available, entering 150
        // fails the last check, while entering 100 passes because an equal amount is allowed.
        BigDecimal avaliable = MoneyFormat.toBigDecimal(data.valueAvailable);
        if (avaliable.compareTo(BigDecimal.ZERO) <= 0) {
            ToastUtils.show("没有可用金额");
            return;
        }

        if (data.isValueToBeDistributedAvailable() == false) {
            ToastUtils.show("请填写分配金额");
            return;
        }

        BigDecimal toBeDistributed = MoneyFormat.toBigDecimal(data.valueToBeDistributed);
        if (toBeDistributed.compareTo(BigDecimal.ZERO) <= 0) {
            ToastUtils.show("分配金额必须大于0");
            return;
        }
        if (avaliable.compareTo(toBeDistributed) < 0) {
            ToastUtils.show("分配金额不能大于可用金额");
            return;
        }

        try {
            // The button stays disabled while the save is in flight, so further taps do nothing.
            // It is enabled again at the start of handleResponse, before any outcome is checked.
            confirm.setEnabled(false);

            JSONObject pa = new JSONObject();
            pa.put("BusiOrgId", data.busiOrgId);
            pa.put("Brand", data.selectedBrand.first);
            pa.put("BrandName", data.selectedBrand.second);
            // Without a type, both Sort fields are sent as empty strings instead of being left
            // out.
            pa.put("Sort", data.selectedType == null ? "" : data.selectedType.first);
            pa.put("SortName", data.selectedType == null ? "" : data.selectedType.second);
            // The amount is sent as the typed string, not in the BigDecimal form used for the
            // checks.
            pa.put("Money", data.valueToBeDistributed);
            AsyncHttpUtils.request(pa.toString(), "SaveSpecailFund", ApiConstants.FINANCE_SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    confirm.setEnabled(true);

                    CommonRes res = JsonUtils.fromJson(content, CommonRes.class);
                    if (res == null) {
                        ToastUtils.show("保存数据出现异常");
                        return;
                    }
                    if (res.isSuccess() == false) {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    if (res.Data == null) {
                        ToastUtils.show("保存数据出错");
                        return;
                    }
                    // The server message is shown whatever Data reports; only a successful Data
                    // closes the screen.
                    ToastUtils.show(res.Data.msg);

                    if (res.Data.isSuccess() == false) {
                        return;
                    }

                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    /**
     * Serializable so the whole state can pass through the instance-state Bundle. brandsTypes maps
     * a brand code, the first of a brand pair, to that brand's type list.
     */
    public static class ValueDistributionData implements Serializable {

        public String busiOrgId;
        public String busiOrgName;
        public String valueType;
        public String valueName;
        public String valueAvailable;
        public HashMap<String, List<APair<String, String>>> brandsTypes = new HashMap<>();

        /**
         * Null means the brands are not loaded yet, which brandView treats as the cue to fetch
         * them.
         */
        public List<APair<String, String>> brands;
        public APair<String, String> selectedBrand;
        public APair<String, String> selectedType;
        public String valueToBeDistributed;

        public ValueDistributionData(String busiOrgId, String busiOrgName, String valueType, String valueName) {
            this.busiOrgId = busiOrgId;
            this.busiOrgName = busiOrgName;
            this.valueType = valueType;
            this.valueName = valueName;
        }

        /**
         * Returns null both when no brand is chosen and when that brand's types are not cached.
         * typeTab checks the brand first, so there null means the list must be fetched.
         */
        public List<APair<String, String>> getTypesOfBrand() {
            return selectedBrand != null ? brandsTypes.get(selectedBrand.first) : null;
        }

        /**
         * Only emptiness is tested here; the numeric checks happen in confirm.
         */
        public boolean isValueToBeDistributedAvailable() {
            return StringUtils.isEmpty(valueToBeDistributed) == false;
        }
    }
}
