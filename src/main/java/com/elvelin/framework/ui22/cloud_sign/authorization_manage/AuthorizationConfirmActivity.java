/*
 * Shows the authorization confirmation screen by inflating its layout; it sets up no views,
 * listeners or data of its own.
 */
package com.elvelin.framework.ui22.cloud_sign.authorization_manage;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.vip.R;

public class AuthorizationConfirmActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_confirm_activity);
    }
}
