/*
 * Shows one secondary authorization person, passed as the "data" extra, and offers delete and
 * edit. Delete asks AuthRemoveViewModel to check the entry; a type-2 event carries a message shown
 * in a confirm dialog whose confirm calls removeAuth, and a type-4 event ends the screen with
 * RESULT_OK. Edit opens EditSubAuthorizationRolesActivity with the person's details and roles, and
 * an OK result from it is passed on the same way.
 */
package com.elvelin.framework.in24.sub_auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;

import base.ActionEvent;

/**
 * 合作方授权签字，二级授权信息页面
 */
public class SubAuthorizationInfoActivity extends AppCompatActivity implements View.OnClickListener {
    AuthRemoveViewModel viewModel;
    GetAuthInfoList2Res.Auth data;

    /**
     * 编辑回调
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The launcher is registered as a field so it exists before the activity starts, as
            // registerForActivityResult requires. Only RESULT_OK is forwarded; cancelling the edit
            // leaves this screen open.
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_authorization_info_activity);
        // The extra must be present, since the next line reads its fields.
        data = (GetAuthInfoList2Res.Auth) getIntent().getSerializableExtra("data");
        // Without IdCardInfo both image views stay empty; Back goes to the first image view and
        // Front to the second.
        if (data.IdCardInfo != null) {
            ((SimpleDraweeView) findViewById(R.id.image)).setImageURI(data.IdCardInfo.Back);
            ((SimpleDraweeView) findViewById(R.id.image2)).setImageURI(data.IdCardInfo.Front);
        }
        ((TextView) findViewById(R.id.name)).setText(data.AuthName);
        ((TextView) findViewById(R.id.id)).setText(data.AuthCard);
        ((TextView) findViewById(R.id.phone)).setText(data.AuthPhone);

        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);

        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AuthRemoveViewModel(getApplication());
            }
        }).get(AuthRemoveViewModel.class);

        viewModel.getActionEvent().observe(this, new Observer<ActionEvent>() {
            void onActionEvent(ActionEvent actionEvent) {
                if (actionEvent == null) {
                    return;
                }
                // Type-2 data must be a String, and the dialog's confirm button is the only path
                // to removeAuth.
                if (actionEvent.type == 2) {
                    new AlertDialog.Builder(SubAuthorizationInfoActivity.this)
                            .setMessage((String) actionEvent.data)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the same Auth this screen was opened with.
                                    viewModel.removeAuth(data);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else if (actionEvent.type == 4) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onChanged(ActionEvent actionEvent) {
                onActionEvent(actionEvent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del:
                // Delete only starts the check; removal waits for the dialog confirmation.
                viewModel.checkRemovable(data);
                break;
            case R.id.edit:
                // Edit is blocked while a removal is loading; a null flag counts as idle.
                Boolean b = viewModel.removeLoading.getValue();
                if (b == null || !b) {
                    // No "code", "img" or "img2" extras are sent, so the edit screen shows its
                    // edit title and submits nulls for those. TypeInfos must be a Serializable
                    // list for this cast.
                    launcher.launch(new Intent(this, EditSubAuthorizationRolesActivity.class)
                            .putExtra("name", data.AuthName)
                            .putExtra("id", data.AuthCard)
                            .putExtra("phone", data.AuthPhone)
                            .putExtra("roles", (Serializable) data.TypeInfos)
                    );
                }
                break;
        }
    }
}
