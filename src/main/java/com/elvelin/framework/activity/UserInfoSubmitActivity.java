/*
 * Form for changing an account's legal representative or online contact. The user photographs both
 * sides of an ID card and enters a name, phone and ID number; second-type clients also enter a
 * verification code. The activity binds UserInfoEditViewModel's LiveData to the views and passes
 * picked images and button taps to the view model. It handles two view-model events: an OCR result
 * fills the form, and event type 4 either opens YqzAuthActivity for first-type clients or closes
 * the screen. A RESULT_OK from YqzAuthActivity also closes it.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.databinding.UserInfoSubmitBinding;

import java.io.Serializable;
import java.util.List;

public class UserInfoSubmitActivity extends PicChooseActivity {

    /**
     * The card request codes go to choosePic and return as onPic's position, which tells the front
     * side from the back. REQUEST_CODE_YQZ marks the return from YqzAuthActivity.
     */
    private static final int REQUEST_CODE_CARD_POS = 0;
    private static final int REQUEST_CODE_CARD_NEG = 1;
    private static final int REQUEST_CODE_YQZ = 10;

    private UserInfoSubmitBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before init(), because init attaches click listeners to its
        // views.
        setContentView((binding = UserInfoSubmitBinding.inflate(getLayoutInflater())).getRoot());
        init();
        // A missing extra gives false or -1. Both values decide which view model is built and how
        // the labels read.
        isContact = getIntent().getBooleanExtra("isContact", false);
        clientType = getIntent().getIntExtra("clientType", -1);
        boolean isSecondType = UserTypeUtil.isSecondType(clientType);
        // A custom factory is needed because the view model takes isContact and isSecondType in
        // its constructor. The provider reuses an existing instance from this store, so later
        // values are not applied to it.
        vm = new ViewModelProvider(this.getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserInfoEditViewModel(getApplication(), isContact, isSecondType);
            }
        }).get(UserInfoEditViewModel.class);
        // A null status hides the label. Any non-null text is a problem with that photo, and it
        // also blocks submission.
        vm.frontStatus.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s == null) {
                    binding.label1.setVisibility(View.GONE);
                    return;
                }
                binding.label1.setVisibility(View.VISIBLE);
                binding.label1.setText(s);
            }
        });
        vm.backStatus.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s == null) {
                    binding.label2.setVisibility(View.GONE);
                    return;
                }
                binding.label2.setVisibility(View.VISIBLE);
                binding.label2.setText(s);
            }
        });
        vm.frontImageUri.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.frontIdcardImg.setImageURI(s);
            }
        });
        vm.backImageUri.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.backIdcardImg.setImageURI(s);
            }
        });
        // Status 0 is idle and clickable, and 1 is loading. Any other status shows the countdown,
        // but only once seconds is known; for example, status 2 with 45 seconds shows "45秒" on a
        // disabled button.
        LD.observe2(vm.codeStatus, vm.countdownSeconds, this, new LD.OnChanged2<Integer, Integer>() {
            @Override
            public void onChanged(Integer status, Integer seconds) {
                if (status == null) return;
                if (status == 0) {
                    binding.getCodeButton.setText(R.string.getcode);
                    binding.getCodeButton.setEnabled(true);
                    binding.getCodeButton.setActivated(true);
                } else if (status == 1) {
                    binding.getCodeButton.setEnabled(false);
                    binding.getCodeButton.setActivated(false);
                    binding.getCodeButton.setText("加载中...");
                } else {
                    if (seconds != null) {
                        binding.getCodeButton.setEnabled(false);
                        binding.getCodeButton.setActivated(false);
                        binding.getCodeButton.setText(seconds + "秒");
                    }
                }
            }
        });
        vm.submitting.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // While submitting, the button shows the loading text and is deactivated; the
                // click handler also refuses a second submit.
                binding.submitButton.setText(Boolean.TRUE.equals(aBoolean) ? R.string.loading : R.string.submit);
                binding.submitButton.setActivated(!Boolean.TRUE.equals(aBoolean));
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent e) {
                if (e == null) return;
                // An OCR result from an uploaded card image, passed to onFrontOCRData.
                if (e.type == UserInfoEditViewModel.EVENT_ID_CARD_INFO) {
                    onFrontOCRData((IDCardInfoEntity) e.data);
                } else if (e.type == 4) {
                    if (UserTypeUtil.isFirstType(clientType)) {
                        ModifyRepresenterInLawRes.Data data = (ModifyRepresenterInLawRes.Data) e.data;
                        startActivityForResult(new Intent(UserInfoSubmitActivity.this, YqzAuthActivity.class)
                                .putExtra("webData", data.html)
                                .putExtra("orderId", data.orderId)
                                .putExtra("type", 1)
                                .putExtra("subType", data.type), REQUEST_CODE_YQZ);
                    } else {
                        finish();
                    }
                }
            }
        });


        // This role name is used in the title and in every label, hint and error message. For
        // example, a contact gets the title "修改在线联系人".
        name = isContact ? "在线联系人" : "法定代表人";
        binding.titleBar.setTitle("修改" + name);
        binding.label3.setText(name + "身份证");
        binding.label4.setText(name);
        binding.label5.setText(name + "手机号");
        binding.label6.setText(name + "身份证号");
        binding.nameInput.setHint("请输入" + name + "名称");
        binding.phoneInput.setHint("请输入" + name + "手机号");
        binding.idcardNumberInput.setHint("请输入" + name + "身份证号");
        // Second-type clients enter a verification code instead of the content of labels 8 to 10,
        // so the code row and info text are shown.
        if (isSecondType) {
            binding.label7.setText("验证码");
            binding.label8.setVisibility(View.GONE);
            binding.label9.setVisibility(View.GONE);
            binding.label10.setVisibility(View.GONE);
            binding.codeLayout.setVisibility(View.VISIBLE);
            binding.infoText.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        binding.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vm.loadEditCode();
            }
        });
        binding.frontIdcardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePic(REQUEST_CODE_CARD_POS);
            }
        });
        binding.backIdcardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePic(REQUEST_CODE_CARD_NEG);
            }
        });
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows a message and stops.
                // The order is: photo status, a submit already running, uploaded image URLs for
                // both sides, then the name, phone and ID number, then the code.
                if (vm.frontStatus.getValue() != null) {
                    ToastUtil.showMessage("身份证人像面照" + vm.frontStatus.getValue());
                    return;
                }
                if (vm.backStatus.getValue() != null) {
                    ToastUtil.showMessage("身份证国徽面照" + vm.backStatus.getValue());
                    return;
                }
                if (Boolean.TRUE.equals(vm.submitting.getValue())) {
                    ToastUtil.showToast(R.string.loading);
                    return;
                }
                if (vm.frontIdCardInfo.getValue() == null
                        || TextUtils.isEmpty(vm.frontIdCardInfo.getValue().licenseImgUrl)) {
                    ToastUtil.showMessage("请拍照上传" + name + "身份证正面照片");
                    return;
                }
                if (vm.backIdCardInfo.getValue() == null
                        || TextUtils.isEmpty(vm.backIdCardInfo.getValue().licenseImgUrl)) {
                    ToastUtil.showMessage("请拍照上传" + name + "身份证反面照片");
                    return;
                }
                // Every whitespace character is removed, not only the ends, so "张 三" is sent as
                // "张三"; the code field is only trimmed.
                String name2 = binding.nameInput.getText().toString().replaceAll("\\s", "");
                if (name2.length() == 0) {
                    ToastUtil.showMessage("请填写" + name + "名称");
                    return;
                }
                String phone = binding.phoneInput.getText().toString().replaceAll("\\s", "");
                if (phone.length() == 0) {
                    ToastUtil.showMessage("请填写" + name + "手机号码");
                    return;
                }
                String idNumber = binding.idcardNumberInput.getText().toString().replaceAll("\\s", "");
                if (idNumber.length() == 0) {
                    ToastUtil.showMessage("请填写" + name + "身份证号码");
                    return;
                }
                // The code stays null for clients that are not second-type.
                String code = null;
                if (UserTypeUtil.isSecondType(clientType)) {
                    code = binding.codeInput.getText().toString().trim();
                    if (code.length() == 0) {
                        ToastUtil.showMessage("验证码不能为空");
                        return;
                    }
                }
                vm.submitRepresenterInfo(name2, phone, idNumber, code);
            }
        });

    }

    private UserInfoEditViewModel vm;
    /**
     * Read from the intent in onCreate; also used by the submit handler and the event observer.
     */
    boolean isContact;
    int clientType;
    String name;

    private void onFrontOCRData(IDCardInfoEntity data) {
        // When both name and ID number are empty, the OCR values are written straight in, even
        // empty ones. Otherwise the user is asked before anything is overwritten.
        if (binding.nameInput.getText().toString().trim().length() == 0 && binding.idcardNumberInput.getText().toString().trim().length() == 0) {
            binding.nameInput.setText(data.name);
            binding.idcardNumberInput.setText(data.idNumber);
            return;
        }
        new AlertDialog.Builder(UserInfoSubmitActivity.this)
                .setTitle("识别结果").setMessage("姓名：" + data.name + "\n身份证号码：" + data.idNumber + "\n身份证照片识别内容将覆盖已填写信息，是否确认覆盖？")
                .setPositiveButton("确定", (d, w) -> {
                    // On confirmation only non-empty OCR values overwrite the fields, so a partial
                    // result keeps the rest of the user's input.
                    if (StringUtil.isNotEmpty(data.name)) {
                        binding.nameInput.setText(data.name);
                    }
                    if (StringUtil.isNotEmpty(data.idNumber)) {
                        binding.idcardNumberInput.setText(data.idNumber);
                    }
                })
                .setNegativeButton("暂不", null)
                .show();
    }

    /**
     * Reply to the representative change. Its Data supplies the html, orderId and type passed on
     * to YqzAuthActivity.
     */
    public static class ModifyRepresenterInLawRes extends BaseResponse {
        public Data Data;

        public static class Data implements Serializable {
            public String html;
            public String orderId;
            public String type;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling in YqzAuthActivity leaves this form open. Other request codes are left to the
        // superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_YQZ) {
            finish();
        }
    }

    @Override
    public void onPic(int position, List<Uri> list) {
        // Only the first picked image is uploaded. True marks the front side (position
        // REQUEST_CODE_CARD_POS).
        vm.uploadIdCardImage(list.get(0), position == REQUEST_CODE_CARD_POS);
    }
}
