/*
 * Lists authorizations fetched by CloudSignApi.getAuthList in a ListView and acts as the adapter's
 * listener for opening a PDF, editing an authorization and removing one. Adding or editing
 * launches ActiveCloudSignInfoActivity with isSlave set. The list is reloaded after a successful
 * removal, on a RESULT_OK return, or on start when the static SHOULD_REFRESH flag is set.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.ActivityProgressCallback;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthListRes;
import com.elvelin.vip.R;

import java.util.List;

public class CloudSignAuthManageActivity extends SuperActivity implements CloudSignAuthManageAdapter.OnActionListener {
    /**
     * Request code used for both launches of the info screen; onActivityResult does not check it.
     */
    public final static int ACTION = 1;
    private CloudSignAuthManageAdapter adapter;
    /**
     * Public and static, so other screens can set it; onStart reloads once and clears it.
     */
    public static boolean SHOULD_REFRESH;
    ListView lv;
    TextView action;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(false);
        setContentView(R.layout.auth_manage_cloud_sign);
        initView();
        // initView must run first: the load callback writes into the adapter that initView
        // creates.
        initData();
    }

    private void initData() {
        CloudSignApi.getAuthList(new ActivityProgressCallback<List<CloudSignAuthListRes.Auth>>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(List<CloudSignAuthListRes.Auth> result) {
                adapter.setData(result);
            }
        });
    }

    private void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no slavePhone or slaveType extras, the info screen receives only the
                // isSlave flag, unlike the launch in onOpenAuth.
                startActivityForResult(new Intent(getApplicationContext(),ActiveCloudSignInfoActivity.class).putExtra("isSlave",true),ACTION);
            }
        });


        adapter = new CloudSignAuthManageAdapter(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
    }

    @Override
    public void openPdf(String pdfurl) {
        CloudSignCommonwork.showOpenPdfDialog(this, this, "授权函件", pdfurl);
    }

    @Override
    public void onOpenAuth(CloudSignAuthListRes.Auth auth) {
        // Passes the chosen entry's AuthPhone and Type along with isSlave, so the info screen
        // receives that entry's phone and type.
        startActivityForResult(new Intent(getApplicationContext(), ActiveCloudSignInfoActivity.class).putExtra("isSlave", true).putExtra("slavePhone", auth.AuthPhone).putExtra("slaveType",auth.Type), ACTION);
    }

    @Override
    public void onRemoveAuth(String authphone,String type) {
        CloudSignApi.removeAuth(authphone, type, new ActivityProgressCallback<Boolean>(this, getString(R.string.loading)) {
            @Override
            protected void onSuccess(Boolean result) {
                // The whole list is reloaded only when the server reports true.
                if (result) {
                    initData();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if(SHOULD_REFRESH){
            initData();
            SHOULD_REFRESH = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the list, whatever the request code.
        if(resultCode== Activity.RESULT_OK){
            initData();
        }
    }
}
