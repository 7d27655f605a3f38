/*
 * Shows a protocol page from the "url" extra in a WebView and, when confirm is tapped, records
 * acceptance according to the "type" extra. TYPE_REG registers the cloud-sign account. If
 * openManagement is true, it then checks the risk book: an accepted book opens CloudSignActivity
 * with msspId, otherwise the screen relaunches itself as TYPE_RISK on the risk content url.
 * TYPE_RISK records the risk book through addRiskBook. With openManagement false, success instead
 * returns RESULT_OK to the launching screen and closes.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRegProtocalRes;
import com.elvelin.framework.in24.first_auth.CloudSignActivity;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

public class CloudSignProtocalActivity extends SuperActivity implements View.OnClickListener {
    //不同形式的协议，比如注册，申请，
    private TitleBar titleBar;
    private ContentLoadingProgressBar progressBar;
    /**
     * Values of the "type" extra; a missing extra means TYPE_REG.
     */
    public static final int TYPE_REG = 0;
    public static final int TYPE_RISK = 1;
    int type;

    /**
     * When false, a successful confirm returns RESULT_OK to the caller instead of opening
     * CloudSignActivity.
     */
    boolean openManagement = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sign_protocal);
        type = getIntent().getIntExtra("type", TYPE_REG);
        openManagement = getIntent().getBooleanExtra("openManagement", true);
        titleBar = findViewById(R.id.titleBar);
        findViewById(R.id.confirm).setOnClickListener(this);
        WebView webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows load progress from 0 to 100; it is shown on page start and
                // hidden on page finish.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar shows the loaded page's own title.
                titleBar.setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView, and returning true stops the system from opening
                // them elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            if (type == TYPE_REG) {
                // Only a true registration result moves on; false leaves this page open.
                CloudSignApi.register(new ActivityPresenter<Boolean>(CloudSignProtocalActivity.this, getString(R.string.loading)) {

                    public void onConfirmed(Boolean result) {
                        if (result) {
                            if (openManagement) {
                                CloudSignApi.getRiskBook(new ActivityPresenter<CloudSignRegProtocalRes.Data>(CloudSignProtocalActivity.this, getString(R.string.loading)) {

                                    public void onRiskBook(CloudSignRegProtocalRes.Data risk) {
                                        if (risk.result) {
                                            startActivity(new Intent(getApplicationContext(), CloudSignActivity.class).putExtra("msspID", CloudSignCommonwork.msspId));
                                        } else {
                                            // The risk book is not yet accepted, so a TYPE_RISK
                                            // instance is chained with openManagement passed along
                                            // so it ends the same way. This instance closes in
                                            // both branches.
                                            startActivity(new Intent(getApplicationContext(), CloudSignProtocalActivity.class).putExtra("url", risk.contenturl).putExtra("type", TYPE_RISK).putExtra("openManagement", openManagement));
                                        }
                                        finishActivity();
                                    }

                                    @Override
                                    public void handleResult(CloudSignRegProtocalRes.Data result) {
                                        onRiskBook(result);
                                    }
                                });
                            } else {
                                // Without management, the risk check is skipped and the caller
                                // receives RESULT_OK.
                                setResult(RESULT_OK);
                                finishActivity();
                            }
                        }
                    }

                    @Override
                    public void handleResult(Boolean result) {
                        onConfirmed(result);
                    }
                });
            } else if (type == TYPE_RISK) {
                CloudSignApi.addRiskBook(new ActivityPresenter<Boolean>(CloudSignProtocalActivity.this, getString(R.string.loading)) {

                    public void onConfirmed(Boolean result) {
                        if (result) {
                            if (openManagement) {
                                startActivity(new Intent(getApplicationContext(), CloudSignActivity.class).putExtra("msspID", CloudSignCommonwork.msspId));
                            } else {
                                setResult(RESULT_OK);
                            }
                            // Closes the screen after either branch, but only when addRiskBook
                            // returned true.
                            finishActivity();
                        }
                    }

                    @Override
                    public void handleResult(Boolean result) {
                        onConfirmed(result);
                    }
                });
            }
        }
    }

}
