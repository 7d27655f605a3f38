/*
 * Lists the customer's addresses fetched from the address service. In select mode a tapped row, or
 * an address returned from the editor, is sent back to the caller; otherwise the screen adds,
 * edits and opens authorization PDFs. The adapter's own list holds the data: each fetch refills
 * it, a delete broadcast prunes it, and a back press returns it as the result. Add and edit open
 * the editor with request codes 2 and 1; on RESULT_OK the returned address goes straight back in
 * select mode, and in any other case the list is fetched again.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import config.ApiConstants;
import com.elvelin.framework.goods.response.NewAddressResponse2;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.pickshopping.adapter.AddressAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import org.json.JSONObject;

public class AddressActivity extends SuperActivity implements View.OnClickListener, AddressAdapter.OnOperationListener {
    /**
     * Intent extra key; when true, tapping a row or finishing an add or edit returns that address
     * and closes the screen.
     */
    public static final String SELECT_MODE = "SELECT_MODE";
    TextView addAddressBtn;
    LinearLayout no_address_ll;
    LinearLayout address_rl;
    Button no_addressBtn;
    ListView listView;
    AddressAdapter addressAdapter;

    boolean selectMode;
    /**
     * Set only in onNewIntent, where a missing extra becomes "".
     */
    private String pdfUrl;
    /**
     * Sent as BusiOrgId in every fetch, with null sent as "".
     */
    private String busiOrgId;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.addressee_list_activity);
        selectMode = getIntent().getBooleanExtra(SELECT_MODE, false);
        busiOrgId = getIntent().getStringExtra("busiOrgId");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, lp);
        // Showing only the custom view hides the default title and home areas of the action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_user_address);
        addAddressBtn = findViewById(R.id.option_text);
        addAddressBtn.setOnClickListener(this);
        addAddressBtn.setText("添加");
        addAddressBtn.setVisibility(View.VISIBLE);
        // initView creates listView, registers the receiver and starts the first fetch;
        // addlistener then attaches item clicks to that listView, so this order must hold.
        initView();
        addlistener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing pdfUrl extra becomes "", so the branch below runs only for a non-empty URL.
        pdfUrl = intent.getStringExtra("pdfUrl") == null ? "" : intent.getStringExtra("pdfUrl");
        if (!TextUtils.isEmpty(pdfUrl)) {
            // The list is fetched again, then the document opens in a dialog titled 签署文档.
            getAdress();
            CloudSignCommonwork.showOpenPdfDialog(this, this, "签署文档", pdfUrl);
        }
    }

    private void initView() {
        no_address_ll = (LinearLayout) findViewById(R.id.addressee_list_activity_no_addressee_ll);
        no_addressBtn = (Button) findViewById(R.id.addressee_list_activity_no_addresseeBtn);
        address_rl = (LinearLayout) findViewById(R.id.addressee_list_activity_rl);
        listView = (ListView) findViewById(R.id.addressee_list_activity_listView);
        // selectMode is passed on to the adapter, and this activity receives its edit and action
        // callbacks.
        addressAdapter = new AddressAdapter(getApplicationContext(), selectMode, true);
        addressAdapter.setOperationListener(this);
        listView.setAdapter(addressAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvelin.vip.ACTION_ADDRESS_DELET");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws IllegalArgumentException.
        registerReceiver(receiver, filter);
        getAdress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void addlistener() {
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The clicked position indexes the adapter's list directly; outside select mode
                // the tap does nothing.
                AddressEntity entity = addressAdapter.getList().get(position);
                if (selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("AddressEntity", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled edit leaves the list as it was.
        if (resultCode == RESULT_OK) {
            // The codes match the startAddressEdit calls: 1 from edit, 2 from the add button.
            switch (requestCode) {
                case 1: // 修改地址
                case 2: // 新增地址
                    AddressEntity entity = null;
                    if (data.hasExtra("AddressEntity"))
                        entity = (AddressEntity) data.getSerializableExtra("AddressEntity");

                    // A returned address in select mode is passed straight back to the caller;
                    // otherwise, including when no entity came back, the list is fetched again to
                    // show the change.
                    if (entity != null && selectMode) {
                        Intent intent = new Intent();
                        intent.putExtra("AddressEntity", entity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        getAdress();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current list as a result, unlike the action bar back button, which
        // finishes without setting one.
        setResult();
    }

    private void setResult() {
        Intent intent = new Intent();
        // The adapter's list is stored as a Serializable extra under AddressEntitylist.
        intent.putExtra("AddressEntitylist", addressAdapter.getList());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:// 添加地址按钮
                // A null entity opens the editor for a new address, and request code 2 routes its
                // result to the add case.
                ActivityUtils.startAddressEdit(this, null, 2);
                break;
        }
    }

    private void getAdress() {
        try {
            JSONObject req = new JSONObject();
            req.put("BusiOrgId", busiOrgId == null ? "" : busiOrgId);
            AsyncHttpUtils asu = new AsyncHttpUtils();
            asu.request(req.toString(), "GetAddress", ApiConstants.ADDRESS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        NewAddressResponse2 response;
                        // The loading dialog is dismissed on every response, whether it succeeds
                        // or fails.
                        LoadingDialogHelper.dismiss();
                        if (content != null) {
                            response = JsonUtils.fromJson(content, NewAddressResponse2.class);
                            new JSONObject(content);
                            // On success the list is cleared and refilled in place, so the adapter
                            // keeps the same list object; null or empty Data leaves it empty.
                            if (response.isSuccess()) {
                                address_rl.setVisibility(View.VISIBLE);
                                addressAdapter.getList().clear();
                                if (response.Data != null && response.Data.size() > 0)
                                    addressAdapter.getList().addAll(response.Data);
                                addressAdapter.notifyDataSetChanged();
                            } else {
                                // A failed response shows the server's Message text.
                                showToast(response.Message);
                            }
                        } else {
                            showToast(R.string.data_error);
                        }
                    } catch (Exception e) {
                        // Parse and UI errors are logged and reported with the generic data error toast.
                        e.printStackTrace();
                        showToast(R.string.data_error);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void edit(AddressEntity addressEntity) {
        // Request code 1 routes the editor's result to the edit case.
        ActivityUtils.startAddressEdit(this, addressEntity, 1);
    }

    @Override
    public void action(AddressEntity addressEntity) {
        // Opens this address's PDFLink in a dialog titled 授权书.
        CloudSignCommonwork.showOpenPdfDialog(this, this, "授权书", addressEntity.PDFLink);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Only this action is registered in initView.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_ADDRESS_DELET")) {
                String id = null;
                // The id extra is read as a Serializable and cast to String; a missing id ends
                // handling.
                if (intent.hasExtra("id")) id = (String) intent.getSerializableExtra("id");
                if (id == null) return;
                // Entries whose getID equals the broadcast id are removed, and the list is
                // refreshed after each removal.
                for (int i = 0; i < addressAdapter.getList().size(); i++) {
                    AddressEntity entity = addressAdapter.getList().get(i);
                    if (id.equals(entity.getID())) {
                        addressAdapter.getList().remove(entity);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
}
