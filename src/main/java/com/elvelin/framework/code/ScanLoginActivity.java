/*
 * Asks the user to confirm a scanned login, then sends it. The confirm button sends a ScanLoginReq
 * with the intent's "data" extra and observes the reply while this activity is alive. A loading
 * flag, shown in the button text, ignores taps while a request is running. A successful reply
 * shows the server's message, or a default text when that is empty, and closes the screen. Cancel
 * closes it without sending anything.
 */
package com.elvelin.framework.code;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import request.RequestSender;

/**
 * 扫码登录确认：用户确认后，用当前账号登录扫到的二维码（"data"）对应的网页端；取消则直接关闭。
 */
public class ScanLoginActivity extends AppCompatActivity {
    private TextView confirm;
    private boolean loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        final String data = getIntent().getStringExtra("data");

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) return;
                setLoading(true);
                RequestSender.send(new ScanLoginReq(data), true).observe(ScanLoginActivity.this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse response) {
                        setLoading(false);
                        // A null reply shows a data-format error and keeps the screen open; a
                        // reply that is not a success only resets the button, so the user can try
                        // again.
                        if (response == null) {
                            ToastUtil.showToast(R.string.data_format_error);
                        } else if (response.isSuccess()) {
                            ToastUtil.showMessage(StringUtil.isEmpty(response.Message) ? "登录成功" : response.Message);
                            finish();
                        }
                    }
                });
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        confirm.setText(loading ? R.string.loading : R.string.links_scan_login_confirm);
    }
}
