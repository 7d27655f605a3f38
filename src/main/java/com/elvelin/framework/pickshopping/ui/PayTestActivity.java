/*
 * Provides a bare test screen that reports a fake pay outcome. Each of the first three buttons
 * posts a Pair of the payChannelId extra and true, false or null on AppEvents.payBus and then
 * closes; the fourth only closes. pay() is the entry point and puts the channel id into the intent
 * that getPayChannelId reads on every click.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import events.AppEvents;

public class PayTestActivity extends AppCompatActivity {

    private String getPayChannelId() {
        return getIntent().getStringExtra("payChannelId");
    }

    public static void pay(Context context, String payChannelId) {
        context.startActivity(new Intent(context, PayTestActivity.class).putExtra("payChannelId", payChannelId));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The four buttons sit in a LinearLayout built in code; no layout resource is used.
        LinearLayout root = new LinearLayout(this);
        Button button0 = new Button(this);
        Button button1 = new Button(this);
        Button button2 = new Button(this);
        Button button3 = new Button(this);
        root.addView(button0);
        root.addView(button1);
        root.addView(button2);
        root.addView(button3);
        setContentView(root);

        button0.setText("支付成功");
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppEvents.payBus.post(new Pair(getPayChannelId(), true));
                finish();
            }
        });
        button1.setText("支付失败");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppEvents.payBus.post(new Pair(getPayChannelId(), false));
                finish();
            }
        });
        button2.setText("支付未知");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts null rather than false, so subscribers can tell an unknown result from a
                // failure.
                AppEvents.payBus.post(new Pair(getPayChannelId(), null));
                finish();
            }
        });
        button3.setText("关闭");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
