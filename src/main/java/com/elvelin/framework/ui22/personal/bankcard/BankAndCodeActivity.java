/*
 * Shows the bank_and_code_activity layout and holds no state or behaviour of its own.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.vip.R;

public class BankAndCodeActivity extends AppCompatActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_and_code_activity);
	}
}
