/*
 * Screen where the user views and changes the invoice amount limit. InvoiceLimitViewModel loads
 * the current limit as soon as it is created and reports each result as an ActionEvent. This
 * activity turns each event into text in the amount field, a blocking dialog or closing the
 * screen, and the view model's saving flag drives the button label. Tapping the button sends the
 * typed text to saveInvoiceLimit, unless the field is empty.
 */
package com.elvelin.framework.in24.invoice_limit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;

public class InvoiceLimitActivity extends SuperActivity {
    InvoiceLimitViewModel vm;
    EditText amount;
    TextView confirm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_limit_activity);

        amount = findViewById(R.id.amount);
        confirm = findViewById(R.id.confirm);
        // The click handler reads vm only when the button is tapped, which is after onCreate has
        // assigned it below.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = amount.getText().toString();
                // An empty field shows a toast and sends no request. Any other text goes to the
                // view model unchanged, so checking the format is left to the server.
                if (str.length() == 0) {
                    ToastUtil.showToast(R.string.please_input_invoice_limit);
                } else {
                    vm.saveInvoiceLimit(str);
                }
            }
        });

        // A custom factory is needed because InvoiceLimitViewModel takes an Application in its
        // constructor. ViewModelProvider keeps one instance per activity scope, so the load that
        // starts in that constructor runs once, not on every recreation.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new InvoiceLimitViewModel(getApplication());
            }
        }).get(InvoiceLimitViewModel.class);

        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                // Null events are ignored, so an empty or cleared event stream changes nothing on
                // screen.
                if (event == null) {
                    return;
                }
                // Types 2 and 5 both carry the current limit as a String in event.data. It is
                // shown with the cursor placed after the last character. Type 5 also opens a
                // non-cancelable dialog whose only button closes the screen. Types 1 and 4 close
                // the screen at once, and any other type is ignored.
                switch (event.type) {
                    case 2: {
                        String str = (String) event.data;
                        amount.setText(str);
                        amount.setSelection(str.length());
                        break;
                    }
                    case 4: {
                        finish();
                        break;
                    }
                    case 5: {
                        String str = (String) event.data;
                        amount.setText(str);
                        amount.setSelection(str.length());
                        new AlertDialog.Builder(InvoiceLimitActivity.this)
                                .setMessage("您未维护开票信息，不可设置开票限额，请维护开票信息后重试。")
                                .setCancelable(false)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                        break;
                    }
                    case 1: {
                        finish();
                        break;
                    }
                }
            }
        });

        // Because saving starts as true, the button reads as loading until the first query
        // answers, and the view model ignores saves until then.
        vm.saving.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saving) {
                confirm.setText(saving ? R.string.loading : R.string.text_save);
            }
        });
    }
}
