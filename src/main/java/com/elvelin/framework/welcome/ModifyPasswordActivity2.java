/*
 * Drives the change-password screen: the user enters the old password, the new one twice and a
 * verification code, then confirms. Text watchers feed four non-empty flags into MutableLiveData,
 * and one combined observer joins them with changeRequesting to set the confirm button's label and
 * activated state. The get-code button calls requestChangeCode with no account, and its look
 * follows countdownSeconds alone. Confirm runs local checks, then calls changePassword on
 * ChangePasswordViewModel. Three eye icons flip loadingState, codeRequestFailed and
 * passwordRequesting, whose observers mask or unmask the old, new and repeated fields. An event
 * with action 4 closes the activity.
 */
package com.elvelin.framework.welcome;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

public class ModifyPasswordActivity2 extends AppCompatActivity {
    EditText oldPsw;
    ImageView viewOldPsw;
    EditText psw;
    ImageView viewPsw;
    EditText psw2;
    ImageView viewPsw2;
    EditText code;
    TextView getCode;
    TextView info;
    TextView confirm;
    ChangePasswordViewModel vm;

    /**
     * These flags start unset, which is read as false, so confirm begins inactive until each field
     * has text.
     */
    MutableLiveData<Boolean> oldPswLD = new MutableLiveData<>();
    MutableLiveData<Boolean> pswLD = new MutableLiveData<>();
    MutableLiveData<Boolean> psw2LD = new MutableLiveData<>();
    MutableLiveData<Boolean> codeLD = new MutableLiveData<>();

    private void onConfirm() {
        // Confirm is activated only when all four fields have text and changeRequesting is not
        // true, so other taps are dropped here.
        if (!confirm.isActivated()) {
            // no-op
            return;
        }
        // The old password is not trimmed, so a single space counts as entered and is sent as it
        // is.
        String op = oldPsw.getText().toString();
        String p = psw.getText().toString();
        String p2 = psw2.getText().toString();
        String c = code.getText().toString().trim();

        if (op.length() == 0){
            ToastUtil.showToast(R.string.myoldpwdshow);
            return;
        }

        // Same 8 to 16 inclusive limit as the forgotten-password screen: 17 characters shows
        // psw_count_prompt.
        if (p.length() < 8 || p.length() > 16) {
            ToastUtil.showToast(R.string.psw_count_prompt);
            return;
        }
        if (!p.equals(p2)) {
            ToastUtil.showMessage("两次输入的密码不一致");
            return;
        }
        // The old and new passwords go out exactly as typed, and the code goes out trimmed.
        vm.changePassword(op, p, c);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_activity2);

        // wiring views
        oldPsw = findViewById(R.id.oldpwd);
        oldPsw.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                oldPswLD.setValue(s.toString().length() > 0);
            }
        });
        viewOldPsw = findViewById(R.id.view3);
        viewOldPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips loadingState, with null counting as false; the observer below then shows
                // or hides the old password.
                vm.loadingState.setValue(!Boolean.TRUE.equals(vm.loadingState.getValue()));
            }
        });
        psw = findViewById(R.id.psw);
        psw.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pswLD.setValue(s.toString().length() > 0);
            }
        });
        viewPsw = findViewById(R.id.view);
        viewPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips codeRequestFailed to show or hide the new password.
                vm.codeRequestFailed.setValue(!Boolean.TRUE.equals(vm.codeRequestFailed.getValue()));
            }
        });
        psw2 = findViewById(R.id.psw2);
        psw2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                psw2LD.setValue(s.toString().length() > 0);
            }
        });
        viewPsw2 = findViewById(R.id.view2);
        viewPsw2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips passwordRequesting to show or hide the repeated password.
                vm.passwordRequesting.setValue(!Boolean.TRUE.equals(vm.passwordRequesting.getValue()));
            }
        });
        code = findViewById(R.id.code);
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The code is trimmed before its emptiness test, so spaces alone keep confirm
                // inactive.
                codeLD.setValue(s.toString().trim().length() > 0);
            }
        });
        getCode = findViewById(R.id.get_code);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No argument is passed; any phone number shown comes back through mobileNumber.
                vm.requestChangeCode();
            }
        });
        info = findViewById(R.id.info);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        // make VM
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Passes the Application to the ViewModel. ViewModelProvider reuses the same
                // instance after rotation, keeping the countdown and request state.
                return (T) new ChangePasswordViewModel(getApplication());
            }
        }).get(ChangePasswordViewModel.class);

        // update ui
        vm.mobileNumber.observe(ModifyPasswordActivity2.this, new Observer<String>() {
            @Override
            public void onChanged(String mobile) {
                // An empty or null number clears the message rather than leaving a bare prefix.
                if (StringUtil.isEmpty(mobile)) {
                    info.setText("");
                    return;
                }
                info.setText("已将验证码发至手机号" + mobile);
            }
        });

        vm.loadingState.observe(ModifyPasswordActivity2.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean reset) {
                // Null counts as false and keeps the field masked; true unmasks it and lights the
                // icon.
                boolean r = Boolean.TRUE.equals(reset);
                viewOldPsw.setActivated(r);
                oldPsw.setTransformationMethod(r ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                oldPsw.setSelection(oldPsw.getText().toString().length());
            }
        });
        vm.codeRequestFailed.observe(ModifyPasswordActivity2.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean reset) {
                boolean r = Boolean.TRUE.equals(reset);
                viewPsw.setActivated(r);
                psw.setTransformationMethod(r ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                psw.setSelection(psw.getText().toString().length());
            }
        });
        vm.passwordRequesting.observe(ModifyPasswordActivity2.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean inProgress) {
                boolean r = Boolean.TRUE.equals(inProgress);
                viewPsw2.setActivated(r);
                psw2.setTransformationMethod(r ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                psw2.setSelection(psw2.getText().toString().length());
            }
        });
        vm.countdownSeconds.observe(ModifyPasswordActivity2.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countDown) {
                // Zero restores the get-code label; a value such as 55 is formatted into
                // re_get_param.
                getCode.setText(countDown == 0 ? getString(R.string.getcode) : getString(R.string.re_get_param, countDown));
                // Here activation depends only on the countdown, because this screen has no
                // account field to require.
                getCode.setActivated(countDown == 0);
            }

        });

        LD.observe5(oldPswLD,  pswLD, psw2LD,  codeLD, vm.changeRequesting, ModifyPasswordActivity2.this, new LD.OnChanged5<Boolean, Boolean, Boolean, Boolean, Boolean>() {
            @Override
            public void onChanged(Boolean hasOldPsw, Boolean hasPsw, Boolean hasPsw2, Boolean hasCode, Boolean requesting) {
                boolean loading = Boolean.TRUE.equals(requesting);
                confirm.setText(loading ? R.string.loading: R.string.confirm);
                // Needs all four flags true and no change request in flight. During a request the
                // label reads loading and onConfirm ignores taps.
                confirm.setActivated(Boolean.TRUE.equals(hasOldPsw) && Boolean.TRUE.equals(hasPsw) && Boolean.TRUE.equals(hasPsw2) && Boolean.TRUE.equals(hasCode) && !loading);
            }
        });

        // process events
        vm.getEvents().observe(ModifyPasswordActivity2.this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                // Null events and actions other than 4 are ignored.
                if (event == null) {
                    return;
                }
                // 4: close the page
                if (event.action == 4) {
                    finish();
                    return;
                }
            }
        });
    }
}
