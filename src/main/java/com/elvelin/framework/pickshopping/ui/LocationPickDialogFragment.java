/*
 * Lists one level of administrative divisions in a frameless dialog and passes the tapped code and
 * name to a callback. The factory stores three codes in the arguments, onCreate reads them back,
 * and onViewCreated fetches the province, city, area or street list depending on which codes are
 * empty. Each fetch sends a JSON request and, when the reply is not empty, parses it into LocRes
 * and hands it to updateData. updateData rebuilds the adapter through convertLocs and toggles the
 * empty view. A tap reads "Code" and "Name" back from the adapter row, calls the callback if one
 * is set, and dismisses the dialog.
 */
package com.elvelin.framework.pickshopping.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import config.ApiConstants;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickDialogFragment extends DialogFragment {
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    /**
     * Set only through setCallback and not kept in the arguments, so a fragment the system
     * recreates has a null callback, and a tap then only dismisses.
     */
    Callback callback;

    @BindView(R.id.lv)
    ListView listView;
    @BindView(R.id.emptyview)
    View emptyView;

    /**
     * Codes go into the arguments Bundle so they survive re-creation; pass null or empty for
     * levels not chosen yet, e.g. a province code with null city and area lists that province's
     * cities.
     */
    public static LocationPickDialogFragment newInstance(String provinceCode, String cityCode, String areaCode) {
        Bundle args = new Bundle();
        args.putString("provinceCode", provinceCode);
        args.putString("cityCode", cityCode);
        args.putString("areaCode", areaCode);
        LocationPickDialogFragment fragment = new LocationPickDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_Dialog);
        // getArguments() is null unless the fragment came from newInstance, so building it any
        // other way fails here.
        provinceCode = getArguments().getString("provinceCode");
        cityCode = getArguments().getString("cityCode");
        areaCode = getArguments().getString("areaCode");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        boolean notEmptyProvince = !TextUtils.isEmpty(provinceCode);
        boolean notEmptyCity = !TextUtils.isEmpty(cityCode);
        boolean notEmptyArea = !TextUtils.isEmpty(areaCode);
        // The first empty code decides the level and later codes are ignored, e.g. province "A",
        // city empty, area "C" calls getCity("A").
        if (!notEmptyProvince) {
            this.getProvince();
        } else if (!notEmptyCity) {
            this.getCity(provinceCode);
        } else if (!notEmptyArea) {
            this.getArea(provinceCode, cityCode);
        } else {
            this.getStreet(provinceCode, cityCode, areaCode);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast matches what updateData sets: a SimpleAdapter whose items are the
                // ArrayMaps from convertLocs, so "Code" and "Name" are present for every row.
                ArrayMap<String, String> map = (ArrayMap<String, String>) ((SimpleAdapter) listView.getAdapter()).getItem(position);
                String code = map.get("Code");
                String name = map.get("Name");
                if (callback != null)
                    callback.onSelectedItem(new LocRes.Loc(code, name));
                dismiss();
            }
        });
    }

    /**
     * Needs an adapter already set; updateData calls it right after setAdapter, and a count of 0
     * shows the empty view.
     */
    public void updateEmptyView() {
        emptyView.setVisibility(listView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 省
     */
    public void getProvince() {
        // The province query sends an empty body; a reply with empty content is dropped, so no
        // adapter is set.
        String method = "GetProvinceData";
        AsyncHttpUtils.request("", method, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                if (!TextUtils.isEmpty(content)) {
                    LocRes res = JsonUtils.fromJson(content, LocRes.class);
                    updateData(res);
                }
            }
        });
    }

    private void updateData(LocRes res) {
        // A reply that comes after the dialog was closed has no context to build rows with.
        if (getContext() == null) return;
        // convertLocs never returns null, so an adapter is always set; only "Name" is bound to
        // R.id.tv, and "Code" stays in the row map for the click handler.
        listView.setAdapter(new SimpleAdapter(getContext(), convertLocs(res), R.layout.item_only_tv, new String[]{"Name"}, new int[]{R.id.tv}));
        updateEmptyView();
    }

    /**
     * 市
     */
    public void getCity(String provinceCode) {
        // Only params.put can throw JSONException here; the catch logs it and no request is sent.
        try {
            String method = "GetCityData";
            JSONObject params = new JSONObject();
            params.put("Province", provinceCode);
            AsyncHttpUtils.request(params.toString(), method, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (!TextUtils.isEmpty(content)) {
                        LocRes res = JsonUtils.fromJson(content, LocRes.class);
                        updateData(res);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 区
     */
    public void getArea(String provinceCode, String cityCode) {
        try {
            String method = "GetAreaData";
            JSONObject params = new JSONObject();
            // The area query needs both parent codes, keyed "Province" and "City".
            params.put("Province", provinceCode);
            params.put("City", cityCode);
            AsyncHttpUtils.request(params.toString(), method, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (!TextUtils.isEmpty(content)) {
                        LocRes res = JsonUtils.fromJson(content, LocRes.class);
                        updateData(res);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 街道
     */
    public void getStreet(String provinceCode, String cityCode, String areaCode) {
        try {
            String method = "GetStreetData";
            JSONObject params = new JSONObject();
            params.put("Province", provinceCode);
            params.put("City", cityCode);
            // The street query sends all three codes.
            params.put("Area", areaCode);
            AsyncHttpUtils.request(params.toString(), method, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (!TextUtils.isEmpty(content)) {
                        LocRes res = JsonUtils.fromJson(content, LocRes.class);
                        updateData(res);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Loc becomes a map keyed "Code" and "Name", the same keys the adapter and the click
     * handler read, in reply order; a null reply or null Data gives an empty list.
     */
    private List<ArrayMap<String, String>> convertLocs(LocRes res) {
        if (res != null && res.Data != null) {
            List<ArrayMap<String, String>> convertedLocs = new ArrayList<>(res.Data.size());
            for (LocRes.Loc loc : res.Data) {
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("Code", loc.Code);
                arrayMap.put("Name", loc.Name);
                convertedLocs.add(arrayMap);
            }
            return convertedLocs;
        }
        // empty list so the adapter count works and the empty view is shown
        return new ArrayList<>();
    }

    /**
     * Returns this so it can be chained after newInstance before the dialog is shown.
     */
    public LocationPickDialogFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Receives a new Loc built from the tapped row's code and name, and is called before the
     * dialog dismisses.
     */
    public interface Callback {
        void onSelectedItem(LocRes.Loc item);
    }
}
