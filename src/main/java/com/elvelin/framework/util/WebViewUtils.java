package com.elvelin.framework.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common WebView set-up for the screens that show documents: scripts and DOM storage on, pages
 * fitted to the screen width and zoomable.
 */
public class WebViewUtils {

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}
