/*
 * Drives the WebView inside WebViewDialog. It answers requests for the dialog's own url with the
 * item's HTML and sends every other navigation to an external app through ACTION_VIEW. After each
 * page finishes, it starts a 100 ms loop with LayoutRetryRunnable that repeats layout requests
 * until the dialog's WebView has a non-zero height.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class DialogWebViewClient extends WebViewClient {


    public final WebViewDialog owner;

    public DialogWebViewClient(WebViewDialog owner) {
        this.owner = owner;
    }

    public final void retryLayoutLater(final WebView view) {
        // LayoutRetryRunnable calls back here while the height is still 0, so checks repeat every
        // 100 ms.
        view.postDelayed(new LayoutRetryRunnable(this, view), 100);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        retryLayoutLater(view);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        owner.startActivity(new Intent(Intent.ACTION_VIEW).setData(request.getUrl()));
        // Returning true keeps the link from loading inside the dialog.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only an exact string match with owner.url is served locally, from item.CONTENT encoded
        // as UTF-8.
        if (request.getUrl().toString().equals(owner.url)) {
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(owner.item.CONTENT.getBytes(StandardCharsets.UTF_8)));
        }
        return super.shouldInterceptRequest(view, request);
    }

}
