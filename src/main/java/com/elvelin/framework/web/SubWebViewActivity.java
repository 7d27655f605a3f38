/*
 * Shows a web page in a WebView under a custom action bar whose title follows the page title, and
 * keeps link navigation inside the same WebView. onCreate builds the bar, wires the back button,
 * configures the WebView and loads the URL passed as the "url" intent extra. Links starting with
 * "tel:" go to the phone dialer instead of being loaded. onActivityResult sends results for
 * request code 10103 to the Tencent SDK through qqShareListener, and hands a data URI returned for
 * request code 0 to UriUtils.handlePickedUri.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.UriUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.vip.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class SubWebViewActivity extends SuperActivity implements View.OnClickListener {
    private int shareType = 1;

    /**
     * Receives the outcome that onActivityResult passes to Tencent.handleResultData for request
     * code 10103.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
            int type = shareType;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_webview);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the whole action bar and is centred; setDisplayOptions below
        // replaces all display options with DISPLAY_SHOW_CUSTOM alone, so only this view is drawn.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // Makes the option text visible and labels it; onClick matches only the back button id, so
        // a tap on this view runs no case of the switch.
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView)findViewById(R.id.option_text)).setText("分享");

        // Declared final so the anonymous WebChromeClient below can capture it and update the
        // title.
        final AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);

        final WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(TextUtils.isEmpty(url))
                    return true;
                // Matching uses the trimmed, lower-cased form, so " TEL:123" is caught too; the
                // dial URI is built from that same form, and ACTION_DIAL opens the dialer with the
                // number filled in but does not place the call.
                if(url.trim().toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim().toLowerCase()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; finishing closes the page.
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: QQ share request
        if (requestCode == 10103) {
            // Results for 10103 reach the SDK only when RESULT_OK; any other result code for that
            // request is dropped.
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }else if(resultCode==RESULT_OK&&requestCode==0) {
            if(data!=null&&data.getData() != null) {
                UriUtils.handlePickedUri(this,data.getData());
            }
        }
    }
}
