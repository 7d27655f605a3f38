/*
 * Lets a user change the password of the account passed in the "account" extra. The user types the
 * current and the new password, the screen checks them, and both are sent as upper-case MD5 hashes
 * in an UpdatePwd request; on success the new hash is stored and the screen closes with RESULT_OK.
 * The activity is the one TextWatcher and the one click listener for both password fields, each of
 * which has a show/hide button and a clear button. onCreate reads the account before initView,
 * which copies it into the phone label.
 */
package com.elvelin.framework.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.PreferencesHelper;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.vip.R;

import config.AppConfig;

import org.json.JSONObject;

public class InitPswActivity extends SuperActivity implements TextWatcher, View.OnClickListener {
    private TextView mLogin_phone;
    /**
     * Account from the launching intent, shown in the label and sent as the Account field. If it
     * is missing, the label stays empty and confirm can never be enabled.
     */
    String account;
    EditText mLogin_password,mLogin_password2;
    private Button mClearpwd,mIsPwdBut,mClearpwd2,mIsPwdBut2;
    private Button confirm;



    private void initView() {
        findViewById(R.id.close).setOnClickListener(new ImageViewClick());
        mLogin_phone = (TextView) findViewById(R.id.login_phone);
        mLogin_password = (EditText) findViewById(R.id.psw);
        mLogin_password2 = (EditText) findViewById(R.id.psw2);
        mClearpwd = (Button) findViewById(R.id.clearpwd);
        mIsPwdBut = (Button) findViewById(R.id.ispwdbut);
        mClearpwd2 = (Button) findViewById(R.id.clearpwd2);
        mIsPwdBut2 = (Button) findViewById(R.id.ispwdbut2);
        confirm = (Button) findViewById(R.id.confirm);
        mLogin_phone.setText(account);


        mLogin_password.addTextChangedListener(this);
        mLogin_password2.addTextChangedListener(this);
        confirm.setOnClickListener(this);
        mClearpwd.setOnClickListener(this);
        mIsPwdBut.setOnClickListener(this);
        mClearpwd2.setOnClickListener(this);
        mIsPwdBut2.setOnClickListener(this);


    }

    /**
     * Validates in order and stops at the first failure with a toast: current password empty, new
     * password empty, new password shorter than 6 characters after trimming (" 12345 " trims to 5
     * and is refused). The current password has no length rule.
     */
    private void onConfirm(){
        String psw1 = mLogin_password.getText().toString().trim();
        final String psw2 = mLogin_password2.getText().toString().trim();
        if (TextUtils.isEmpty(psw1)) {
            showToast("请填写原始密码");
            return;
        }
        if (TextUtils.isEmpty(psw2)) {
            showToast("请填写新密码");
            return;
        }
        if (psw2.length()<6) {
            showToast("新密码至少6位");
            return;
        }
        try {
            // Both passwords are hashed the same way, MD5 then upper-cased. epwd is final so the
            // callback can store exactly the hash that was sent.
            final String epwd = SystemUtil.md5(psw2).toUpperCase();
            updatePsw(account, SystemUtil.md5(psw1).toUpperCase(), epwd, new ActivityPresenter(this, getString(R.string.loading)) {
                @Override
                public void handleResult(Object result) {
                    // The result is cast to Boolean, matching the isSuccess value that updatePsw
                    // passes to deliver; only true ends the screen.
                    onConfirmed((Boolean) result);
                }

                public void onConfirmed(Boolean result) {
                    if (result) {
                        InitPswActivity.this.onInited(epwd);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The EditText tag records whether the text is currently shown. A null tag on the first press
     * counts as hidden, so the first press reveals the text and swaps the button image, and the
     * next press hides it again.
     */
    private void onPswVisibleChanged(EditText textView,Button button) {
        Boolean flag = (Boolean) textView.getTag();
        if (flag != null && flag) {
            textView.setTag(false);
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.pw_show_false);
        } else {
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.pw_show_true);
            textView.setTag(true);
        }
    }


    /**
     * Builds a JSON body with Account, OldPassword and NewPassword and posts it as UpdatePwd. The
     * presenter's onFinish runs before the request and onPrepare runs when the response arrives. A
     * non-empty response that parses to a CommonRes is delivered as its success flag, and when it
     * failed the server Message is shown first. An empty response or an exception shows the data
     * error string, and a null parse result delivers nothing.
     */
    public static void updatePsw(final String account, final String oldpwd, final String newpwd, final ActivityPresenter presenter) {
        try {
            presenter.onFinish();
            JSONObject root = new JSONObject();
            root.put("Account", account);
            root.put("OldPassword", oldpwd);
            root.put("NewPassword", newpwd);
            AsyncHttpUtils.postRequestSafely(root.toString(),"UpdatePwd",AppConfig.HOST_TYPE,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public final void onResponse(String response, Throwable throwable) {
                            try {
                                presenter.onPrepare();
                                if (!TextUtils.isEmpty(response)) {
                                    final CommonRes resp = (CommonRes) GsonUtil.fromJson(response, CommonRes.class);
                                    if (resp != null) {
                                        if (!resp.isSuccess()) {
                                            presenter.showError(resp.Message);
                                        }
                                        presenter.deliver(resp.isSuccess());
                                    }
                                } else {
                                    presenter.showToastRes(R.string.dataerr);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                presenter.showToastRes(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after either password field changes. Each clear button shows only while its field has
     * text, and confirm is enabled and recoloured only when the label and both fields are
     * non-empty. This check uses untrimmed text, so a field of spaces enables confirm even though
     * onConfirm trims it to empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(!TextUtils.isEmpty(mLogin_password.getText().toString())){
            mClearpwd.setVisibility(View.VISIBLE);
        }else {
            mClearpwd.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mLogin_password2.getText().toString())){
            mClearpwd2.setVisibility(View.VISIBLE);
        }else {
            mClearpwd2.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mLogin_phone.getText().toString())
                || TextUtils.isEmpty(mLogin_password.getText().toString())||TextUtils.isEmpty(mLogin_password2.getText().toString())){ //判断是否为空
            confirm.setBackgroundResource(R.drawable.btn_round_conner_gray);
            confirm.setEnabled(false);
        }else {
            confirm.setEnabled(true);
            confirm.setBackgroundResource(R.drawable.index_color);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Clearing a field also fires afterTextChanged, which
        // disables confirm again.
        if(v == mClearpwd){
            mLogin_password.setText("");
            mClearpwd.setVisibility(View.GONE);
        }else if(v == mIsPwdBut){
            onPswVisibleChanged(mLogin_password,mIsPwdBut);
        }else if (v == mClearpwd2) {
            mLogin_password2.setText("");
            mClearpwd2.setVisibility(View.GONE);
        }else if (v == mIsPwdBut2) {
            onPswVisibleChanged(mLogin_password2,mIsPwdBut2);
        }else if(v == confirm){
            onConfirm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        setContentView(R.layout.init_psw);
        initView();
    }

    /**
     * Stores the upper-case MD5 of the new password under "epwd", then returns RESULT_OK to the
     * caller.
     */
    public void onInited(String pwd){
        PreferencesHelper.getInstance().saveString("epwd",pwd);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Close button handler; it finishes without setting a result, so the caller gets
     * RESULT_CANCELED.
     */
    private class ImageViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
