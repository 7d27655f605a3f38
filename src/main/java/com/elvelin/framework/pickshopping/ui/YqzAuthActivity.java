/*
 * Shows a document in a WebView, from a URL or from inline HTML passed in the intent, and on
 * "next" runs a cloud-sign flow for the order. The flow checks sign permission, verifies the user
 * and may log in with a token, and each of these steps reports into cloudSignCallback. On a
 * successful sign the int type extra picks the follow-up. The address type signs and returns a PDF
 * URL, the law-presenter, submit-order, invoice and protocol types query the file status and
 * return the orderId, and the resource type confirms the resource submission. Each follow-up sets
 * RESULT_OK and finishes on success, and some also post an app event.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Observer;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.cloud_sign.CloudSignApi;
import com.elvelin.framework.cloud_sign.CloudSignErrors;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.submit_resources.edit.ResourceSubmitConfirmReq;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.WebViewUtils;
import com.elvelin.vip.R;

import config.ApiConstants;
import cloudsign.CloudSignAgentResult;
import app.databinding.AddressYqzAuthBinding;
import events.AppEvents;
import request.RequestSender;

import org.json.JSONObject;

public class YqzAuthActivity extends SuperActivity {

    /**
     * Values of the type extra, each selecting what happens after a successful sign in
     * cloudSignCallback.
     */
    public static final int SIGN_TYPE_LAW_PRESENTER = 1;
    public static final int SIGN_TYPE_SUBMIT_ORDER = 2;
    public static final int SIGN_TYPE_ADDRESS = 3;
    public static final int SIGN_TYPE_RESOURCE = 4;
    public static final int SIGN_TYPE_INVOICE = 5;
    public static final int SIGN_TYPE_PROTOCAL = 6;

    private AddressYqzAuthBinding binding;

    private String webUrl = "";
    private String webData = "";
    private String orderId = "";
    private int type;
    private String subType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddressYqzAuthBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initData();
        createUI();
    }

    private void createUI() {
        WebViewUtils.initWebView(binding.webView);
        // Stays up until onPageFinished hides it.
        showProgressDialog(R.string.loading);

        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false permission result ends the click with nothing else done, and true starts
                // user verification with the role flag from RoleUtil.
                CloudSignApi.checkSignPermission(YqzAuthActivity.this, getString(R.string.loading), new ActivityPresenter<Boolean>(YqzAuthActivity.this, getString(R.string.loading)) {
                    @Override
                    public void handleData(Boolean data) {
                        if (data) {
                            CloudSignCommonwork.verifyUserAfterLogin(RoleUtil.isRoleSixOrTwelve(), cloudSignCallback);
                        }
                    }
                });
            }
        });

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

        });

        // When webUrl is empty the page comes from webData as inline HTML, which initData reads
        // only in that case.
        if (StringUtil.isEmpty(webUrl)) {
            binding.webView.loadData(webData, "text/html;charset=UTF-8", null);
        } else {
            binding.webView.loadUrl(webUrl);
        }
    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        webUrl = getIntent().getStringExtra("webUrl");
        // 9 matches none of the SIGN_TYPE constants, so without a type extra a successful sign
        // triggers no follow-up.
        type = getIntent().getIntExtra("type", 9);
        subType = getIntent().getStringExtra("subType");
        if (StringUtil.isEmpty(webUrl)) {
            webData = getIntent().getStringExtra("webData");
        }
    }

    /**
     * Created as a field initializer, before onCreate runs. The first callback dispatches on type
     * once a sign result succeeds. The second takes the token from a successful result and logs
     * in, passing this same callback so the flow comes back through the bridge. A failure in
     * either shows the error message in a dialog.
     */
    CloudSignCommonwork.CloudSignCallback cloudSignCallback = new CloudSignAgentBridge(this,
            new ICloudSignAgent.Callback() {
                @Override
                public void onResult(CloudSignResult result) {
                    if (result.isSuccess()) {
                        if (type == SIGN_TYPE_ADDRESS) {
                            signAndGetPDF();
                        } else if (type == SIGN_TYPE_LAW_PRESENTER || type == SIGN_TYPE_SUBMIT_ORDER || type == SIGN_TYPE_INVOICE || type == SIGN_TYPE_PROTOCAL) {
                            CloudSignApi.queryFileStatus(orderId, subType, new ActivityPresenter<Boolean>(YqzAuthActivity.this, getString(R.string.loading)) {

                                @Override
                                public void handleData(Boolean isSuccess) {
                                    // Boolean.TRUE.equals treats a null result the same as false,
                                    // so the activity stays open.
                                    if (!Boolean.TRUE.equals(isSuccess)) {
                                        return;
                                    }
                                    setResult(RESULT_OK, new Intent().putExtra("orderId", orderId));
                                    finishActivity();
                                    // Only the submit-order type also announces the signing to the
                                    // rest of the app.
                                    if (type == SIGN_TYPE_SUBMIT_ORDER) {
                                        AppEvents.submitOrderSigned.post(true);
                                    }
                                }
                            });
                        } else if (type == SIGN_TYPE_RESOURCE) {
                            signResource();
                        }
                    } else {
                        CloudSignErrors.showErrorDialog(YqzAuthActivity.this, result.errMsg);
                    }
                }
            }, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult result) {
            if (result.isSuccess()) {
                // Assumes a successful login result is a CloudSignAgentResult whose result is
                // a String token.
                String token = (String) ((CloudSignAgentResult) result).result;
                CloudSignCommonwork.loginUser(token, cloudSignCallback);

            } else {
                CloudSignErrors.showErrorDialog(YqzAuthActivity.this, result.errMsg);
            }
        }
    });

    /**
     * 签字
     */
    private void signResource() {
        showProgressDialog(R.string.loading);
        ResourceSubmitConfirmReq request = new ResourceSubmitConfirmReq(orderId);
        // The observer is bound to this activity's lifecycle. The dialog is hidden on any result,
        // but only a successful one posts resourceSubmitted, sets RESULT_OK and finishes.
        RequestSender.confirmResourceSubmit(request, true).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse result) {
                hideProgressDialog();
                if (result != null && result.isSuccess()) {
                    AppEvents.resourceSubmitted.post(true);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Posts the order with a fixed type of "9" to SignAndGetPDF, and on success hands the returned
     * Data back as the pdfUrl extra.
     */
    private void signAndGetPDF() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject obj = new JSONObject();
            obj.put("orderId", orderId);
            obj.put("type", "9");
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            //签署并获取PDF地址
            httpUtils.postRequestSafely(
                    obj.toString(), "SignAndGetPDF", ApiConstants.SIGN_URL,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(String response, Throwable error) {
                            // Hidden before parsing, so the dialog goes away even when parsing
                            // throws or the response is empty.
                            hideProgressDialog();
                            try {
                                parseSignResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseSignResponse(String response) {
                            StringRes resp = (StringRes) GsonUtil.fromJson(response, StringRes.class);
                            // A null parse returns silently, and a non-success response only
                            // toasts its Message and keeps the activity open.
                            if (resp == null) {
                                return;
                            }
                            if (!resp.isSuccess()) {
                                showToast(resp.Message);
                                return;
                            }
                            ToastUtil.showMessage("签署成功");
                            setResult(RESULT_OK, new Intent().putExtra("pdfUrl", resp.Data));
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
