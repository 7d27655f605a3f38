/*
 * Builds the JSON body, sends it through AsyncHttpUtils and reacts in the listener; the caller
 * opens the loading dialog before cancelOrder, because the listener dismisses it first thing,
 * whatever the reply.
 */
package com.elvelin.framework.http.task;

import android.content.Intent;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiConstants;

/**
 * Cancels a seller order (CancelOrder {OrderNO}); on success the order lists and the detail
 * reload through the "ACTION_ORDER_FINISH" broadcast. Closes the progress dialog the caller opened
 * and shows the server's message.
 */
public class CancelOrderTask {
    private final SuperActivity activity;

    public CancelOrderTask(SuperActivity activity) {
        this.activity = activity;
    }

    public void cancelOrder(String orderNo) {
        JSONObject param = new JSONObject();
        try {
            param.put("OrderNO", orderNo);
        } catch (JSONException e) {
            // put throws only for a null key, which a literal key rules out, so the exception is
            // rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        AsyncHttpUtils.request(param.toString(), "CancelOrder", ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                // Dismissed before parsing, so the dialog closes even when the reply is empty or
                // unreadable.
                DialogUtils.dismissLoading();
                BaseResponse res = JsonUtils.fromJson(content, BaseResponse.class);
                // A null parse result ends here with the generic data-error toast; no broadcast is
                // sent.
                if (res == null) {
                    activity.showToast(R.string.dataerr);
                    return;
                }
                if (res.isSuccess()) {
                    activity.sendBroadcast(new Intent("com.elvelin.vip.ACTION_ORDER_FINISH"));
                }
                // Shown after both success and failure, so the server's own text explains either
                // outcome.
                activity.showToast(res.Message);
            }
        });
    }
}
