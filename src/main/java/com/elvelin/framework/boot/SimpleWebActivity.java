/*
 * Shows one web page in a WebView under a title bar, opened with a title and a URL passed as
 * intent extras. A horizontal progress bar tracks loading and hides at 100. A non-empty title from
 * the intent stays fixed; otherwise the title bar shows each page title as it arrives. Subclasses
 * can swap the layout through getLayoutResId, and the new layout must still contain titleBar,
 * progress_horizontal and webView.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.vip.R;

public class SimpleWebActivity extends AppCompatActivity {
    protected WebView webView;
    private ProgressBar progressBar;
    private TitleBar titleBar;
    private String initUrl;
    private String initTitle;

    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, SimpleWebActivity.class)
                .putExtra("title", title)
                .putExtra("url", url));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle = getIntent().getStringExtra("title");
        initUrl = getIntent().getStringExtra("url");

        setContentView(getLayoutResId());
        titleBar = findViewById(R.id.titleBar);
        if (StringUtil.isNotEmpty(initTitle)) {
            titleBar.setTitle(initTitle);
        }
        progressBar = findViewById(R.id.progress_horizontal);
        webView = findViewById(R.id.webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // For example, at 40 the bar shows 40 and stays visible, and at 100 it is hidden.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (StringUtil.isEmpty(initTitle)) {
                    titleBar.setTitle(title);
                }
            }
        });

        // Loaded last, after the chrome client is set, so the progress and title callbacks of this
        // first load are received.
        webView.loadUrl(initUrl);
    }

    public int getLayoutResId() {
        return R.layout.simple_web_activity;
    }
}
