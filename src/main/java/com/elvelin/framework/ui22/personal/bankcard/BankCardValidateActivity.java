/*
 * Lets the user enter an amount to validate one bank card and submit it through
 * BankCardValidateViewModel, which receives the order id and bank from the intent extras "orderId"
 * and "bank". The confirm button is shown as activated only while the amount field has text and no
 * submission is running. The screen closes when the view model sends an event with code 4.
 */
package com.elvelin.framework.ui22.personal.bankcard;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

public class BankCardValidateActivity extends AppCompatActivity {

    EditText amount;
    TextView confirm;

    BankCardValidateViewModel vm;
    MutableLiveData<Boolean> amountHasValueLD = new MutableLiveData<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bank_card_validate_activity);

        amount = findViewById(R.id.amount);
        amount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Tracks only whether the field is empty; the amount itself is read on click.
                amountHasValueLD.setValue(s.toString().length() > 0);
            }
        });

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authedAmount = amount.getText().toString();
                // Activation only changes the button's look, so an empty amount is also rejected
                // here with a toast.
                if (authedAmount.length() == 0) {
                    ToastUtil.showMessage("未输入金额");
                    return;
                }

                vm.submitAuth(authedAmount);
            }
        });


        // The factory passes the intent extras into the view model. The provider keeps the view
        // model across configuration changes, so the extras are read only when it is first
        // created.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public ViewModel create(@NonNull Class modelClass) {
                return new BankCardValidateViewModel(
                        getApplication(),
                        getIntent().getStringExtra("orderId"),
                        getIntent().getStringExtra("bank")
                );
            }
        }).get(BankCardValidateViewModel.class);
        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Events with any other code, or null, are ignored.
                if (actionEvent != null && actionEvent.code == 4) {
                    finish();
                }
            }
        });

        LD.observe2(amountHasValueLD, vm.submitting, this, new LD.OnChanged2<Boolean, Boolean>() {
            @Override
            public void onChanged(Boolean amountHasValue, Boolean submitting) {
                // A null value for either input counts as false.
                confirm.setActivated(Boolean.TRUE.equals(amountHasValue) && !(Boolean.TRUE.equals(submitting)));
            }
        });
    }
}
