/*
 * One step of the layout retry loop. While the dialog's WebView still has zero height, it requests
 * layout and schedules another check; a non-zero height ends the loop.
 */
package com.elvelin.framework.activity;

import android.webkit.WebView;

public class LayoutRetryRunnable implements Runnable {

    private final WebView webView;
    private final DialogWebViewClient client;

    public LayoutRetryRunnable(DialogWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void run() {
        if (client.owner.webView.getHeight() == 0) {
            client.owner.webView.requestLayout();
            client.retryLayoutLater(webView);
        }
    }

}
