/*
 * Shows a grid of service brands for either repair or recycling, chosen by the "type" string
 * extra, and loads them from the goods API. onCreate installs the toolbar with a custom action bar
 * view, then initView sets the title, attaches an empty SelectBandsAdapter and shows a progress
 * dialog before getUpdateTaskInfo sends the request. The response callback hides that dialog and
 * appends the parsed brands to the adapter's list, so the adapter has to exist before the request
 * goes out.
 */
package com.elvelin.framework.goods.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import config.ApiConstants;
import com.elvelin.framework.goods.adapter.SelectBandsAdapter;
import com.elvelin.framework.goods.response.SeleteBandsResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import org.json.JSONObject;

public class SelectBandsActivity extends SuperActivity implements View.OnClickListener {
    private SelectBandsAdapter adapter;
    private GridView gridView;
    private String type;
    private int screenWidth;//屏幕宽度像素

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bands_lay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view gets MATCH_PARENT in both directions so it fills the toolbar, and
        // DISPLAY_SHOW_CUSTOM below replaces the default title display with it.
        androidx.appcompat.app.ActionBar.LayoutParams lp =
                new androidx.appcompat.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back button belongs to the inflated actionbar_view, and it is looked up after
        // setCustomView has placed that view in the toolbar.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        screenWidth = SystemUtil.getScreenSize()[0];
        gridView = (GridView) findViewById(R.id.gridView);
        type = getIntent().getStringExtra("type");
        // Only the exact string "1" selects the repair title; any other value gets the recycling
        // title.
        if (type.equals("1"))
            ((TextView) findViewById(R.id.actionbar_title)).setText("维修");
        else ((TextView) findViewById(R.id.actionbar_title)).setText("回收");
        adapter = new SelectBandsAdapter(this);
        gridView.setAdapter(adapter);
        showProgressDialog(R.string.loading);
        getUpdateTaskInfo();
    }


    /**
     * Builds the JSON body from the fixed action get_service_brand, the client id stored under
     * "cloudId" in the app preferences ("0" when none is stored), and the page type.
     */
    private void getUpdateTaskInfo() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_service_brand");
            SharedPreferences sp = AppPreferences.getInstance().getPreferences();
            obj.put("clientid", sp.getString("cloudId", "0"));
            obj.put("type", type);
            String jo = obj.toString();
            new AsyncHttpUtils().sendRequest(jo, ApiConstants.GOODS_ACTION, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String responseString, Throwable error) {
                    try {
                        hideProgressDialog();
                        // A null body is reported with a toast, while a null parse result or an
                        // empty Data list leaves the grid empty with no message.
                        if (responseString == null) {
                            showToast(R.string.dataerr);
                        } else {
                            SeleteBandsResponse rp = JsonUtils.parse(responseString, SeleteBandsResponse.class);
                            if (rp != null && rp.Data.size() != 0) {
                                // Results are appended to the adapter's list rather than swapped
                                // in; initView issues this request once, so the list starts empty.
                                adapter.getList().addAll(rp.Data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from the adapter update is only printed,
                        // and the grid stays as it was.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back)
            finish();
    }
}
