/*
 * Drives the forgotten-password screen: the user enters an account, requests a code, types the new
 * password twice plus the code, then confirms. Text watchers write non-empty flags into local
 * MutableLiveData, and combined observers join them with ViewModel state to set the activated look
 * of the get-code and confirm buttons. Clicks call requestResetCode or resetPassword on
 * ForgetPasswordViewModel, whose mobileNumber, countdownSeconds and resetRequesting values flow
 * back into the info text and the buttons. An event with action 4 ends the activity, and the two
 * eye icons mask or unmask the password fields by flipping resetSuccess and resetInProgress.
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

public class ForgetPasswordActivity extends AppCompatActivity {
    EditText account;
    EditText psw;
    ImageView viewPsw;
    EditText psw2;
    ImageView viewPsw2;
    EditText code;
    TextView getCode;
    TextView info;
    TextView confirm;
    ForgetPasswordViewModel vm;

    /**
     * These flags start unset, and Boolean.TRUE.equals in the observers reads unset as false, so
     * both buttons begin inactive until text is entered.
     */
    MutableLiveData<Boolean> accountLD = new MutableLiveData<>();
    MutableLiveData<Boolean> pswLD = new MutableLiveData<>();
    MutableLiveData<Boolean> psw2LD = new MutableLiveData<>();
    MutableLiveData<Boolean> codeLD = new MutableLiveData<>();

    private void onConfirm() {
        // Confirm is activated only when all four fields have text and no reset request is
        // running, so any other tap ends here.
        if (!confirm.isActivated()) {
            // no-op
            return;
        }
        String a = account.getText().toString().trim();
        // Passwords are not trimmed, so leading or trailing spaces count toward the length and
        // must also match in both fields.
        String p = psw.getText().toString();
        String p2 = psw2.getText().toString();
        String c = code.getText().toString().trim();

        // The allowed length is 8 to 16 characters inclusive: 7 characters shows the prompt, while
        // 16 goes on to the match check.
        if (p.length() < 8 || p.length() > 16) {
            ToastUtil.showToast(R.string.psw_count_prompt);
            return;
        }
        if (!p.equals(p2)) {
            ToastUtil.showMessage("两次输入的密码不一致");
            return;
        }
        // The account and code are sent trimmed, and the password exactly as typed.
        vm.resetPassword(a, p, c);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);

        // wiring views
        account = findViewById(R.id.account_input);//输入手机号的布局
        account.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The account counts as present only if it has a non-space character, matching the
                // trim used in onConfirm and the get-code handler.
                accountLD.setValue(s.toString().trim().length() > 0);
            }
        });
        psw = findViewById(R.id.psw);//新密码布局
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
                // Flips resetSuccess, treating an unset value as false; its observer below then
                // unmasks or masks psw.
                vm.resetSuccess.setValue(!Boolean.TRUE.equals(vm.resetSuccess.getValue()));
            }
        });
        psw2 = findViewById(R.id.psw2);//确认密码布局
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
                // Flips resetInProgress the same way, for the confirm field.
                vm.resetInProgress.setValue(!Boolean.TRUE.equals(vm.resetInProgress.getValue()));
            }
        });
        code = findViewById(R.id.code);//输入验证码
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                codeLD.setValue(s.toString().trim().length() > 0);
            }
        });
        getCode = findViewById(R.id.get_code);//获取验证码
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String a = account.getText().toString().trim();
                // A blank or all-space account sends no code request.
                if (a.length() == 0) {
                    return;
                }
                vm.requestResetCode(a);
            }
        });
        info = findViewById(R.id.info);//显示验证码已发到某某手机号的文字布局
        confirm = findViewById(R.id.confirm);//确定按钮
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
                // The factory passes the Application to the ViewModel. ViewModelProvider keeps
                // that instance across configuration changes, so rotation keeps the countdown and
                // request state.
                return (T) new ForgetPasswordViewModel(getApplication());
            }
        }).get(ForgetPasswordViewModel.class);

        // update ui
            vm.mobileNumber.observe(ForgetPasswordActivity.this, new Observer<String>() {
                @Override
                public void onChanged(String mobile) {
                    // An empty or null number clears the message instead of showing the prefix
                    // alone.
                    if (StringUtil.isEmpty(mobile)) {
                        info.setText("");
                        return;
                    }
                    info.setText("已将验证码发至手机号" + mobile);
                }
            });

        vm.resetSuccess.observe(ForgetPasswordActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean reset) {
                    boolean r = Boolean.TRUE.equals(reset);
                    viewPsw.setActivated(r);
                    // True shows the text plainly and lights the eye icon; false or null masks it.
                    psw.setTransformationMethod(r ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    psw.setSelection(psw.getText().toString().length());//光标放在输入的末尾
                }
            });
        vm.resetInProgress.observe(ForgetPasswordActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean inProgress) {
                boolean r = Boolean.TRUE.equals(inProgress);
                viewPsw2.setActivated(r);
                psw2.setTransformationMethod(r ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                psw2.setSelection(psw2.getText().toString().length());
            }
        });
           vm.countdownSeconds.observe(ForgetPasswordActivity.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer countDown) {
                    // Zero shows the plain get-code label; any other value, such as 42, is
                    // formatted into re_get_param.
                    getCode.setText(countDown == 0 ? getString(R.string.getcode) : getString(R.string.re_get_param, countDown));
                }

            });

        LD.observe2(accountLD, vm.countdownSeconds, this, new LD.OnChanged2<Boolean, Integer>() {
            @Override
            public void onChanged(Boolean hasAccount, Integer countDown) {
                // Needs an account and a countdown of zero: with countdown 30 the button stays
                // inactive even when an account is entered.
                getCode.setActivated(Boolean.TRUE.equals(hasAccount) && countDown == 0);
            }
        });
            LD.observe5(accountLD,  pswLD, psw2LD,  codeLD, vm.resetRequesting, ForgetPasswordActivity.this, new LD.OnChanged5<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                @Override
                public void onChanged(Boolean hasAccount, Boolean hasPsw, Boolean hasPsw2, Boolean hasCode, Boolean requesting) {
                    boolean loading = Boolean.TRUE.equals(requesting);
                    confirm.setText(loading ? R.string.loading: R.string.confirm);
                    // Needs all four flags true and no request in flight. During a request the
                    // label switches to loading and the button deactivates, which also makes
                    // onConfirm ignore taps.
                    confirm.setActivated(Boolean.TRUE.equals(hasAccount) && Boolean.TRUE.equals(hasPsw) && Boolean.TRUE.equals(hasPsw2) && Boolean.TRUE.equals(hasCode) && !loading);
                }
            });

        // process events
        vm.getEvents().observe(ForgetPasswordActivity.this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                // Null events, and any action other than 4, are ignored here.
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
