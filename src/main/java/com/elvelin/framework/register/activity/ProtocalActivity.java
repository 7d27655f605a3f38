/*
 * Shows a chain of agreement pages, one per activity instance, each with a confirm button that
 * unlocks after a countdown. The item list travels in the intent. Each instance shows the last
 * item, removes it and, on confirm, starts a new instance with the rest, so items are shown from
 * last to first. When the list runs out, that instance returns RESULT_OK, and each earlier
 * instance passes RESULT_OK back and finishes, so the first caller gets one result for its request
 * code.
 */
package com.elvelin.framework.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.boot.SimpleWebActivity;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;

import config.ApiConstants;

public class ProtocalActivity extends SimpleWebActivity {

    private TextView confirm;

    public static void items(Activity activity, ArrayList<Item> items, int reqCode) {
        activity.startActivityForResult(new Intent(activity, ProtocalActivity.class).putExtra("items", items), reqCode);
    }

    /**
     * The registration agreement is added last, so it is shown first and the risk statement
     * second.
     */
    public static void register(Activity activity, int reqCode) {
        ArrayList<Item> protocals = new ArrayList<>(2);


        protocals.add(new Item("《风险责任书》(2/2)",
               ApiConstants.RISK_PROTOCOL_URL,
                "我已阅读并知晓风险"));
        protocals.add(new Item("《注册协议》(1/2)",
                ApiConstants.REGISTER_PROTOCOL_URL,
                "我已阅读并同意上述协议，下一步"));

        items(activity, protocals, reqCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.protocal_activity;
    }

    CountDownViewModel vm;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A later page's OK is passed back up the chain; any other result leaves this page open.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Works on a copy, so removing the shown item does not change the list object taken from
        // the intent; the list must hold at least one item.
        ArrayList<Item> items = new ArrayList<>((ArrayList<Item>) getIntent().getSerializableExtra("items"));
        Item item = items.get(items.size()-1);
        // Url and title are put on the intent before super.onCreate, so they are already present
        // when the base web activity's onCreate runs.
        getIntent().putExtra("url", item.url);
        getIntent().putExtra("title", item.title);
        items.remove(item);
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The button appears and the countdown starts only after the page finishes
                // loading.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        confirm.setVisibility(View.VISIBLE);
                        vm.startCountDown();
                    }
                });
            }
        });

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the countdown observer activates the button.
                if (v.isActivated()) {
                    if (items.size() > 0) {
                        // This page's onActivityResult gets request code 0 back but checks only
                        // the result code.
                        items(ProtocalActivity.this, items, 0);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

       // The factory builds a CountDownViewModel, and the provider returns the same instance for
       // this activity after a configuration change.
       vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CountDownViewModel(getApplication());
            }
        }).get(CountDownViewModel.class);
        vm.secondsLeft.observe(this, secondsLeft -> {
            String label = item.button;
            // Example: with 3 seconds left the button shows its text followed by (3s) and stays
            // inactive; at 0 the plain text shows and the button becomes active.
            if (secondsLeft > 0) {
                label = label+"("+secondsLeft+"s)";
            }
            confirm.setText(label);
            confirm.setActivated(secondsLeft==0);

        });
    }
    /**
     * Serializable so a list of items can go in the intent extras.
     */
    public static class Item implements Serializable{
        String title;
        String url;
        String button;

        public Item(String title, String url, String button) {
            this.title = title;
            this.url = url;
            this.button = button;
        }

    }
}
