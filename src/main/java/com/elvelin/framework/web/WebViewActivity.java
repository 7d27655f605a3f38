/*
 * Displays the page named by the intent's "url" extra in a JavaScript-enabled WebView. The chrome
 * client copies load progress into the progress bar and the page title into the title bar. The
 * view client shows the bar when a page starts and hides it when the page finishes. Link loads are
 * filtered, so phone links open the dialer and some http(s) links are held back.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Kept as fields because the client callbacks update them after onCreate has returned.
     */
    private TitleBar titleBar;
    private ContentLoadingProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        WebView webView = (WebView) findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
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
                // Returning true stops the WebView from loading, so a null, empty or all-space URL
                // is simply ignored.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return true;
                if (url.trim().startsWith("tel:")) {
                    // A tel: link opens the dialer with the number filled in, and the page itself
                    // does not navigate.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    String jumpto = uri.getQueryParameter("jumpto");
                    // An http(s) link without a non-blank jumpto parameter loads normally in the
                    // WebView.
                    if (TextUtils.isEmpty(jumpto) || TextUtils.isEmpty(jumpto.trim())) return false;
                    String pid = uri.getQueryParameter("pid");
                    // With both jumpto and a non-blank pid present, the load is held back. For
                    // example, a query of jumpto=a&pid=7 returns true and the page stays put,
                    // while jumpto=a alone returns false and the page loads.
                    if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(pid.trim()))
                        return true;
                    else return false;
                }
                // Any other scheme is left to the WebView's default handling.
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
