/*
 * Receives a callback whose data URI carries errStr, toasts that text, posts a ("20", null) pair
 * on AppEvents.event and closes without showing a screen.
 */
package com.elvelin.framework.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.elvelin.framework.util.ToastUtil;

import events.AppEvents;

public class UnifyAlipayCallbackActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String errCode =  uri.getQueryParameter("errCode");
        String errStr = uri.getQueryParameter("errStr");

        ToastUtil.showMessage(errStr);
        // The pair is posted whatever the errCode value is.
        AppEvents.event.post(new Pair("20",null));
        finish();
    }
}
