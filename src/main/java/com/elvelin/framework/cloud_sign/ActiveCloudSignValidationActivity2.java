/*
 * Takes an amount and a verification code, checks that neither is empty, and passes both to the
 * view model to activate cloud signing. Text watchers write two has-value flags, and these flags
 * together with the view model's validation state decide whether confirm shows as activated. When
 * the view model's result delivers an event of type 4, the activity opens the info screen and
 * closes itself.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

public class ActiveCloudSignValidationActivity2 extends SuperActivity {
    EditText amount;
    EditText code;
    TextView confirm;
    /**
     * These flags hold Booleans written by the text watchers and stay unset until the user first
     * edits each field.
     */
    MutableLiveData amountHasValueLD = new MutableLiveData();
    MutableLiveData codeHasValueLD = new MutableLiveData();
    CloudSignViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.active_cloud_sign_validation_activity2);
        this.amount = (EditText) findViewById(R.id.amount);
        this.amount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace alone counts as a value for the amount, unlike the code field below.
                ActiveCloudSignValidationActivity2.this.amountHasValueLD.setValue(editable.toString().length() > 0);
            }
        });
        this.code = (EditText) findViewById(R.id.code);
        this.code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The code is trimmed, so input made only of whitespace leaves this flag false.
                ActiveCloudSignValidationActivity2.this.codeHasValueLD.setValue(editable.toString().trim().length() > 0);
            }
        });
        this.confirm = (TextView) findViewById(R.id.confirm);
        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = ActiveCloudSignValidationActivity2.this.amount.getText().toString();
                // The click handler checks both inputs again because the activated state only
                // changes how confirm looks and does not block clicks. The amount is not trimmed,
                // while the code is.
                if (amount.length() == 0) {
                    ToastUtil.showMessage("\u672a\u8f93\u5165\u91d1\u989d");
                    return;
                }
                String code = ActiveCloudSignValidationActivity2.this.code.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtil.showMessage("\u672a\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                // vm is assigned later in onCreate, but clicks arrive only after onCreate has
                // returned, so it is set by then.
                CloudSignViewModel viewModel = ActiveCloudSignValidationActivity2.this.vm;
                viewModel.activateCloudSign(amount, code);
            }
        });
        // The factory gives the view model the application, and the provider returns the same
        // instance for this activity across configuration changes.
        this.vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public ViewModel create(Class cls) {
                return new CloudSignViewModel(ActiveCloudSignValidationActivity2.this.getApplication());
            }
        }).get(CloudSignViewModel.class);
        this.vm.getResult().observe(this, new Observer<ActionEvent>() {
            public void handleEvent(ActionEvent event) {
                // Null events and every type other than 4 are ignored. finish takes this screen
                // off the back stack, so going back from the info screen skips it.
                if (event != null && event.type == 4) {
                    ActiveCloudSignValidationActivity2.this.startActivity(new Intent(ActiveCloudSignValidationActivity2.this, ActiveCloudSignInfoActivity.class));
                    ActiveCloudSignValidationActivity2.this.finish();
                }
            }

            @Override
            public void onChanged(ActionEvent actionEvent) {
                handleEvent(actionEvent);
            }
        });
        // confirm is active only when both inputs have values and validation has not yet succeeded
        LD.observe3(this.amountHasValueLD, this.codeHasValueLD, this.vm.validationState, this, new LD.OnChanged3() {
            @Override
            public void onChanged(Object amountHasValue, Object codeHasValue, Object validationState) {
                updateConfirmState((Boolean) amountHasValue, (Boolean) codeHasValue, (Boolean) validationState);
            }

            // Boolean.TRUE.equals treats an unset flag as false. Confirm therefore starts inactive
            // until both fields have text, and an unset validation state counts as not validated.
            public void updateConfirmState(Boolean isAmountHasValue, Boolean isCodeHasValue, Boolean isValidated) {
                ActiveCloudSignValidationActivity2.this.confirm.setActivated(Boolean.TRUE.equals(isAmountHasValue) && Boolean.TRUE.equals(isCodeHasValue) && !Boolean.TRUE.equals(isValidated));
            }
        });
    }
}
