/*
 * Lets the user pick an address in four steps (province, city, area, street). Each step's list is
 * fetched from ApiConstants.ADDRESS_URL, with the parent choices as parameters. One RecyclerView
 * adapter shows one level at a time. Picking an entry calls back selectAddress, which stores it,
 * clears every deeper choice and label, and requests the next level. The header labels show the
 * picked names and reload their level's already fetched list, and confirm requires all four
 * choices before it hands them, with the reqCode argument, to the static listener.
 */
package com.elvelin.framework.common;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConstants;
import com.elvelin.framework.register.adapter.AddressInfoListAdapter;
import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.framework.register.response.AddressInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONObject;

public class AddressChooseDialog extends SuperDialogFragment implements AddressInfoListAdapter.AddressSelectListener {

    /**
     * Receives the four chosen entries once confirm passes; reqCode is the value given to
     * newInstance, so one caller can tell several dialogs apart.
     */
    public interface AddressChooseListener {
        public void locationCallBack(int reqCode, AddressInfoEntity provinceInfo, AddressInfoEntity cityInfo, AddressInfoEntity areaInfo,
                                     AddressInfoEntity streetInfo);
    }

    /**
     * The listener goes into a static field, so every instance shares it and the latest call wins;
     * only reqCode goes into the fragment arguments.
     */
    public static AddressChooseDialog newInstance(AddressChooseListener listener, int reqCode) {
        onListener = listener;
        Bundle args = new Bundle();
        args.putInt("reqCode", reqCode);
        AddressChooseDialog fragment = new AddressChooseDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recycle_view)
    RecyclerView mainRecycleView;
    @BindView(R.id.province_name)
    TextView provinceNameText;
    @BindView(R.id.city_name)
    TextView cityNameText;
    @BindView(R.id.area_name)
    TextView areaNameText;
    @BindView(R.id.street_name)
    TextView streetNameText;

    /**
     * Fetched lists per level, kept so the header labels can show them again without a new
     * request; a deeper list is reset to null whenever a shallower choice changes.
     */
    private List<AddressInfoEntity> provinceList, cityList, areaList, streetList;
    private AddressInfoListAdapter adapter;

    /**
     * Current choice per level; changing one level nulls every level below it.
     */
    private AddressInfoEntity selectProvinceInfo, selectCityInfo, selectAreaInfo, selectStreetInfo;

    private static AddressChooseListener onListener;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so the back key and outside touches do not dismiss it; only close and
        // confirm end the dialog.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.dialog_address_choose, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initData and createUI, which both use mainRecycleView.
        ButterKnife.bind(this, view);
        initData();
        createUI();
    }

    private void initData() {
        // Only the province level is loaded up front; each deeper level waits for a pick at the
        // level above.
        getProvince();
    }

    private void createUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mainRecycleView.setLayoutManager(layoutManager);
        // The dialog itself is passed as the adapter's select listener, so picks arrive in
        // selectAddress.
        adapter = new AddressInfoListAdapter(getContext(), this);
        mainRecycleView.setAdapter(adapter);
    }

    public void getProvince() {
        try {
            // The province request has an empty body; the deeper levels send a JSON object of the
            // parent codes.
            AsyncHttpUtils.request("", "GetProvinceData", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable exception) {
                    // An empty response does nothing: no message and no change to the list.
                    if (!TextUtils.isEmpty(response)) {
                        AddressInfoResponse res = JsonUtils.fromJson(response, AddressInfoResponse.class);
                        if (res == null) {
                            // Errors are posted as what-0 messages to the app-wide handler, with a
                            // string resource id as the payload when the JSON cannot be parsed.
                            App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                            return;
                        }
                        // Only Code "0000" counts as success; otherwise the server's Message is
                        // shown, or the generic data_error text when Message is empty.
                        if (TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
                            App.getInstance().handler.obtainMessage(0,
                                    TextUtils.isEmpty(res.Message) ? App.getInstance().getString(R.string.data_error) : res.Message).sendToTarget();
                            return;
                        }
                        provinceList = res.Data;
                        for (AddressInfoEntity entity : provinceList) {
                            // Each entity is stamped with its level, 0 for provinces, matching the
                            // level passed to reloadData.
                            entity.type = 0;
                        }
                        adapter.reloadData(provinceList, 0);
                        // Scrolls back to the top so a new list does not open at the previous
                        // list's scroll offset.
                        mainRecycleView.smoothScrollToPosition(0);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the body or starting the request is only printed, and
            // the list stays as it was.
            e.printStackTrace();
        }
    }

    public void getCity() {
        try {
            // Clears the chosen city, area and street and their lists before asking, so lower
            // levels from the old province cannot be shown or confirmed while the new cities load.
            selectCityInfo = null;
            selectAreaInfo = null;
            selectStreetInfo = null;
            cityList = null;
            areaList = null;
            streetList = null;
            JSONObject object = new JSONObject();
            // Reads the province that selectAddress has just stored, so selectAddress must set
            // selectProvinceInfo before calling this.
            object.put("Province", selectProvinceInfo.REGIO);
            // Captured for the check in the reply: if the user picks another province before this
            // reply arrives, province no longer equals selectProvinceInfo and the reply is
            // dropped. Example: pick A, then B; A's late city list is ignored and only B's is
            // shown.
            final AddressInfoEntity province = selectProvinceInfo;
            AsyncHttpUtils.request(object.toString(), "GetCityData", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable exception) {
                    if (province != selectProvinceInfo) {
                        return;
                    }
                    if (!TextUtils.isEmpty(response)) {
                        AddressInfoResponse res = JsonUtils.fromJson(response, AddressInfoResponse.class);
                        if (res == null) {
                            App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                            return;
                        }
                        if (TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
                            App.getInstance().handler.obtainMessage(0,
                                    TextUtils.isEmpty(res.Message) ? App.getInstance().getString(R.string.data_error) : res.Message).sendToTarget();
                            return;
                        }
                        cityList = res.Data;
                        for (AddressInfoEntity entity : cityList) {
                            entity.type = 1;
                        }
                        adapter.reloadData(cityList, 1);
                        mainRecycleView.smoothScrollToPosition(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getArea() {
        try {
            // Keeps the province and city, clearing only area and street before the request.
            selectAreaInfo = null;
            selectStreetInfo = null;
            areaList = null;
            streetList = null;
            JSONObject object = new JSONObject();
            object.put("Province", selectProvinceInfo.REGIO);
            object.put("City", selectCityInfo.CITY);
            // The same late-reply guard as getCity, keyed on the city: a reply for a city the user
            // has since replaced is ignored.
            final AddressInfoEntity city = selectCityInfo;
            AsyncHttpUtils.request(object.toString(), "GetAreaData", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable exception) {
                    if (city != selectCityInfo) {
                        return;
                    }
                    if (!TextUtils.isEmpty(response)) {
                        AddressInfoResponse res = JsonUtils.fromJson(response, AddressInfoResponse.class);
                        if (res == null) {
                            App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                            return;
                        }
                        if (TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
                            App.getInstance().handler.obtainMessage(0,
                                    TextUtils.isEmpty(res.Message) ? App.getInstance().getString(R.string.data_error) : res.Message).sendToTarget();
                            return;
                        }
                        areaList = res.Data;
                        for (AddressInfoEntity entity : areaList) {
                            entity.type = 2;
                        }
                        adapter.reloadData(areaList, 2);
                        mainRecycleView.smoothScrollToPosition(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStreet() {
        try {
            // Clears only the street level; province, city and area all go into the request body.
            selectStreetInfo = null;
            streetList = null;
            JSONObject object = new JSONObject();
            object.put("Province", selectProvinceInfo.REGIO);
            object.put("City", selectCityInfo.CITY);
            object.put("Area", selectAreaInfo.COUNTRY);
            final AddressInfoEntity area = selectAreaInfo;
            AsyncHttpUtils.request(object.toString(), "GetStreetData", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable exception) {
                    // Drops the reply if a different area has been picked since the request.
                    if (area != selectAreaInfo) {
                        return;
                    }
                    if (!TextUtils.isEmpty(response)) {
                        AddressInfoResponse res = JsonUtils.fromJson(response, AddressInfoResponse.class);
                        if (res == null) {
                            App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                            return;
                        }
                        if (TextUtils.isEmpty(res.Code) || !res.Code.equals("0000")) {
                            App.getInstance().handler.obtainMessage(0,
                                    TextUtils.isEmpty(res.Message) ? App.getInstance().getString(R.string.data_error) : res.Message).sendToTarget();
                            return;
                        }
                        streetList = res.Data;
                        for (AddressInfoEntity entity : streetList) {
                            // Level 3 is the last one; a pick at this level fills the street
                            // choice without a further request.
                            entity.type = 3;
                        }
                        adapter.reloadData(streetList, 3);
                        mainRecycleView.smoothScrollToPosition(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    void close() {
        dismiss();
    }

    @OnClick(R.id.province_name)
    void provinceClick() {
        // Shows the stored list again without refetching; selections stay unchanged until the user
        // picks an entry.
        adapter.reloadData(provinceList, 0);
        mainRecycleView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.city_name)
    void cityClick() {
        // cityList stays null until the current province's cities have arrived, and is reset
        // whenever the province changes.
        adapter.reloadData(cityList, 1);
        mainRecycleView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.area_name)
    void areaClick() {
        adapter.reloadData(areaList, 2);
        mainRecycleView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.street_name)
    void streetClick() {
        adapter.reloadData(streetList, 3);
        mainRecycleView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Checks the levels from the top down and stops at the first missing one, toasting a
        // prompt for that level; the dialog stays open.
        if (selectProvinceInfo == null) {
            ToastUtils.showToast("请选择省份");
            return;
        }

        if (selectCityInfo == null) {
            ToastUtils.showToast("请选择城市");
            return;
        }

        if (selectAreaInfo == null) {
            ToastUtils.showToast("请选择区/县");
            return;
        }

        if (selectStreetInfo == null) {
            ToastUtils.showToast("请选择街道");
            return;
        }

        // With no listener the choices are discarded, but the dialog still closes.
        if (onListener != null) {
            // reqCode comes back from the arguments written by newInstance.
            onListener.locationCallBack(getArguments().getInt("reqCode"), selectProvinceInfo, selectCityInfo, selectAreaInfo,
                    selectStreetInfo);
        }
        dismiss();
    }

    @Override
    public void selectAddress(AddressInfoEntity info, int type) {
        // type selects the level of the picked entry, from 0 for province to 3 for street; any
        // other value changes nothing.
        switch (type) {
            case 0:
                selectProvinceInfo = info;
                selectCityInfo = null;
                selectAreaInfo = null;
                selectStreetInfo = null;
                // Labels below the changed level are emptied along with their choices, so the
                // headers match the stored selection.
                provinceNameText.setText(selectProvinceInfo.REGIOTEXT);
                cityNameText.setText("");
                areaNameText.setText("");
                streetNameText.setText("");
                // Called after the new province is stored, because getCity reads it for its
                // request and for its late-reply check.
                getCity();
                break;
            case 1:
                selectCityInfo = info;
                selectAreaInfo = null;
                selectStreetInfo = null;
                cityNameText.setText(selectCityInfo.CITYTEXT);
                areaNameText.setText("");
                streetNameText.setText("");
                getArea();
                break;
            case 2:
                selectAreaInfo = info;
                selectStreetInfo = null;
                areaNameText.setText(selectAreaInfo.COUNTRYTEXT);
                streetNameText.setText("");
                getStreet();
                break;
            case 3:
                selectStreetInfo = info;
                streetNameText.setText(selectStreetInfo.STREETTEXT);
                // Choosing a street ends the chain; the user still has to press confirm.
                break;
        }
    }
}
