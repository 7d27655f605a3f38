/*
 * Base activity that runs one runtime-permission request described by a PermissionReq and calls
 * the subclass's onPermissionGranted with that request's code once access is granted.
 * requestUsePermission stores the request and then does one of three things: calls back at once if
 * the permission is already held, shows a rationale dialog before launching the system prompt, or
 * launches the prompt directly. The launcher's callback either calls back or shows the rejection
 * text. The current request is saved in instance state, so the callback can still read its code
 * and texts after the activity is recreated.
 */
package com.elvelin.framework.submit_resources.edit;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

public abstract class UsePermissionActivity extends AppCompatActivity {

    /**
     * Serializable so it can go into the saved-state Bundle; reqCode lets a subclass tell several
     * requests apart in onPermissionGranted.
     */
    public static class PermissionReq implements Serializable {
        String permission;
        String permissionRationale;
        //用户点了拒绝给出说明
        String permissionInfoWhenReject;
        int reqCode;

        public PermissionReq(String permission, String permissionRationale, String permissionInfoWhenReject, int reqCode) {
            this.permission = permission;
            this.permissionRationale = permissionRationale;
            this.permissionInfoWhenReject = permissionInfoWhenReject;
            this.reqCode = reqCode;
        }
    }

    /**
     * Set by requestUsePermission and read by the launcher callback, so a request must have been
     * made before any result arrives.
     */
    PermissionReq permissionReq;
    public abstract void onPermissionGranted(int reqCode);

    /**
     * Registered in a field initializer, which runs during construction and so before the activity
     * starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<String> permLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean aBoolean) {
            onPermissionResult(aBoolean);
        }

        private void onPermissionResult(boolean isGranted) {
            if (isGranted) {
                //同意
                onPermissionGranted(permissionReq.reqCode);
            } else {
                //拒绝
                new AlertDialog.Builder(UsePermissionActivity.this).setTitle("权限说明").setMessage(permissionReq.permissionInfoWhenReject).setPositiveButton("好的", null).show();
            }
        }
    });

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending request, so a permission result delivered after recreation can
        // still find its code and rejection text.
        permissionReq  = (PermissionReq) savedInstanceState.getSerializable("permissionReq");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("permissionReq",permissionReq);
    }

    /**
     * When the permission is already held, onPermissionGranted runs synchronously inside this
     * call; otherwise the answer arrives later through permLauncher's callback. Choosing cancel in
     * the rationale dialog ends the flow with no callback at all.
     */
    public void requestUsePermission(PermissionReq permissionReq){
        this.permissionReq = permissionReq;
        if (ContextCompat.checkSelfPermission(this, permissionReq.permission) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already granted
            onPermissionGranted(permissionReq.reqCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionReq.permission)) {
            // If we should give explanation to user then display a alertDialog
            // here with button option
            new AlertDialog.Builder(this)
                    .setTitle("权限说明")
                    .setMessage(permissionReq.permissionRationale)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the user confirms the dialog,
                            // request for permission
                            permLauncher.launch(permissionReq.permission);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

        } else {
            // Directly request for required permission
            permLauncher.launch(permissionReq.permission);
        }
    }
}
