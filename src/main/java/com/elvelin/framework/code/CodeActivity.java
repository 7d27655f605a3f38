/*
 * Hosts the QR scanner and acts on what it reads. ScanCodeFragment calls onScanned with the
 * decoded text, which is parsed as JSON into a ZxingHandler. If that handler opens something, the
 * activity closes. Otherwise a toast is shown and the fragment is told to scan again.
 */
package com.elvelin.framework.code;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.ZxingHandler;
import com.elvelin.vip.R;

import butterknife.Unbinder;

/**
 * 扫一扫：ScanCodeFragment 识别出二维码后，内容按 ZxingHandler 的 JSON 解析并打开对应页面；
 * 不认识的码提示后继续扫描。
 */
public class CodeActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        unbinder = new CodeActivity_ViewBinding<>(this, getWindow().getDecorView());
        // After recreation the fragment manager brings back the existing scanner, so a new one is
        // only put in the container on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ScanCodeFragment())
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void back() {
        finish();
    }

    /**
     * 扫描结果：能打开页面就关闭扫码页，否则提示并重新扫描。
     */
    public void onScanned(String text) {
        ZxingHandler handler = JsonUtils.fromJson(text, ZxingHandler.class);
        // A null handler and a handle call that returns false both fall through to the toast and
        // the restart.
        if (handler != null && handler.handle(this)) {
            finish();
            return;
        }
        ToastUtil.showMessage("无法识别的二维码");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ScanCodeFragment) {
            ((ScanCodeFragment) fragment).restart();
        }
    }
}
