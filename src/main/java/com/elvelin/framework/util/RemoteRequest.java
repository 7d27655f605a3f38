package com.elvelin.framework.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking form of AsyncHttpUtils' signed POST, for code that already runs off the main thread
 * (AsyncTask.doInBackground, IntentService): returns the reply body, or null when the request
 * failed or took longer than 30 s. Never call it on the main thread: the reply is handed over there.
 */
public class RemoteRequest {

    public String post(String json, String action, String url) {
        final String[] reply = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        AsyncHttpUtils.postRequestSafely(json, action, url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String response, Throwable error) {
                reply[0] = response;
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply[0];
    }
}
