/*
 * Shows quotation catalogs in a list and the brands of the selected catalog in a grid. Each
 * non-null sale type set in the shared CommonViewModel triggers a GetCatalog request, and the
 * reply then triggers GetCatalogBrand for the first catalog. Tapping a catalog requests its
 * brands, and tapping a brand opens GoodsListActivity for that catalog and brand. pinpaiRequestId
 * ensures only the newest brand reply reaches the grid. The sale-type chooser's confirm callback
 * writes the choice back into the view model, which restarts the loading chain.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.response.SlidingPinPaiResponse;
import com.elvelin.framework.activity.response.SlidingResponse;
import com.elvelin.framework.adapter.QuotationContentAdapter;
import com.elvelin.framework.adapter.QuotationMenuAdapter;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.cloud_sign.sign_doc.SingleChooseDialog;
import config.ApiConstants;
import com.elvelin.framework.entry.SlidingEntity;
import com.elvelin.framework.entry.SlidingpinpaiEntity;
import com.elvelin.framework.good_list.GoodsListActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.webservices.res.SaleTypesRes;
import com.elvelin.framework.widget.MyGridView;
import com.elvelin.vip.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Implementing SingleChooseDialog.Listener lets onConfirm receive the index picked in the
 * sale-type dialog.
 */
public class QuotationListFragment extends SuperFragment implements SingleChooseDialog.Listener {
    private ListView mMenuList;
    private MyGridView mContentGV;
    private QuotationContentAdapter mContentAdapter;
    private QuotationMenuAdapter adapter;
    /**
     * Covers catalog loading: shown in onViewCreated and hidden when the GetCatalog reply is
     * handled.
     */
    private ContentLoadingProgressBar progressBar;
    /**
     * Covers brand loading: shown on a catalog tap and hidden when the matching GetCatalogBrand
     * reply is handled.
     */
    private ContentLoadingProgressBar progress;
    TextView saleTypeTv;
    // Only the reply to the latest brand request is applied.
    private int pinpaiRequestId;

    public static final String FULL_SCREEN = "FULL_SCREEN";

    /**
     * With fullScreen false, onViewCreated hides the top bar and switches the brand grid to two
     * columns.
     */
    public static QuotationListFragment newInstance(boolean fullScreen) {
        Bundle args = new Bundle();
        args.putBoolean(FULL_SCREEN, fullScreen);
        QuotationListFragment fragment = new QuotationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays true when no arguments were set, as with the no-argument constructor.
     */
    boolean fullScreen = true;

    private CommonViewModel globalData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fullScreen = args.getBoolean(FULL_SCREEN, true);
        }
        // Obtained through the Application, so the sale type selected here is read and written
        // through the same CommonViewModel.getInstance object.
        globalData = CommonViewModel.getInstance(getActivity().getApplication());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // LiveData delivers the current value once the fragment is started, so an already selected
        // type starts the first catalog load. Registration happens after onViewCreated, so
        // saleTypeTv is set when the callback runs.
        globalData.selectedSaleType.observe(this, saleType -> onSaleTypeChanged((SaleTypesRes.Type) saleType));
    }

    private void onSaleTypeChanged(@Nullable SaleTypesRes.Type s) {
        // With no type selected nothing is requested, and the catalog spinner shown in
        // onViewCreated stays visible.
        if (s == null) {
            return;
        }
        this.saleTypeTv.setText(s.TypeName);
        getUpdateTaskInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saleTypeTv =  view.findViewById(R.id.type);
        saleTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaleType.openSwitchDialog(globalData, getChildFragmentManager());
            }
        });
        mMenuList =  view.findViewById(R.id.lv_list_menu);
        mContentGV =  view.findViewById(R.id.classify_content_gv);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar_content);
        // Stays visible until the first GetCatalog reply is handled.
        progressBar.setVisibility(View.VISIBLE);
        mContentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<SlidingEntity> data = adapter.getData();
                List<SlidingpinpaiEntity> pinpai = mContentAdapter.getData();
                // The catalog is the menu adapter's current position, which the menu click
                // listener sets on each tap.
                SlidingEntity catalog = adapter.getItem(adapter.getmCurrentPosition());
                // The value passed on as the brand id is the brand entry's Name field.
                String brandId = mContentAdapter.getItem(position).Name;



                GoodsListActivity.startWithCataBrandId(getContext(),catalog.CatalogID,catalog.CatalogName,brandId);
            }
        });
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Updating the position and redrawing moves the highlight and sets the catalog
                // that a later brand tap uses.
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();

                // The old brands are hidden until the new reply is handled, so a stale grid cannot
                // be tapped.
                progress.setVisibility(View.VISIBLE);
                mContentGV.setVisibility(View.GONE);

                // 请求分类下的品牌
                getUpdatepinpai(Integer.parseInt(adapter.getItem(position).CatalogID));
                // Scrolls the tapped row to about the middle of the list. For example, a 600px
                // list with 60dp equal to 180px gives an offset of (600 − 180) / 2 = 210px from
                // the top.
                if (Build.VERSION.SDK_INT >= 11) {
                    mMenuList.smoothScrollToPositionFromTop(position, (mMenuList.getHeight() - SystemUtil.dpToPx(mMenuList.getContext(), 60))/2);
                }
            }
        });
        // Only the embedded variant changes the layout; full-screen keeps the top bar and the
        // layout's column count.
        if (!fullScreen) {
            view.findViewById(R.id.topBar).setVisibility(View.GONE);
            mContentGV.setNumColumns(2);
        }
    }

    @Override
    public void onConfirm(int which, int group) {
        // which indexes the current saleTypes list, and group is ignored. Setting the value fires
        // the observer, which reloads catalogs.
        globalData.selectedSaleType.setValue(((List<SaleTypesRes.Type>) globalData.saleTypes.getValue()).get(which));
    }

    /**
     * Requests the catalog list. A successful reply replaces the menu adapter, then loads brands
     * for the first catalog, or clears the grid when the list is empty.
     */
    private void getUpdateTaskInfo() {
        try {
            AsyncHttpUtils.request("", "GetCatalog", ApiConstants.API_URL,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String msg, Throwable error) {
                            try {
                                onSuccess(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void onSuccess(String json) {
                            // Hidden before the reply is checked, so a failed reply also removes
                            // the spinner.
                            progressBar.setVisibility(View.GONE);
                            if (json == null) {
                               showToast(R.string.dataerr);
                            } else {
                                SlidingResponse res = JsonUtils
                                        .fromJson(json,SlidingResponse.class);
                                // A reply that fails to parse or reports no success leaves the
                                // menu unchanged and shows no message.
                                if (res != null && res.isSuccess()) {
                                    adapter = new QuotationMenuAdapter(res.Data,getContext());
                                    mMenuList.setAdapter(adapter);
                                    if (res.Data != null && res.Data.size() > 0) {
                                        // A non-numeric CatalogID makes parseInt throw. That
                                        // exception is caught in onResponse and no brands are
                                        // loaded.
                                        getUpdatepinpai(Integer.parseInt(res.Data.get(0).CatalogID));
                                    } else {
                                        // Passing null gives an empty adapter and hides the grid.
                                        updateContent(null);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取分类品牌
     *
     * @param CatalogID 分类id
     */
    private void getUpdatepinpai(int CatalogID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CatalogID", CatalogID);
            // The counter is incremented before sending, so each request has a unique number. If
            // catalog A then catalog B are tapped, A holds 1 and B holds 2. A's late reply sees 1
            // ≠ 2 and is dropped.
            final int requestId = ++pinpaiRequestId;
            String param = jsonObject.toString();
            AsyncHttpUtils.request(param, "GetCatalogBrand", ApiConstants.API_URL,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int statusCode, String msg, Throwable error) {
                            // A dropped reply leaves the spinner on, because the newer reply hides
                            // it.
                            if (requestId != pinpaiRequestId) {
                                return;
                            }
                            try {
                                onSuccess(msg);
                            } catch (Exception e) {
                                e.printStackTrace();                            }
                        }

                        private void onSuccess(String json) {
                            // Hidden before the reply is checked, so a failed reply also stops the
                            // spinner.
                            progress.setVisibility(View.GONE);
                            if (json == null) {
                              showToast(R.string.dataerr);
                            } else {
                                SlidingPinPaiResponse res = JsonUtils
                                        .fromJson(json,SlidingPinPaiResponse.class);
                                // On failure the grid keeps its previous visibility, so after a
                                // catalog tap it stays hidden.
                                if (res != null && res.isSuccess()) {
                                    updateContent(res.Data);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on each call, and the grid is shown only when the list has at least
     * one brand.
     */
    private void updateContent(List<SlidingpinpaiEntity> data) {
        mContentAdapter = new QuotationContentAdapter(data,getContext());
        mContentGV.setAdapter(mContentAdapter);
        mContentGV.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
