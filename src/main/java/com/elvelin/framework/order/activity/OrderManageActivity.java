/*
 * Hosts OrderManageFragment in an empty frame, passing true and the caller's OrderState extra to
 * newInstance.
 */
package com.elvelin.framework.order.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.vip.R;

public class OrderManageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Adds the fragment only when none exists, so a recreated activity keeps the restored
        // fragment instead of adding a second one.
        if (fragment == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, OrderManageFragment.newInstance(true, getIntent().getStringExtra("OrderState")))
                    .commit();
        }
    }
}
