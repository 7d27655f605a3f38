/*
 * Runs the screen for changing the phone number bound to the first authorization. It shows the
 * existing ID images, name, ID number and phone from the serialized "data" extra as read-only
 * fields. It also adds a new-phone row at runtime and feeds the new phone and SMS code into
 * FirstAuthViewModel. Observers activate the get-code and confirm buttons, and a type-4 event
 * returns the event's string to the caller as the "phone" result.
 */
package com.elvelin.framework.in24.first_auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;
import com.elvelin.framework.util.LD;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChangeFirstAuthorizationPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    EditText phone;
    EditText newPhone;
    EditText code;
    SimpleDraweeView img;
    SimpleDraweeView img2;
    EditText name;
    EditText id;
    TextView confirm;
    FirstAuthViewModel vm;
    TextView getCode;

    @Override
    public void onClick(View v) {
        if (v == getCode) {
            // Taps on an inactive button are ignored; the observers below decide the activated
            // state.
            if (getCode.isActivated()) {
                vm.sendCode();
            }
            return;
        }
        if (v == confirm) {
            if (confirm.isActivated()) {
                vm.changePhone();
            }
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_first_authorization_phone_activity);
        img = findViewById(R.id.image);
        img2 = findViewById(R.id.image2);
        name = findViewById(R.id.name);
        id = findViewById(R.id.id);
        phone = findViewById(R.id.phone);//原手机号
        name.setEnabled(false);
        id.setEnabled(false);
        phone.setEnabled(false);
        // The new-phone row is inflated from info2 and appended to the grandparent of the old
        // phone field, so this step relies on that layout nesting.
        ViewGroup oldLinear = ((ViewGroup) phone.getParent().getParent());
        ViewGroup newLinear = (ViewGroup) getLayoutInflater().inflate(R.layout.info2, oldLinear, false);
        oldLinear.addView(newLinear);
        // The new phone field is taken as the row's second child, so info2 must keep its EditText
        // at index 1.
        newPhone = (EditText) newLinear.getChildAt(1);
        code = findViewById(R.id.code);
        newPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.info.setValue(s.toString().trim());
            }
        });
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.code.setValue(s.toString().trim());
            }
        });

        getCode = findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        // The caller must supply the "data" extra; its idCard and infodata parts are each optional
        // and are skipped when null.
        CloudSignActiveInfoRes.Data data = (CloudSignActiveInfoRes.Data) getIntent().getSerializableExtra("data");
        if (data.idCard != null){
            img.setImageURI(data.idCard.BackUrl);
            img2.setImageURI(data.idCard.FrontUrl);
        }
        if (data.infodata != null){
            name.setText(data.infodata.AUTHNAME);
            id.setText(data.infodata.AUTHCART);
            phone.setText(data.infodata.AUTHPHONE);
        }
        // A factory is used because the constructor takes the Application; the provider returns
        // the same instance after a configuration change.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new FirstAuthViewModel(getApplication());
            }
        }).get(FirstAuthViewModel.class);

        // Uses the same get-code rule as the first-authorization screen, keyed on the new phone:
        // the button is active only when the phone is non-empty, nothing is loading and the
        // countdown is 0 or unset.
        LD.observe3(vm.info, vm.countdown, vm.loading, this, new LD.OnChanged3<String, Integer, Boolean>() {
            @Override
            public void onChanged(String p, Integer c, Boolean loading) {
                if (p == null || p.length()==0 || Boolean.TRUE.equals(loading)) {
                    getCode.setActivated(false);
                    return;
                }
                if (c != null && c > 0) {
                    getCode.setText(getString(R.string.re_get_param,c));
                    getCode.setActivated(false);
                    return;
                }
                getCode.setText(R.string.getcode);
                getCode.setActivated(true);
            }
        });
        // The confirm state stays unchanged until both the new phone and the code have values. It
        // then activates only when both are non-empty and no request is loading, and a null
        // loading counts as idle.
        LD.observe3(vm.info, vm.code,vm.loading,this, new LD.OnChanged3<String,String,Boolean>() {
            @Override
            public void onChanged(String p1,String p2,Boolean loading) {
                if (p1 == null || p2 == null) return;
                confirm.setActivated(p1.length()>0 && p2.length() >0 && !Boolean.TRUE.equals(loading));
            }
        });
        vm.events().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                if (actionEvent != null && actionEvent.type==4){
                    // On the type-4 success event, the event data is the new phone string, which
                    // is returned as the "phone" extra before the screen closes.
                    setResult(RESULT_OK,new Intent().putExtra("phone", (String) actionEvent.data));
                    finish();
                }
            }
        });
    }
}
