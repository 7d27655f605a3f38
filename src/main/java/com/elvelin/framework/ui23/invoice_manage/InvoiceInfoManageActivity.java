/*
 * Shows the customer's current invoice settings and opens the edit screen to change them. The
 * layout is driven by two LiveData values: manageResult chooses between the empty, none and data
 * views, and invoiceInfo fills the type, name and tax number. When the editor returns RESULT_OK,
 * both values are rebuilt from the returned InvoiceInfo. An action event with code 10 opens the
 * editor the same way a click does.
 */
package com.elvelin.framework.ui23.invoice_manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.vip.R;

import base.ActionEvent;

public class InvoiceInfoManageActivity extends AppCompatActivity implements View.OnClickListener {
    InvoiceManageViewModel vm;
    View content;
    View noneView;
    View dataView;
    TextView type;
    TextView name;
    TextView taxNumber;
    View edit;
    View action;
    View emptyView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK reply carrying the data extra updates
        // the screen. Receive is true only when an InvoiceInfo came back, and its BillType is kept
        // alongside.
        if (resultCode == Activity.RESULT_OK) {
            InvoiceInfo info = (InvoiceInfo) data.getSerializableExtra("data");
            vm.manageResult.setValue(new InvoiceManageRes.Data(info != null, info != null ? info.BillType : null));
            vm.invoiceInfo.setValue(info);
        }
    }

    @Override
    public void onClick(View v) {
        // The edit and action views share this handler, so either opens the editor with the
        // current settings.
        InvoiceInfoEditActivity.startForResult(vm.invoiceInfo.getValue(), this, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_manage_activity);
        content = findViewById(R.id.layout);
        noneView = findViewById(R.id.none);
        dataView = findViewById(R.id.layout2);
        type = findViewById(R.id.type);
        name = findViewById(R.id.name);
        taxNumber = findViewById(R.id.tax_number_text);
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(this);
        action = findViewById(R.id.action);
        action.setOnClickListener(this);

        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new InvoiceManageViewModel(getApplication());
            }
        }).get(InvoiceManageViewModel.class);

        // A null result means there is nothing to show yet, so the empty view and the action
        // button are shown and the content is hidden.
        vm.manageResult.observe(this, new Observer<InvoiceManageRes.Data>() {
            @Override
            public void onChanged(InvoiceManageRes.Data data) {
                if(data==null){
                    if(emptyView==null){
                        // A ViewStub can be inflated only once, so the inflated view is kept in
                        // emptyView and reused on later null results.
                        ViewStub stub=findViewById(R.id.view1);
                        emptyView = stub.inflate();
                        ((ImageView)(emptyView.findViewById(R.id.img))).setImageResource(R.drawable.default_list);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    action.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    return;
                }
                // emptyView is null if the stub was never inflated, so it is hidden only when it
                // exists.
                if (emptyView!=null) {
                    emptyView.setVisibility(View.GONE);
                }
                action.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // Receive picks between the no-invoice view and the data view inside the content.
                if (data.Receive) {
                    noneView.setVisibility(View.GONE);
                    dataView.setVisibility(View.VISIBLE);
                } else {
                    noneView.setVisibility(View.VISIBLE);
                    dataView.setVisibility(View.GONE);
                }
            }
        });

        vm.invoiceInfo.observe(this, new Observer<InvoiceInfo>() {
            @Override
            public void onChanged(InvoiceInfo info) {
                if (info != null) {
                    // getById maps the stored id back to a type; an id with no match shows the
                    // fallback label instead of a name.
                    InvoiceType type = InvoiceType.getById(info.BillType);
                    InvoiceInfoManageActivity.this.type.setText(type != null ? type.name : "未知类型");
                    name.setText(info.BillingName);
                    taxNumber.setText(info.TaxIdentification);
                }
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                if(event!=null){
                    switch(event.action){
                        // Event 10 reuses the click path, opening the editor exactly as the action
                        // button does.
                        case 10:
                            onClick(action);
                            break;
                    }
                }
            }
        });
    }
}
