/*
 * Binds the user info shared in GlobalData to the name and phone views and lets the close button
 * finish the screen; it requests the seller info only when none is held yet, and the observer
 * fills the views once it arrives.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.vip.R;

/**
 * 个人信息：当前登录公司的名称和联系电话（GetSellerBasicInfo 的结果）。
 */
public class MyUserActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_user);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        final TextView name = findViewById(R.id.user_name);
        final TextView phone = findViewById(R.id.user_phone);
        GlobalData globalData = GlobalData.getInstance(getApplication());
        // Tied to this activity's lifecycle, the observer stops when the screen is destroyed and
        // fires at once with any value already held.
        globalData.userInfo.observe(this, new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity user) {
                if (user == null) return;
                name.setText(user.Name);
                phone.setText(user.phone);
            }
        });
        // Loading only when nothing is held avoids a repeat request when the info was already
        // fetched elsewhere.
        if (globalData.userInfo.getValue() == null) {
            globalData.loadSellerInfo();
        }
    }
}
