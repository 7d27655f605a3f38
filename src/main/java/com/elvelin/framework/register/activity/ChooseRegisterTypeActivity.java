/*
 * Shows a dialog on creation telling the user the account was registered and asking them to
 * complete their profile. It then lets the user close the screen or open the company or
 * natural-person registration screen. Either registration choice forwards the "Account" extra this
 * activity received. ButterKnife binds the three click handlers to the layout's views.
 */
package com.elvelin.framework.register.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.vip.R;

public class ChooseRegisterTypeActivity extends AppCompatActivity {

    String Account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_register_type);
        ButterKnife.bind(this);
        // getStringExtra returns null when the launching intent has no "Account" extra, which
        // replaces the empty default; the two register handlers then forward that value unchanged.
        Account = getIntent().getStringExtra("Account");
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("账号已注册成功，请继续完善资料")
                .setPositiveButton("知道了", null)
                .show();
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    @OnClick(R.id.company_resgister)
    void companyRegister() {
        startActivity(new Intent(this, CompanyRegisterActivity.class).putExtra("Account", Account));
    }

    @OnClick(R.id.natural_person_register)
    void naturalPersonRegister() {
        startActivity(new Intent(this, NaturalPersonRegisterActivity.class).putExtra("Account", Account));
    }
}
