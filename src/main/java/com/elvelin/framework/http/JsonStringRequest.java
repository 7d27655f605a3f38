/*
 * Volley string request that hands both outcomes to a single onResponseListener. A success
 * delivers the body with a null error, and a failure delivers a null body with the VolleyError.
 * The body is logged under the class name before it is forwarded. With a null listener both
 * outcomes are dropped, and the log line is skipped too.
 */
package com.elvelin.framework.http;

import com.elvelin.framework.util.LogUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 串数据请求
 */
public class JsonStringRequest extends StringRequest {
    private static String TAG = JsonStringRequest.class.getSimpleName();

    public JsonStringRequest(int method, String url, final onResponseListener listener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String jsonObject) {
                if (listener != null) {
                    LogUtils.log(TAG, jsonObject);
                    listener.onResponse(jsonObject, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onResponse(null, error);
                }
            }
        });
    }


    /**
     * Callers tell success from failure by which of the two arguments is null.
     */
    public interface onResponseListener {
        void onResponse(String responseString, VolleyError error);
    }
}
