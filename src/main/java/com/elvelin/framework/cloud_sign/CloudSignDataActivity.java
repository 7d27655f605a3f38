/*
 * Screen with no visible content that signs the string passed as the "data" extra. After a
 * sign-permission check it runs CloudSignCommonwork.loginAndRun with a CloudSignAgentBridge as the
 * callback; for a known user, signDataCallback signs using the static msspId. Of the two callbacks
 * given to the bridge, one signs directly and the other stores a returned msspId and, for role
 * "6", goes through protocol acceptance first. The protocol and risk-book screens report back
 * through onActivityResult with request codes 0 and 1, and the activity finishes after any signing
 * outcome.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.BaseRefRunnable;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRegProtocalRes;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.vip.R;

import cloudsign.CloudSignAgentResult;

public class CloudSignDataActivity extends SuperActivity {

    private String data;
    CloudSignAgentBridge cloudSignCallback = new CloudSignAgentBridge(this, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult res) {
            if (res.isSuccess())
                sign();
            else {
                CloudSignErrors.showErrorDialog(CloudSignDataActivity.this, res.errMsg);
                finish();
            }
        }
    }, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult res) {
            if (res.isSuccess()) {
                // A successful result carries the msspId, which is stored globally before the
                // protocol check and the signing that read it.
                CloudSignCommonwork.msspId = (String) ((CloudSignAgentResult) res).result;
                if ("6".equals(RoleUtil.getRoleId()))
                    CloudSignCommonwork.ensureProtocolSigned(CloudSignDataActivity.this, signDataCallback);
                else
                    signDataCallback.run();
            } else {
                CloudSignErrors.showErrorDialog(CloudSignDataActivity.this, res.errMsg);
                finish();
            }
        }
    });

    /**
     * Runs sign for loginAndRun, the protocol checks and onActivityResult, so every route ends in
     * the same signing step.
     */
    private BaseRefRunnable signDataCallback = new BaseRefRunnable(this) {
        @Override
        public void execute() {
            sign();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        data = getIntent().getStringExtra("data");
        // A missing payload closes the screen at once with a toast.
        if (TextUtils.isEmpty(data)) {
            finish();
            showToast("没有需要签名的数据");
            return;
        }

        CloudSignApi.checkSignPermission(this, getString(R.string.loading), new ActivityPresenter(CloudSignDataActivity.this, null) {
            @Override
            public void handleResult(Object o) {
                onPermissionChecked((Boolean) o);
            }

            public void onPermissionChecked(Boolean isCheckOk) {
                // A failed check closes the screen without signing.
                if (isCheckOk)
                    CloudSignCommonwork.loginAndRun(cloudSignCallback, signDataCallback);
                else
                    finishActivity();
            }
        });
    }

    private void sign() {
        // Signs with the bridge's agent and whatever id the static field holds at this moment.
        cloudSignCallback.agent.signData(data, CloudSignCommonwork.msspId, new ICloudSignAgent.Callback() {
            @Override
            public void onResult(CloudSignResult result) {
                if (result.isSuccess())
                    showToast("签名成功");
                else
                    CloudSignErrors.showErrorDialog(CloudSignDataActivity.this, result.errMsg);
                // The screen closes after both success and failure.
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 means the registration protocol was accepted, so the risk book is checked
        // next; if it is not accepted yet, its screen opens with request code 1.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            CloudSignApi.getRiskBook(new ActivityPresenter(CloudSignDataActivity.this, getString(R.string.loading)) {
                @Override
                public void handleResult(Object o) {
                    onRegProtocol((CloudSignRegProtocalRes.Data) o);
                }

                public void onRegProtocol(CloudSignRegProtocalRes.Data data) {
                    if (data.result) {
                        signDataCallback.run();
                    } else {
                        startActivityForResult(new Intent(getApplicationContext(), CloudSignProtocalActivity.class)
                                .putExtra("url", data.contenturl)
                                .putExtra("type", 1)
                                .putExtra("openManagement", false), 1);
                    }
                }
            });
            return;
        }

        // Request 1 is the risk book, and signing starts only if it was accepted; any other result
        // leaves the screen as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                signDataCallback.run();
            }
            return;
        }

    }
}
