/*
 * Runs the screen for changing the first authorization. The user picks front and back ID images,
 * enters a name, ID number, phone and SMS code, accepts the agreement and submits. Text watchers
 * and the image callback push this input into FirstAuthViewModel2. Combined observers set the
 * activated state of the get-code and confirm buttons, and onClick checks that state before
 * calling the view model. A type-4 event clears a cloud-sign certificate and returns RESULT_OK,
 * and it attaches the entered details when the law extra was set.
 */
package com.elvelin.framework.in24.first_auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cloudsign.CloudSignAgentProvider;
import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChangeFirstAuthorizationActivity extends PicChooseActivity implements View.OnClickListener {
    /**
     * These request codes go to the picker; onPic compares the returned code with REQ_CODE_IMG to
     * tell the front image from the back.
     */
    int REQ_CODE_IMG = 1;
    int REQ_CODE_IMG2 = 2;
    EditText name;
    EditText id;
    EditText phone;
    EditText code;
    SimpleDraweeView img;
    SimpleDraweeView img2;
    TextView getCode;
    private TextView protocal;
    private View agree;
    TextView confirm;
    FirstAuthViewModel2 vm;
    /**
     * Read from the launching intent's "law" extra. It is passed to the view model and decides how
     * the success event's data is unpacked.
     */
    private boolean law;

    @Override
    public void onClick(View v) {
        // Both image views open the picker, each with its own request code, which onPic later uses
        // to route the chosen image.
        if (v == img) {
            onWay(true, REQ_CODE_IMG);
            return;
        }
        if (v == img2) {
            onWay(true, REQ_CODE_IMG2);
            return;
        }
        if (v == getCode) {
            // The buttons stay clickable, and the activated state set by the observers below is
            // the real gate, so a tap on an inactive button is silently ignored.
            if (getCode.isActivated()) {
                vm.sendCode();
            }
            return;
        }
        if (v == agree) {
            // A null agreed value counts as false, so the first tap sets it to true.
            Boolean value = vm.agreed.getValue();
            vm.agreed.setValue(!(value != null && value));
            return;
        }
        if (v == protocal) {
            // Opens the authorization-use agreement page in the in-app web view.
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("url", "https://vip.shop.example/h5/authuse.html"));
            return;
        }
        if (v == confirm) {
            if (confirm.isActivated()) {
                vm.submitIdCard();
            }
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_first_authorization_activity);
        law = getIntent().getBooleanExtra("law", false);
        img = findViewById(R.id.image);
        img2 = findViewById(R.id.image2);
        name = findViewById(R.id.name);
        id = findViewById(R.id.id);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        getCode = findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        agree = findViewById(R.id.tv);
        agree.setOnClickListener(this);
        protocal = findViewById(R.id.protocal);
        protocal.getPaint().setUnderlineText(true);
        protocal.setOnClickListener(this);
        confirm = findViewById(R.id.confirm);
        img.setOnClickListener(this);
        img2.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Each watcher trims the text before storing it, so whitespace-only input counts as empty
        // in the button checks below.
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.nameInput.setValue(s.toString().trim());
            }
        });
        id.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.idNumberInput.setValue(s.toString().trim());
            }
        });
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.phoneInput.setValue(s.toString().trim());
            }
        });
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.codeInput.setValue(s.toString().trim());
            }
        });

        // A custom factory is needed because FirstAuthViewModel2 takes the Application and the law
        // flag. The provider reuses the existing instance across configuration changes, so the
        // factory runs only on the first creation.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new FirstAuthViewModel2(getApplication(), law);
            }
        }).get(FirstAuthViewModel2.class);
        vm.frontImage.observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                img.setImageURI(uri);
            }
        });
        // A recognized ID card fills the name and ID fields. setText then fires the watchers
        // above, so nameInput and idNumberInput are updated as well.
        vm.idCardResult.observe(this, new Observer<IdCardRes.Data>() {
            @Override
            public void onChanged(IdCardRes.Data data) {
                name.setText(data.Name);
                id.setText(data.IdCard);
            }
        });
        vm.backImage.observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                img2.setImageURI(uri);
            }
        });
        vm.agreed.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                ChangeFirstAuthorizationActivity.this.agree.setActivated(b);
            }
        });
        // Get-code becomes active only with a non-empty phone, no load in progress and no running
        // countdown. For example, a countdown of 30 shows the re-get text with 30 and stays
        // inactive; at 0 or null the label returns to get-code and the button activates.
        LD.observe3(vm.phoneInput, vm.countdownSeconds, vm.loading, this, new LD.OnChanged3<String, Integer, Boolean>() {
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
        LD.observe8(vm.frontImage, vm.backImage, vm.nameInput, vm.idNumberInput, vm.phoneInput,vm.codeInput,vm.agreed,vm.loading,this, new LD.OnChanged8<Uri, Uri, String, String, String, String, Boolean, Boolean>() {
            @Override
            public void onChanged(Uri p1,Uri p2, String s1, String s2, String s3,String s4,Boolean agreed,Boolean loading) {
                // Until every input except loading holds a value, the confirm state is left
                // unchanged.
                if (p1 == null || p2 == null || s1 == null || s2 == null || s3 == null || s4 == null || agreed == null) return;
                // Confirm needs all four text inputs non-empty, the agreement accepted and no load
                // running; the two images only need to be non-null, and a null loading counts as
                // idle.
                confirm.setActivated(s1.length()>0 && s2.length()>0 && s3.length()>0 && s4.length()>0 && agreed && !Boolean.TRUE.equals(loading));
            }
        });
        vm.events().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                // Type 4 is the only event this observer acts on; any other type is ignored.
                if (actionEvent != null && actionEvent.type==4){
                    if (law) {
                        // In law mode the data is an array: index 0 is the string passed to
                        // clearCert, 1 and 2 are the front and back image URIs, and 3 to 5 are the
                        // name, ID number and phone.
                        Object[] data= (Object[]) actionEvent.data;
                        CloudSignAgentProvider.getAgent(ChangeFirstAuthorizationActivity.this).clearCert((String) data[0]);
                        setResult(RESULT_OK,new Intent().putExtra("info",true)
                                .putExtra("img",(Uri)data[1])
                                .putExtra("img2",(Uri)data[2])
                                .putExtra("name",(String)data[3])
                                .putExtra("id",(String)data[4])
                                .putExtra("phone",(String)data[5])
                                );
                    } else {
                        // Without law mode, the data is the single string handed to clearCert.
                        CloudSignAgentProvider.getAgent(ChangeFirstAuthorizationActivity.this).clearCert((String) actionEvent.data);
                        setResult(RESULT_OK,new Intent().putExtra("info",true));
                    }
                    // finish() comes after setResult so that the caller receives the result.
                    finish();
                }
            }
        });
    }

    @Override
    public void onPic(int requestCode, List<Uri> paths) {
        // Only the first chosen image is used, and any request code other than REQ_CODE_IMG is
        // treated as the back image.
        vm.setImage(paths.get(0), requestCode == REQ_CODE_IMG);
    }
}
