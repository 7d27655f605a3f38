/*
 * Runs a web payment page and announces the outcome as an app-internal broadcast when the screen
 * closes. The caller supplies the "url", "successUrl" and "callbackUrl" extras, and onPageStarted
 * moves payResult between the default, success and failed actions according to the prefixes.
 * back() is the only exit, used by the back key, the toolbar button and the callback case. It
 * broadcasts an Intent whose action is the current payResult, limited to this app's package, then
 * finishes.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.PayStateConstants;
import com.elvelin.framework.util.LogUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.vip.R;

public class WebViewPayActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private String tag = this.getClass().getSimpleName();

    private String url;
    private String successUrl;
    private String callbackUrl;

    private ContentLoadingProgressBar progressBar;

    /**
     * Holds the default action until the first non-blank page start, so closing earlier broadcasts
     * ACTION_PAY_DEFAULT.
     */
    private String payResult = PayStateConstants.ACTION_PAY_DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        final AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);

        final WebView webView = (WebView) findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress as 0 to 100, which is passed to the bar unchanged.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown on each page start, before the URL checks, and hidden again in
                // onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(url)||TextUtils.isEmpty(url.trim()))
                    return;
                // Trace: the first payment page matches neither prefix and gives FAILED; a
                // successUrl page gives SUCCESS; any later page leaves SUCCESS in place. This
                // check runs before callbackUrl, so a URL matching both prefixes records success
                // without closing.
                if(successUrl != null && url.startsWith(successUrl)) {
                    payResult = PayStateConstants.ACTION_PAY_SUCCESS;
                }else if(callbackUrl != null && url.startsWith(callbackUrl)) {
                    // Reaching the callback page counts as success and closes the screen at once,
                    // which broadcasts SUCCESS.
                    payResult = PayStateConstants.ACTION_PAY_SUCCESS;
                    back();
                }else if(!PayStateConstants.ACTION_PAY_SUCCESS.equals(payResult))
                    payResult = PayStateConstants.ACTION_PAY_FAILED;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log(tag,"shouldOverrideUrlLoading()>>"+url);
                // Empty and whitespace-only URLs are dropped; all others reload in this WebView
                // and go through onPageStarted's checks.
                if(TextUtils.isEmpty(url)||TextUtils.isEmpty(url.trim()))
                    return true;
                view.loadUrl(url);
                return true;
            }
        });
        // The extras are read before loadUrl, so both prefixes are in place when the first page
        // starts.
        url = getIntent().getStringExtra("url");
        successUrl = getIntent().getStringExtra("successUrl");
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        webView.loadUrl(url);
    }

    private void back() {
        // The action string is payResult itself; setPackage limits delivery to receivers in this
        // app.
        Intent intent = new Intent(payResult);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_back:
                back();
                break;
        }
    }
}
