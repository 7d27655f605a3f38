/*
 * Shows the "data" string extra as plain text in the single TextView of the cloud_sign_text
 * layout, filled once in onCreate through initView.
 */
package com.elvelin.framework.cloud_sign;

import android.os.Bundle;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.vip.R;

public class CloudSignTextActivity extends SuperActivity {

    public int getContentViewResId() {
        return R.layout.cloud_sign_text;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());

        initView();
    }

    public void initView(){
        ((TextView) findViewById(R.id.tv)).setText(getIntent().getStringExtra("data"));
    }

}
