/*
 * Displays the cashier screen by inflating its layout; it holds no logic of its own.
 */
package com.elvelin.framework.ui22.order.pay;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.vip.R;

public class CashierActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier_activity);
    }
}
