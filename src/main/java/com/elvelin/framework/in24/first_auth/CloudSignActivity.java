/*
 * Shows a menu screen whose rows depend on the user's role id, and routes each row's tap to
 * another screen or to QR signing. Rows are inflated by addItem into the container found in
 * onCreate, and onClick dispatches on the view id each row was given. The msspID extra of the
 * launching intent feeds both QR signing and the seal screen. When the first-authorization screen
 * returns RESULT_OK through the launcher, this screen closes as well.
 */
package com.elvelin.framework.in24.first_auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.ActivityResultLauncher;
import cloudsign.CloudSignAgentProvider;
import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.in24.sub_auth.AddSubAuthorizationInfoActivity;
import com.elvelin.framework.ui22.cloud_sign.authorization_manage.AuthorizationManageListActivity;
import com.elvelin.framework.ui22.cloud_sign.seal_manage.SealMangeActivity;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import contract.StartActivityForResultContract;

/**
 * 云签章主页面
 */
public class CloudSignActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires; only the tab1 row launches through it.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // FirstAuthorizationActivity returns RESULT_OK in its non-law branch after a
            // replacement is confirmed, so this screen closes together with it.
            if (result.getResultCode() == RESULT_OK) finish();
        }
    });

    /**
     * Inflates against layout with attachToRoot false to get correct layout params, then adds the
     * row explicitly; layout must already be assigned, which onCreate does before the first call.
     */
    private void addItem(int id, String title, int icon) {
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_cloud_sign_activity, layout, false);
        item.setId(id);
        item.setText(title);
        // Row icon goes at the start edge and the arrow at the end edge, following layout
        // direction.
        item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, R.drawable.table_arrow, 0);
        item.setOnClickListener(this);
        layout.addView(item);
    }

    ViewGroup layout;

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.cloud_sign_activity);
        layout = findViewById(R.id.layout);
        String roleID = RoleUtil.getRoleId();
        // Role "6" gets all five rows; roles "7", "8" and "13" get only scan and seal rows; any
        // other role, including a null id, gets only the seal row.
        if ("6".equals(roleID)) {
            addItem(R.id.tab1, "一级授权管理", R.drawable.yijishouquanguanli);
        }
        if ("6".equals(roleID)) {
            addItem(R.id.tab2, "二级授权管理", R.drawable.yunqianzhang_erjishouquan);
        }
        if ("6".equals(roleID)) {
            addItem(R.id.tab3, "担保人管理", R.drawable.danbaorenguanli);
        }
        if ("6".equals(roleID) || "8".equals(roleID) || "13".equals(roleID) || "7".equals(roleID)) {
            addItem(R.id.tab4, "扫码签名", R.drawable.yunqianzhang_saomaqianming);
        }
        // Added unconditionally, so every role sees at least this row.
        addItem(R.id.tab5, "签章管理", R.drawable. yunqianzhang_qianzhangguanli);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                launcher.launch(new Intent(this, FirstAuthorizationActivity.class));
                break;
            case R.id.tab2:
                startActivity(new Intent(this, AuthorizationManageListActivity.class));
                break;
            case R.id.tab3:
                Intent intent = new Intent(this, AddSubAuthorizationInfoActivity.class);
                intent.putExtra("isResponsibility", true);
                startActivity(intent);
                break;
            case R.id.tab4:
                onScan();
                break;
            case R.id.tab5:
                // Forwards msspID as-is, so the seal screen receives null when the launching
                // intent had none.
                startActivity(new Intent(this, SealMangeActivity.class).putExtra("msspID", getIntent().getStringExtra("msspID")));
                break;
        }
    }

    private void onScan() {
        String msspID = getIntent().getStringExtra("msspID");
        // Signing needs msspID; without it the user gets a toast and no signing request is made.
        if (TextUtils.isEmpty(msspID)) {
            ToastUtil.showMessage("抱歉，没有msspID，无法签名");
            return;
        }
        // The agent reports asynchronously: success shows a toast, failure shows an error dialog
        // with the agent's message.
        CloudSignAgentProvider.getAgent(this).qrSignData(msspID, new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showMessage("二维码签名成功");
                } else {
                    CloudSignErrors.showErrorDialog(CloudSignActivity.this, result.errMsg);
                }
            }
        });
    }
}
