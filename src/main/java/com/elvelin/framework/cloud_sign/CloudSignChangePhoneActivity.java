/*
 * Screen for replacing the phone number tied to the user's cloud-sign identity. It loads the
 * client info through CloudSignApi, wraps it in a CloudSignChangePhoneData, and fills the name, ID
 * card and old phone fields. That data object is saved to and restored from the instance-state
 * bundle, so a recreated screen does not fetch again. Requesting a code sends it to the new number
 * and stores the returned code, that number and the send time in the data. Confirming compares the
 * typed code with the stored one before calling the phone-change API, and a 60-second countdown
 * based on the stored send time blocks resending.
 */
package com.elvelin.framework.cloud_sign;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignChangePhoneData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignCodeRes;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import app.databinding.CloudSignChangePhoneBinding;

public class CloudSignChangePhoneActivity extends SuperActivity {

    private CloudSignChangePhoneBinding binding;
    /**
     * Serves as both the idle label of the code button and the resend gate: the click handler only
     * sends while the button text equals this string.
     */
    final String GET_CODE = "获取验证码";

    /**
     * Null until client info arrives or is restored, and each handler checks it first; it carries
     * the info, the new phone, the received code and the time the code was sent.
     */
    CloudSignChangePhoneData data;
    /**
     * Holds at most one running countdown, because updateCodeView cancels the previous one through
     * stopCountDown before starting another.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CloudSignChangePhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initView();

        // A restored data object skips the network call, and updateView rebuilds the fields and
        // resumes any countdown from the saved send time.
        data = savedInstanceState == null ? null : (CloudSignChangePhoneData) savedInstanceState.getSerializable("data");
        if (data == null)
            initData();
        else
            updateView();
    }

    public void initData() {
        CloudSignApi.getClientInfo(new ActivityPresenter(this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                onInfoLoaded((CloudSignActiveInfoRes.Data) o);
            }

            public void onInfoLoaded(CloudSignActiveInfoRes.Data data) {
                updateData(data);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops the countdown from changing the button after the screen is
        // gone.
        stopCountDown();
        super.onDestroy();
    }

    private void initView() {
        binding.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a code has been received, because data.code stays empty
                // until then.
                if (data != null && !TextUtils.isEmpty(data.code)) {
                    String text = binding.code.getText().toString().trim();
                    // The trimmed input must match exactly, and confirm then uses data.newPhone,
                    // the number the code was sent to, rather than what the field holds now.
                    if (TextUtils.equals(data.code, text))
                        confirm();
                    else
                        ToastUtil.showMessage("验证码不正确");
                }
            }
        });

        binding.getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPhoneNumber = binding.oldPhone.getText().toString().trim();
                String newPhoneNumber = binding.newPhone.getText().toString().trim();

                if (TextUtils.isEmpty(oldPhoneNumber)) {
                    ToastUtil.showMessage("没有旧手机号");
                    return;
                }

                // Validity means only non-empty with exactly 11 characters; the characters
                // themselves are not checked.
                if (!isNewPhoneValid(newPhoneNumber)) {
                    ToastUtil.showMessage("请输入正确的新手机号");
                    return;
                }

                // 倒计时期间按钮显示剩余秒数, 不再发送
                if (GET_CODE.equals(binding.getCode.getText().toString())) {
                    // While counting down, the button reads something like "剩余42秒", which differs
                    // from GET_CODE, so no second request is sent.
                    sendCode(newPhoneNumber);
                }
            }
        });
    }

    private boolean isNewPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    private void sendCode(final String phone) {
        // A code can only be requested after client info is loaded, because the result is stored
        // in data.
        if (data == null) return;

        CloudSignApi.sendMobileCode(3, phone, new ActivityPresenter(CloudSignChangePhoneActivity.this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                onCodeSent((CloudSignCodeRes.Data) o);
            }

            public void onCodeSent(CloudSignCodeRes.Data d) {
                if (data == null) return;

                // Only a successful response with a non-empty code changes state; otherwise the
                // button stays on GET_CODE and the user can try again.
                if (d != null && d.result && !TextUtils.isEmpty(d.code)) {
                    data.newPhone = phone;
                    data.code = d.code;
                    // This timestamp starts the 60-second window that updateCodeView and a
                    // restored screen count down from.
                    data.getCodeTime = System.currentTimeMillis();
                    updateCodeView();
                }
            }
        });
    }

    private void confirm() {
        // An empty newPhone means no code was ever received, so there is nothing to submit.
        if (data == null || TextUtils.isEmpty(data.newPhone))
            return;

        CloudSignApi.changeAuthInfoPhone(data.newPhone, new ActivityPresenter(CloudSignChangePhoneActivity.this, getString(R.string.loading)) {
            @Override
            public void handleResult(Object o) {
                onConfirmed((Boolean) o);
            }

            public void onConfirmed(Boolean res) {
                // A null or false result leaves the screen open.
                if (res != null && res) {
                    finishActivity();
                }
            }
        });
    }

    private void updateData(CloudSignActiveInfoRes.Data data) {
        this.data = new CloudSignChangePhoneData(data);
        updateView();
    }

    private void updateView() {
        if (data != null) {
            updateInfoView();
            updateCodeView();
        }
    }

    private void updateInfoView() {
        CloudSignActiveInfoRes.Data data = this.data.info;
        if (data != null)
            fillUserInfo(data.infodata);
    }

    private void fillUserInfo(CloudSignActiveInfoRes.Info info) {
        if (info != null) {
            // Only empty fields are filled, so text already in a field is not overwritten when
            // info is applied again.
            if (TextUtils.isEmpty(binding.name.getText().toString()))
                binding.name.setText(info.AUTHNAME);
            if (TextUtils.isEmpty(binding.idCard.getText().toString()))
                binding.idCard.setText(info.AUTHCART);
            if (TextUtils.isEmpty(binding.oldPhone.getText().toString()))
                binding.oldPhone.setText(info.AUTHPHONE);
        } else {
            // Missing info clears all three fields.
            binding.name.setText(null);
            binding.idCard.setText(null);
            binding.oldPhone.setText(null);
        }
    }

    private void updateCodeView() {
        stopCountDown();
        // Example: a code sent 15 seconds ago gives 15000 ms elapsed, which is under 60000, so the
        // timer runs for the remaining 45000 ms and ticks once a second with the whole seconds
        // left; at 60 seconds or more the button goes straight back to idle.
        if (System.currentTimeMillis() - data.getCodeTime < 60 * 1000) {
            countDownTimer = new CountDownTimer(60 * 1000 - (System.currentTimeMillis() - data.getCodeTime), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    binding.getCode.setText("剩余" + (millisUntilFinished / 1000) + "秒");
                    // The activated flag only changes how the button looks; the actual block on
                    // resending is the text check in the click handler.
                    binding.getCode.setActivated(false);
                }

                @Override
                public void onFinish() {
                    binding.getCode.setText(GET_CODE);
                    binding.getCode.setActivated(true);
                }
            }.start();
        } else {
            binding.getCode.setText(GET_CODE);
            binding.getCode.setActivated(true);
        }
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
