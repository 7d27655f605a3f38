/*
 * Shows a dialog listing sellers fetched from GetSellerList and reports the one tapped.
 * onViewCreated starts the request; its reply goes to showSellers, which converts it with
 * buildItems into maps for a SimpleAdapter that shows BusiOrgName, then refreshes the empty text.
 * A tap reads the map back, builds a BusiOrg from id and name, passes it to the callback and
 * dismisses. The binding lives from onCreateView to onDestroyView, and late replies are dropped
 * once it is cleared.
 */
package com.elvelin.framework.pickshopping.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.vip.R;

import config.ApiConstants;
import app.databinding.PickerDialogBinding;

import java.util.ArrayList;
import java.util.List;

public class SellerPickDialogFragment extends DialogFragment {

    public interface Callback {

        void onSelectedItem(BusiOrgRes.BusiOrg item);
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; null tells showSellers the view is gone.
     */
    public PickerDialogBinding binding;

    public Callback callback;

    /**
     * Returns this so it can be chained after construction; if the callback stays null, a tap only
     * dismisses.
     */
    public SellerPickDialogFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Turns each seller into an ArrayMap with BusiOrgId and BusiOrgName keys, the shape
     * SimpleAdapter reads and onItemClick casts back; a null reply or null Data yields null.
     */
    public final List buildItems(BusiOrgRes data) {
        if (data == null || data.Data == null) {
            return null;
        }

        List datas = new ArrayList<SimpleArrayMap>(data.Data.size());
        for (BusiOrgRes.BusiOrg it : data.Data) {
            SimpleArrayMap data1 = new ArrayMap();
            data1.put("BusiOrgId", it.BusiOrgId);
            data1.put("BusiOrgName", it.BusiOrgName);
            datas.add(data1);
        }
        return datas;
    }

    public void requestSellerList() {
        // An empty body is sent; an empty or null result string is dropped, leaving the list with
        // no adapter.
        AsyncHttpUtils.postRequestSafely("", "GetSellerList", ApiConstants.SELLER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String result, Throwable error) {
                if (!TextUtils.isEmpty(result)) {
                    BusiOrgRes data = (BusiOrgRes) GsonUtil.fromJson(result, BusiOrgRes.class);
                    showSellers(data);
                }
            }
        });
    }

    public final void showSellers(BusiOrgRes data) {
        // A reply arriving after the view was destroyed or the fragment detached is dropped here.
        if (binding == null || getContext() == null) {
            return;
        }
        List items = buildItems(data);
        if (items == null) {
            // an empty list keeps the adapter usable so the empty view can show
            items = new ArrayList();
        }
        binding.listView.setAdapter(new SimpleAdapter(
                getContext(),
                items,
                R.layout.item_only_tv,
                new String[]{"BusiOrgName"},
                new int[]{R.id.tv}
        ));
        // Must follow setAdapter because updateEmptyView reads the adapter's count.
        updateEmptyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PickerDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overrides the layout's height so the list takes only as much room as its rows.
        ViewGroup.LayoutParams lp = binding.listView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.listView.setLayoutParams(lp);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because buildItems puts ArrayMap instances in the list.
                ArrayMap data = (ArrayMap) ((SimpleAdapter) binding.listView.getAdapter()).getItem(position);
                String itemId = (String) data.get("BusiOrgId");
                String itemName = (String) data.get("BusiOrgName");

                if (callback != null) {
                    callback.onSelectedItem(new BusiOrgRes.BusiOrg(itemId, itemName));
                }

                dismiss();
            }
        });

        requestSellerList();
    }

    /**
     * Shows the empty text when the adapter has no rows; an adapter must already be set.
     */
    public void updateEmptyView() {
        binding.emptyText.setVisibility(binding.listView.getAdapter().getCount() == 0 ?
                View.VISIBLE : View.GONE);
    }
}
