/*
 * Login screen wired to a LoginViewModel. Two local LiveData flags track whether the account and
 * password fields are non-empty. Together with the model's agreed and loading values, they decide
 * whether the confirm button looks active and what it says. Typing an account also feeds the
 * model's searchQuery, whose filteredRecords drive a dropdown of earlier accounts. The model's
 * agreementShown flag toggles password visibility, and its action events open follow-up screens or
 * dialogs.
 */
package com.elvelin.framework.boot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.activity.InitPswActivity;
import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.register.activity.CompanyRegisterActivity2;
import com.elvelin.framework.register.activity.RegisterAccountActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.welcome.ForgetPasswordActivity;
import com.elvelin.vip.R;

import config.ApiConstants;
import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

import java.util.List;

public class LoginActivity extends AppCompatActivity {
    /**
     * These are raw LiveData holding Boolean flags; they stay null until the first edit, and the
     * checks below read null as false.
     */
    MutableLiveData accoutLD = new MutableLiveData();
    MutableLiveData pswLD = new MutableLiveData();

    LoginViewModel vm;

    private EditText account;
    private EditText psw;
    private TextView confirm;
    private ImageView agree;
    private View viewPsw;

    private SimpleTextWatcher accountKeywordWatcher;
    private LoginRecordsPopup loginRecordsPopup;
    /**
     * Request code for role selection; the other three also serve as action event codes in the
     * switch below.
     */
    public static final int REQ_CODE_SELECT_ROLE = 130;
    public static final int REQ_CODE_INIT_PSW = 123;
    public static final int REQ_CODE_INFO_NOT_COMPLETE = 124;
    public static final int REQ_CODE_ACCOUNT_CHECKED_FAIL = 125;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful role selection closes this screen; results for the other codes are
        // ignored here.
        if (requestCode==REQ_CODE_SELECT_ROLE && resultCode==RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the records dropdown is open, Back only closes it.
        if (loginRecordsPopup != null && loginRecordsPopup.isShowing()) {
            loginRecordsPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.login_activity);
        // The provider keeps one model per activity and calls the factory only when none exists,
        // so the model survives configuration changes. The factory builds a LoginViewModel
        // whatever class is asked for.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T)new LoginViewModel(getApplication());
            }
        }).get(LoginViewModel.class);

        account = (EditText)findViewById(R.id.id);
        account.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so an account of only spaces counts as empty.
                accoutLD.setValue(s.toString().trim().length()>0);
            }
        });

        // Kept in a field so onItem can detach it while it fills in a chosen record.
        accountKeywordWatcher=new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.searchQuery.setValue(s.toString().trim());
            }
        };
        account.addTextChangedListener(accountKeywordWatcher);
        vm.filteredRecords.observe(this, new Observer<List<String>>() {
            public void onRecordsChanged(List<String> it) {
                // A null or empty list closes the dropdown if one exists.
                if (it == null  || it.size()==0) {
                    if (loginRecordsPopup != null) {
                        loginRecordsPopup.dismiss();
                    }
                    return;
                }
                // Built once, on the first non-empty list, with the account field's width at that
                // time.
                if (loginRecordsPopup == null) {
                    loginRecordsPopup = new LoginRecordsPopup(LoginActivity.this, new LoginRecordsPopup.Listener() {
                        @Override
                        public void onItem(String item) {
                            // Detaching the search watcher keeps the filled-in text from starting
                            // a new search that would reopen the dropdown; the other watcher still
                            // updates accoutLD.
                            account.removeTextChangedListener(accountKeywordWatcher);
                            account.setText(item);
                            account.addTextChangedListener(accountKeywordWatcher);
                            psw.requestFocus();
                            loginRecordsPopup.dismiss();
                        }
                    }, account.getWidth());
                }
                loginRecordsPopup.setData(it);
                // Later lists update the open dropdown in place.
                if (!loginRecordsPopup.isShowing()) {
                    loginRecordsPopup.showAsDropDown(account);
                }
            }
            @Override
            public void onChanged(List<String> it) {
                onRecordsChanged(it);
            }
        });

        psw = (EditText)findViewById(R.id.psw);
        psw.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Not trimmed, so a password of spaces counts as filled.
                pswLD.setValue(s.toString().length() > 0);
            }
        });

        // This observer touches viewPsw, which is assigned only below. That works because a
        // lifecycle-bound observer gets no value until the activity is started, after onCreate.
        vm.agreementShown.observe(this, new Observer<Boolean>() {
            public void onVisibilityChanged(Boolean b) {
                boolean value = Boolean.TRUE.equals(b);
                viewPsw.setActivated(value);
                // TRUE shows the password as plain text; anything else masks it.
                psw.setTransformationMethod(value? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text after the method changes.
                psw.setSelection(psw.getText().toString().length());
            }
            @Override
            public void onChanged(Boolean b) {
                onVisibilityChanged(b);
            }
        });
        viewPsw = findViewById(R.id.view);
        viewPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null value counts as false, so the first tap shows the password.
                vm.agreementShown.setValue(!Boolean.TRUE.equals(vm.agreementShown.getValue()));
            }
        });
        confirm = (TextView)findViewById(R.id.confirm);
        LD.observe4(accoutLD, pswLD, vm.agreed, vm.loading, this, new LD.OnChanged4<Boolean, Boolean, Boolean, Boolean>() {
            public void onStateChanged(Boolean accountFilled, Boolean pswFilled, Boolean agreed, Boolean loading) {
                // Active only when both fields are filled, agreed is TRUE and loading is not. For
                // example, both fields filled with agreed false stays inactive. While loading, the
                // text switches to the loading string.
                confirm.setActivated(Boolean.TRUE.equals(accountFilled) && Boolean.TRUE.equals(pswFilled) && Boolean.TRUE.equals(agreed) && !Boolean.TRUE.equals(loading));
                confirm.setText(Boolean.TRUE.equals(loading) ? R.string.loading : R.string.welcome_login);
            }
            @Override
            public void onChanged(Boolean t1, Boolean t2, Boolean t3, Boolean t4) {
                onStateChanged(t1, t2, t3, t4);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acount = account.getText().toString().trim();
                String password = psw.getText().toString();
                // Both values must be non-empty; an account of spaces trims to empty and the tap
                // does nothing.
                if(acount.length()==0 || password.length()==0){
                    return;
                }
                vm.login(acount, password);
            }
        });

        agree = (ImageView)findViewById(R.id.protocol_agree_img);
        findViewById(R.id.protocalLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes vm.agreed already holds a Boolean, since the cast value is unboxed to
                // negate it.
                vm.agreed.setValue(!(Boolean) vm.agreed.getValue());
            }
        });
        vm.agreed.observe(this, new Observer<Boolean>() {
            public void onAgreedChanged(Boolean aBoolean) {
                agree.setActivated(Boolean.TRUE.equals(aBoolean));
            }
            @Override
            public void onChanged(Boolean aBoolean) {
                onAgreedChanged(aBoolean);
            }
        });

        TextView protocol = (TextView) findViewById(R.id.pro_txt);
        String userProtocol = getString(R.string.user_register_protocal);
        String privacyPolicyName = getString(R.string.personal_info_protect_policy);
        // The tip is a fixed prefix, the user protocol name, a one-character separator and the
        // privacy policy name; the span offsets below are found in this string.
        String protocolTip = "我同意" + userProtocol + "、" + privacyPolicyName;
        SpannableString spannableString = new SpannableString(protocolTip);

        int indexBegin = protocolTip.indexOf(userProtocol);
        // The second search starts after the first name, so it finds the policy name in its own
        // place. With the 3-character prefix and a 6-character first name, the first span covers 3
        // to 9 and the second starts at 10.
        int indexEnd = protocolTip.indexOf(privacyPolicyName, indexBegin + userProtocol.length());

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SimpleWebActivity.start(LoginActivity.this, userProtocol, ApiConstants.USER_PROTOCOL_URL);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set and super is not called, so the link text gets no
                // underline.
                ds.setColor(getResources().getColor(R.color.blue1));
            }
        }, indexBegin, indexBegin + userProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue1));
            }

            @Override
            public void onClick(@NonNull View widget) {
                SimpleWebActivity.start(LoginActivity.this, privacyPolicyName, "https://vip.shop.example/WeiXin_h5/grxxbh.html");
            }
        }, indexEnd, indexEnd + privacyPolicyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        protocol.setText(spannableString);
        // Without LinkMovementMethod the spans would not receive clicks.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.psw2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegisterAccountActivity.class));
            }
        });
        vm.actionEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent ev) {
                onActionEvent(ev);
            }
            void onActionEvent(ActionEvent ev) {
                if (ev == null) return;
                switch (ev.code) {
                    case 4: // role and company selection required
                        SelectRoleAndCompanyActivity2.start(LoginActivity.this, REQ_CODE_SELECT_ROLE);
                        break;
                    // ev.data carries the account as a String, passed on to the password setup
                    // screen.
                    case REQ_CODE_INIT_PSW:
                        startActivityForResult(new Intent(LoginActivity.this, InitPswActivity.class)
                                .putExtra("account", (String)ev.data)
                                , REQ_CODE_INIT_PSW);
                        break;
                    case REQ_CODE_INFO_NOT_COMPLETE:
                        // ev.data is the account String; confirming opens company registration
                        // with it, and cancelling only closes the dialog.
                        new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage("您还未完善资料，请先去完善资料")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(LoginActivity.this, CompanyRegisterActivity2.class).putExtra("Account",(String)ev.data));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                    case REQ_CODE_ACCOUNT_CHECKED_FAIL:
                        // ev.data is an array whose first item is the account String and whose
                        // second is the LoginRolesResponse shown in the dialog.
                        Object[] list = (Object[])ev.data;
                        final LoginRolesResponse resp = (LoginRolesResponse)list[1];
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle(resp.Message)
                                .setMessage(resp.Data.reason)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String Account = (String)list[0];
                                        LoginRolesResponse.LoginOrgansData data = resp.Data;
                                        final String OrderId = data.orderId;
                                        // Personal accounts only close the dialog; others go to
                                        // company registration with the account and the order id.
                                        if (data.isPersonal) return;

                                        startActivity(new Intent(LoginActivity.this, CompanyRegisterActivity2.class).putExtra("Account", Account).putExtra("OrderId", OrderId));
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
