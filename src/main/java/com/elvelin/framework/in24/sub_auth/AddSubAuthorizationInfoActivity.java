/*
 * Collects ID photos, name, ID number, phone and SMS code for a sub-authorization holder, then
 * either finishes or hands the data to EditSubAuthorizationRolesActivity. Each EditText pushes its
 * trimmed text into SubAuthCodeViewModel, and photo picks arrive through onPic. The activity
 * observes the model's LiveData to show the images, fill name and ID from card data, and enable
 * the get-code and confirm buttons. The model reports results through its action LiveData, and the
 * launcher passes a successful result from the next screen back to this activity's caller.
 */
package com.elvelin.framework.in24.sub_auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.in24.first_auth.IdCardRes;
import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class AddSubAuthorizationInfoActivity extends PicChooseActivity implements View.OnClickListener {
    SimpleDraweeView img, img2;
    EditText name, id, phone, code;
    TextView getCode, confirm;
    SubAuthCodeViewModel vm;
    int REQ_CODE_IMG = 1, REQ_CODE_IMG2 = 2;
    /**
     * Read from the "isResponsibility" extra. It switches the title and button text and is passed
     * to the view model. When it is set, a passed validation finishes this screen instead of
     * opening the roles screen.
     */
    boolean isResponsibility;

    @Override
    public void onPic(int CODE, List<Uri> list) {
        // Only the first picked URI is used. A CODE equal to REQ_CODE_IMG (1) stores it as the
        // front image, and any other code, such as REQ_CODE_IMG2 (2), stores it as the back.
        vm.setPhotoUri(list.get(0), CODE == REQ_CODE_IMG);
    }

    @Override
    public void onClick(View v) {
        if (v == img) {
            onWay(true, REQ_CODE_IMG);
        } else if (v == img2) {
            onWay(true, REQ_CODE_IMG2);
        } else if (v == getCode) {
            // Activation comes from the count-down observer in onCreate, so clicks do nothing
            // while there is no phone, a request is loading or the countdown is running.
            if (getCode.isActivated()) {
                // Rejects the typed ID number when it is already in the list passed as "idList".
                // If that extra was absent, the list is null and the check is skipped.
                if (existingIds != null && existingIds.contains(vm.idNumber.getValue())) {
                    ToastUtil.showMessage("当前二级授权人已存在");
                    return;
                }
                vm.sendVerifyCode();
            }
        } else if (v == confirm) {
            // Confirm is activated only by the button-state observer, that is, when both photos
            // and all four text fields are non-empty and nothing is loading.
            if (confirm.isActivated()) {
                if (existingIds != null && existingIds.contains(vm.idNumber.getValue())) {
                    ToastUtil.showMessage("当前二级授权人已存在");
                    return;
                }
                vm.submitValidateCode();
            }
        }
    }

    /**
     * Registered as a field initializer so that the launcher exists before the activity starts, as
     * the Activity Result API requires. Only RESULT_OK from the roles screen is passed on before
     * finishing.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });

    private ArrayList<String> existingIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sub_authorization_info_activity);
        isResponsibility = getIntent().getBooleanExtra("isResponsibility", false);
        existingIds = getIntent().getStringArrayListExtra("idList");
        ((TitleBar) findViewById(R.id.titleBar)).setTitle(isResponsibility ? "担保人管理" : "新增二级授权信息");
        img = (SimpleDraweeView) findViewById(R.id.image);
        img2 = (SimpleDraweeView) findViewById(R.id.image2);
        name = (EditText) findViewById(R.id.name);
        id = (EditText) findViewById(R.id.id);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setText(isResponsibility ? "确定" : "下一步");
        img.setOnClickListener(this);
        img2.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // These watchers also fire when the card-data observer fills in the name and ID, so
        // recognised values reach the model as well.
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.name.setValue(s.toString().trim());
            }
        });
        id.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.idNumber.setValue(s.toString().trim());
            }
        });
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.phone.setValue(s.toString().trim());
            }
        });
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.verifyCode.setValue(s.toString().trim());
            }
        });
        // A custom factory is needed because SubAuthCodeViewModel takes the application and the
        // isResponsibility flag. On recreation, ViewModelProvider returns the existing instance
        // instead of calling create again.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SubAuthCodeViewModel(getApplication(), isResponsibility);
            }
        }).get(SubAuthCodeViewModel.class);
        // user select photo
        vm.frontImage.observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                img.setImageURI(uri);
            }
        });
        vm.idCardData.observe(this, new Observer<IdCardRes.Data>() {
            @Override
            public void onChanged(IdCardRes.Data idCardData) {
                name.setText(idCardData.Name);
                id.setText(idCardData.IdCard);
            }
        });
        vm.backImage.observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                img2.setImageURI(uri);
            }
        });

        // count down
        LD.observe3(vm.phone, vm.countDown, vm.loading, this, new LD.OnChanged3<String, Integer, Boolean>() {
            @Override
            public void onChanged(String telephone, Integer seconds, Boolean loading) {
                // Example: with a phone set, loading false and 30 seconds left, the button shows
                // the re-get text with 30 and stays inactive. At 0 or null seconds it shows the
                // get-code text and is activated. An empty phone or a running request disables it
                // without changing the text.
                if (telephone == null || telephone.length() == 0 || Boolean.TRUE.equals(loading)) {
                    getCode.setActivated(false);
                } else if (seconds != null && seconds > 0) {
                    getCode.setText(getString(R.string.re_get_param, seconds));
                    getCode.setActivated(false);
                } else {
                    getCode.setText(R.string.getcode);
                    getCode.setActivated(true);
                }
            }
        });

        // confirm btn state
        LD.observe7(vm.frontImage, vm.backImage, vm.name, vm.idNumber, vm.phone, vm.verifyCode, vm.loading, this, new LD.OnChanged7<Uri, Uri, String, String, String, String, Boolean>() {
            @Override
            public void onChanged(Uri uri, Uri uri2, String name, String idNumber, String phone, String verifyCode, Boolean loading) {
                // While any of the six values is still null, the activation is left as it was.
                // Once all six are set, confirm is activated only when every string is non-empty
                // and loading is not true.
                if (uri != null && uri2 != null && name != null && idNumber != null && phone != null && verifyCode != null) {
                    confirm.setActivated(name.length() > 0 && idNumber.length() > 0 && phone.length() > 0 && verifyCode.length() > 0 && !Boolean.TRUE.equals(loading));
                }
            }
        });

        vm.getAction().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                if (event == null) return;
                // 4: validation passed, go on to the next step
                if (event.action == 4) {
                    if (isResponsibility) {
                        finish();
                    } else {
                        // The data array is read by position: front Uri, back Uri, name, ID
                        // number, phone, code, matching the order of the extras below.
                        Object[] args = (Object[]) event.data;
                        launcher.launch(
                                new Intent(AddSubAuthorizationInfoActivity.this, EditSubAuthorizationRolesActivity.class)
                                        .putExtra("img", (Uri) args[0]).putExtra("img2", (Uri) args[1])
                                        .putExtra("name", (String) args[2]).putExtra("id", (String) args[3])
                                        .putExtra("phone", (String) args[4]).putExtra("code", (String) args[5])
                        );
                    }
                }
            }
        });
    }


}
