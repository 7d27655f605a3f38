package com.elvelin.framework.welcome;

import android.os.Bundle;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.vip.R;

/**
 * The step after the old registration form: shows what the server said of the new account
 * (RegisterInfo's Descript, handed over as the "data" extra).
 */
public class CreateUserActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_user_activity);
        ((TextView) findViewById(R.id.create_user_descript)).setText(getIntent().getStringExtra("data"));
    }
}
