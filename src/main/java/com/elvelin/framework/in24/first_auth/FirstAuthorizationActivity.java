/*
 * Displays the current first authorizer's identity card images, name, id number and phone,
 * read-only, from ActiveInfoViewModel.activeInfo. Two buttons open the phone-change and
 * authorizer-change screens through a single launcher, which handles both results. The "law"
 * intent flag switches the titles and decides whether a confirmed replacement is shown in place or
 * ends this screen with RESULT_OK. Returned values are written into the cached Data and the views
 * directly.
 */
package com.elvelin.framework.in24.first_auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.result.ActivityResultLauncher;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import contract.StartActivityForResultContract;

//一级授权管理
public class FirstAuthorizationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both buttons do nothing until activeInfo holds a value, which also guarantees Data is
     * present when the launcher result arrives.
     */
    @Override
    public void onClick(View v) {
        CloudSignActiveInfoRes.Data d = vm.activeInfo.getValue();
        if (d == null) return;
        if (v == modifyPhone) {
            launcher.launch(new Intent(this, ChangeFirstAuthorizationPhoneActivity.class).putExtra("data", d));
        } else if (v == change) {
            // Only the law flag is passed; the change screen does not receive the current Data.
            launcher.launch(new Intent(this, ChangeFirstAuthorizationActivity.class).putExtra("law", law));
        }
    }

    private View modifyPhone, change;
    EditText name, id, phone;
    SimpleDraweeView img, img2;

    @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.first_authorization_activity);
        // Absent extra means the non-law mode.
        law = getIntent().getBooleanExtra("law", false);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(law ? "云签章（法人）" : "一级授权管理");

        ((TextView) findViewById(R.id.tv)).setText(law ? "当前一级授权人信息" : "当前授权人信息");
        img = findViewById(R.id.image);
        img2 = findViewById(R.id.image2);
        name = findViewById(R.id.name);
        id = findViewById(R.id.id);
        phone = findViewById(R.id.phone);
        // Fields are display-only; edits happen on the launched screens.
        name.setEnabled(false);
        id.setEnabled(false);
        phone.setEnabled(false);
        modifyPhone = findViewById(R.id.action);
        modifyPhone.setOnClickListener(this);
        change = findViewById(R.id.change);
        change.setOnClickListener(this);

        // The factory builds ActiveInfoViewModel with the Application; the provider returns the
        // same instance across configuration changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ActiveInfoViewModel(getApplication());
            }
        }).get(ActiveInfoViewModel.class);
        vm.activeInfo.observe(this, new Observer<CloudSignActiveInfoRes.Data>() {
            @Override
            public void onChanged(CloudSignActiveInfoRes.Data data) {
                if (data == null) return;
                // Each block fills only when its sub-object exists; note BackUrl goes to img and
                // FrontUrl to img2.
                if (data.idCard != null) {
                    img.setImageURI(data.idCard.BackUrl);
                    img2.setImageURI(data.idCard.FrontUrl);
                }
                if (data.infodata != null) {
                    name.setText(data.infodata.AUTHNAME);
                    id.setText(data.infodata.AUTHCART);
                    phone.setText(data.infodata.AUTHPHONE);
                }
            }
        });
    }

    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cancelled or failed returns change nothing.
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                // info true means a full identity came back; otherwise only a new phone did.
                if (intent.getBooleanExtra("info", false)) {
                    // In law mode the new identity is applied in place and the screen stays;
                    // otherwise it returns RESULT_OK and finishes, which makes CloudSignActivity
                    // finish too.
                    if (law) {
                        CloudSignActiveInfoRes.Data data = vm.activeInfo.getValue();
                        String phone = intent.getStringExtra("phone");
                        String id = intent.getStringExtra("id");
                        String name = intent.getStringExtra("name");
                        // Mutating Data fields does not notify observers, so the views are set
                        // explicitly below.
                        if (data.infodata != null) {
                            data.infodata.AUTHPHONE = phone;
                            data.infodata.AUTHCART = id;
                            data.infodata.AUTHNAME = name;
                        }
                        Uri img = intent.getParcelableExtra("img");
                        Uri img2 = intent.getParcelableExtra("img2");
                        if (data.idCard != null) {
                            data.idCard.BackUrl = img.toString();
                            data.idCard.FrontUrl = img2.toString();
                        }
                        // The local img and other names shadow the fields, hence the qualified
                        // this.
                        FirstAuthorizationActivity.this.img.setImageURI(img);
                        FirstAuthorizationActivity.this.img2.setImageURI(img2);
                        FirstAuthorizationActivity.this.name.setText(name);
                        FirstAuthorizationActivity.this.id.setText(id);
                        FirstAuthorizationActivity.this.phone.setText(phone);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Phone-only result: only AUTHPHONE and the phone field are updated.
                    String phone = intent.getStringExtra("phone");
                    CloudSignActiveInfoRes.Data data = vm.activeInfo.getValue();
                    if (data.infodata != null) data.infodata.AUTHPHONE = phone;
                    FirstAuthorizationActivity.this.phone.setText(phone);
                }
            }
        }
    });

    private boolean law;
    ActiveInfoViewModel vm;
}
