/*
 * Drives the first registration step, collecting account, password, contact details and an SMS
 * verification code. When the account field loses focus, the account is checked with
 * "VerificaAccount", and on success the field is tagged with that account text. The captcha button
 * only calls "GetCheckCode" when the tag matches the current text and no countdown is running. A
 * successful code request stores checkCodeId and starts a 60-second lock on the button. Submit
 * validates the form, including agreement to the protocol returned from ProtocalActivity, then
 * posts "SetBasicInfo" and opens CompanyRegisterActivity2 with the account the server returns.
 */
package com.elvelin.framework.register.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.SimpleWebActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import config.ApiConstants;
import app.databinding.RegisterAccountBinding;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccountActivity extends AppCompatActivity {

    /**
     * Request code for ProtocalActivity; onActivityResult only accepts a result carrying this
     * code.
     */
    private static final int REQ_CODE_PROTOCAL = 1;
    private RegisterAccountBinding binding;

    //保存服务端返回的验证码ID，用于注册请求
    String checkCodeId;
    /**
     * Only agreeProtocol sets this to true, and nothing sets it back to false.
     */
    boolean isAgreeProtocol = false;


    /**
     * Given in seconds; startCountDown multiplies it by 1000, so the timer gets 60000 ms.
     */
    int CountDownInterval = 60;
    /**
     * Non-null only while a countdown is running; the captcha click handler returns early while it
     * is set, so it also works as the lock on repeat requests.
     */
    CountDownTimer countDownTimer;

    /**
     * Nulling the field after cancel is what lets the next captcha request through. Calling this
     * more than once is harmless.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts as agreement; leaving the protocol screen any other way changes
        // nothing.
        if (requestCode == REQ_CODE_PROTOCAL && resultCode == Activity.RESULT_OK) {
            agreeProtocol();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before createUI, because every listener and label update reads
        // it.
        binding = RegisterAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        createUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks stop writing to the button after destroy.
        cancelCountDownTimer();
    }

    private void createUI() {
        init();
        // Verification runs only when focus leaves the account field, not on each keystroke.
        binding.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    verificaAccount();
                }
            }
        });
        // The button's activated state shows whether it is usable; countdown ticks clear it and
        // onFinish restores it.
        binding.captchaButton.setActivated(true);
        int mainColor = App.getInstance().mainColor;
        // Appends "*" and colours only that last character, e.g. a label of 4 characters becomes 5
        // with the span covering index 4 to 5. The same steps repeat for each listed label.
        SpannableString spannableString = new SpannableString(binding.label1.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label1.setText(spannableString);

        spannableString = new SpannableString(binding.label2.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label2.setText(spannableString);

        spannableString = new SpannableString(binding.label3.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label3.setText(spannableString);

        spannableString = new SpannableString(binding.label4.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label4.setText(spannableString);

        spannableString = new SpannableString(binding.label6.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label6.setText(spannableString);

        spannableString = new SpannableString(binding.label7.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label7.setText(spannableString);

        spannableString = new SpannableString(binding.label8.getText().toString() + "*");
        spannableString.setSpan(new ForegroundColorSpan(mainColor), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.label8.setText(spannableString);

    }

    private void getCaptcha(String phone, String account) {
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));

            JSONObject jo = new JSONObject();
            jo.put("Mobile", phone);
            jo.put("Account", account);

            // The error argument is not read; only result is parsed. The dialog is dismissed
            // before parsing, so a parse failure still closes it.
            AsyncHttpUtils.postRequestSafely(jo.toString(), "GetCheckCode", ApiConstants.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        handleResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws JSONException {
                    BaseResponse response = (BaseResponse) GsonUtil.fromJson(result, BaseResponse.class);

                    if (response == null) {
                        ToastUtil.showToast(R.string.data_format_error);
                        return;
                    }
                    // "0000" is the success code; any other code shows the server's Message and
                    // leaves checkCodeId unchanged.
                    if (!"0000".equals(response.Code)) {
                        ToastUtil.showMessage(response.Message);
                        return;
                    }

                    //保存服务端返回的验证码ID，用于注册请求
                    JSONObject jo = new JSONObject(result);
                    // getString throws JSONException if "Data" is missing; onResponse catches it,
                    // so in that case no countdown starts.
                    checkCodeId = jo.getString("Data");

                    // The countdown starts only after the server has accepted the request.
                    startCountDown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        binding.captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = binding.phoneInput.getText().toString().trim();
                if (phone.length() == 0) {
                    ToastUtil.showMessage("请输入手机号码！");
                    return;
                }
                String account = binding.accountInput.getText().toString().trim();
                if (account.length() == 0) {
                    ToastUtil.showMessage("请输入帐号");
                    return;
                }
                // The tag equals the trimmed account only after verificaAccount has succeeded for
                // that exact text. Moving focus to the captcha input makes the account field lose
                // focus when it holds focus, which triggers verification.
                if (!account.equals(binding.accountInput.getTag())) {
                    binding.captchaInput.requestFocus();
                    ToastUtil.showMessage("请稍后");
                    return;
                }

                // Ignores taps while a countdown is running, so only one code request can be made
                // per 60-second window.
                if (countDownTimer != null) {
                    return;
                }

                getCaptcha(phone, account);


            }
        });
        binding.protocalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout opens the protocol only while it is not yet agreed, whereas
                // protocolText at 393 always opens it.
                if (!isAgreeProtocol) {
                    ProtocalActivity.register(RegisterAccountActivity.this, REQ_CODE_PROTOCAL);
                }
            }
        });
        binding.protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocalActivity.register(RegisterAccountActivity.this, REQ_CODE_PROTOCAL);
            }
        });
        binding.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkIcon.setActivated(!binding.checkIcon.isActivated());
            }
        });
        binding.checkIcon.setActivated(true);

        binding.protocalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebActivity.start(RegisterAccountActivity.this, getString(R.string.personal_info_protect_policy), "https://mvip.example/WeiXin_h5/grxxbh.html");
            }
        });
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order, so the first failing one decides which message is
                // shown. The password is not trimmed, so spaces count toward its length.
                if (binding.accountInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showMessage("请输入账号");
                    return;
                }

                String password = binding.passwordInput.getText().toString();

                if (password.length() == 0) {
                    ToastUtil.showMessage("请输入密码");
                    return;
                }

                // Allowed length is 8 to 16 inclusive, e.g. 7 characters is rejected and 16 is
                // accepted.
                if (password.length() < 8 || password.length() > 16) {
                    ToastUtil.showToast(R.string.psw_count_prompt);
                    return;
                }

                String confirmPassword = binding.confirmPasswordInput.getText().toString();
                if (confirmPassword.length() == 0) {
                    ToastUtil.showMessage("请输入再次输入密码");
                    return;
                }

                if (binding.emailInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showMessage("请输入邮箱账号");
                    return;
                }
                if (binding.contactNameInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showMessage("请输入联系人姓名");
                    return;
                }
                if (binding.phoneInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showMessage("请输入手机号码");
                    return;
                }
                if (binding.captchaInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showMessage("请输入验证码");
                    return;
                }
                if (!isAgreeProtocol) {
                    ToastUtil.showMessage("请您阅读并同意《注册协议及风险责任书》");
                    return;
                }
                if (!binding.checkIcon.isActivated()) {
                    ToastUtil.showMessage("请您阅读并同意" + getString(R.string.personal_info_protect_policy));
                    return;
                }
                // checkCodeId is set only by a successful GetCheckCode response, so submit needs
                // one before it can proceed.
                if (TextUtils.isEmpty(checkCodeId)) {
                    ToastUtil.showMessage("请您获取验证码");
                    return;
                }

                // The passwords are compared only after every other check has passed.
                if (!password.equals(confirmPassword)) {
                    ToastUtil.showMessage("两次输入的密码不一致，请重新输入");
                    return;
                }

                submitBasicInfo();

            }
        });
    }

    /**
     * Any running timer is cancelled first so that two timers never write to the button. Ticks
     * come every 1000 ms over 60000 ms, and onFinish resets the text and nulls the field to allow
     * a new request.
     */
    private void startCountDown() {
        cancelCountDownTimer();
        countDownTimer = new CountDownTimer(CountDownInterval * 1000, 1000) {
            public void onFinish() {
                binding.captchaButton.setText("重新获取");
                binding.captchaButton.setActivated(true);
                cancelCountDownTimer();
            }

            public void onTick(long millisUntilFinished) {
                // Integer division, e.g. 59500 ms shows "剩余59s".
                binding.captchaButton.setText("剩余" + (millisUntilFinished / 1000) + "s");
                binding.captchaButton.setActivated(false);
            }
        }.start();
    }

    /**
     * The values are read again from the inputs rather than reused from validation. linePhone is
     * never validated, so it can be sent as an empty Telephone.
     */
    private void submitBasicInfo() {
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));
            String account = binding.accountInput.getText().toString().trim();
            String password = binding.passwordInput.getText().toString();
            String email = binding.emailInput.getText().toString().trim();
            String contactName = binding.contactNameInput.getText().toString().trim();
            String phone = binding.phoneInput.getText().toString().trim();
            String linePhone = binding.linePhoneInput.getText().toString().trim();
            String captcha = binding.captchaInput.getText().toString().trim();

            JSONObject jo = new JSONObject();
            jo.put("Account", account);
            jo.put("Password", password);
            jo.put("EMail", email);
            jo.put("Telephone", linePhone);
            jo.put("UserName", contactName);
            jo.put("Mobile", phone);
            jo.put("CheckCode", captcha);
            jo.put("CheckCodeId", checkCodeId);
            // The same Source value "3" is used as the default in RegSubmitReq.Param.
            jo.put("Source", "3");

            AsyncHttpUtils.postRequestSafely(jo.toString(), "SetBasicInfo", ApiConstants.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        handleResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) throws JSONException {
                    BaseResponse response = (BaseResponse) GsonUtil.fromJson(result, BaseResponse.class);
                    if (response == null) {
                        ToastUtil.showToast(R.string.data_format_error);
                        return;
                    }
                    if (!"0000".equals(response.Code)) {
                        ToastUtil.showMessage(response.Message);
                        return;
                    }
                    JSONObject jo = new JSONObject(result);

                    // Data must be an object with an "account" string, which is passed on as the
                    // "Account" extra. This activity is not finished, so going back returns to the
                    // filled-in form.
                    jo = jo.getJSONObject("Data");
                    String returnAccount = jo.getString("account");
                    startActivity(new Intent(RegisterAccountActivity.this, CompanyRegisterActivity2.class).putExtra("Account", returnAccount));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verificaAccount() {
        // The tag is cleared first, so the captcha button stays blocked until this request
        // succeeds.
        binding.accountInput.setTag(null);

        String account = binding.accountInput.getText().toString().trim();

        // With an empty account no request is sent and the tag stays null.
        if (account.length() == 0) {
            return;
        }
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject jo = new JSONObject();
            jo.put("Account", account);
            AsyncHttpUtils.postRequestSafely(jo.toString(), "VerificaAccount", ApiConstants.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        handleResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    BaseResponse response = (BaseResponse) GsonUtil.fromJson(result, BaseResponse.class);
                    if (response != null && "0000".equals(response.Code)) {
                        // The tag is the account captured when the request was sent; if the text
                        // changes before the reply arrives, the tag no longer matches and the
                        // captcha stays blocked.
                        binding.accountInput.setTag(account);
                        return;
                    }
                    // On failure the account is cleared and a centred toast shows the server
                    // message, or data_format_error when the reply could not be parsed.
                    binding.accountInput.setText("");
                    Context context = RegisterAccountActivity.this;
                    Toast toast = Toast.makeText(context, response != null ? response.Message : context.getString(R.string.data_format_error), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onActivityResult; it also marks the agreement image as activated.
     */
    public void agreeProtocol() {
        isAgreeProtocol = true;
        binding.protocolAgreeImg.setActivated(true);
    }
}
