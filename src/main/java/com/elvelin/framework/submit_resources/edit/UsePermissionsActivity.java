/*
 * Base activity that asks for several runtime permissions at once, described by a PermissionsReq,
 * and calls the subclass's onPermissionsGranted with the request code only when every one is
 * granted. requestUsePermissions stores the request and filters out permissions already held. It
 * calls back at once if none remain; otherwise it either shows a rationale dialog or launches the
 * system prompt for the rest. The launcher's callback shows the rejection text on any denial. The
 * request is kept in saved instance state so the callback survives recreation.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UsePermissionsActivity extends AppCompatActivity {

    /**
     * Serializable so it can be stored in the saved-state Bundle; the same rationale and rejection
     * texts are used for the whole set of permissions.
     */
    public static class PermissionsReq implements Serializable {
        String[] permissions;
        String permissionsRationale;
        //用户点了拒绝给出说明
        String permissionsInfoWhenReject;
        int reqCode;

        public PermissionsReq(String[] permissions, String permissionsRationale, String permissionsInfoWhenReject, int reqCode) {
            this.permissions = permissions;
            this.permissionsRationale = permissionsRationale;
            this.permissionsInfoWhenReject = permissionsInfoWhenReject;
            this.reqCode = reqCode;
        }
    }

    /**
     * Written by requestUsePermissions and read by the launcher callback, so a result arriving
     * with no request made first has nothing to read.
     */
    PermissionsReq permissionsReq;
    public abstract void onPermissionsGranted(int reqCode);

    /**
     * Registered during construction, before the activity starts, as registerForActivityResult
     * requires.
     */
    ActivityResultLauncher<String[]> permLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            onPermissionsResult(result);
        }
        private void onPermissionsResult(Map<String, Boolean> result) {
            // One denied entry shows the rejection text once and stops. onPermissionsGranted runs
            // only when all values are true, and an empty result map also passes the loop and
            // counts as granted.
            for (Boolean granted : result.values()) {
                if(!granted){
                    new AlertDialog.Builder(UsePermissionsActivity.this).setTitle("权限说明").setMessage(permissionsReq.permissionsInfoWhenReject).setPositiveButton("好的", null).show();
                    return;
                }
            }
            //全部同意才进入下一步
            onPermissionsGranted(permissionsReq.reqCode);
        }
    });

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the pending request so the result callback can use its code and texts after
        // recreation.
        permissionsReq  = (PermissionsReq) savedInstanceState.getSerializable("permissionsReq");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("permissionsReq", permissionsReq);
    }

    public void requestUsePermissions(PermissionsReq permissionReq){
        this.permissionsReq = permissionReq;
        // Only permissions still denied are requested; for example, asking for camera and storage
        // with camera already held sends only storage to the prompt.
        List<String> shouldReq = new ArrayList<>(permissionReq.permissions.length);
        for (String p : permissionReq.permissions) {
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_DENIED) {
                shouldReq.add(p);
            }
        }
        // Nothing is missing, so the subclass is called back synchronously and no prompt appears.
        if(shouldReq.size()==0){
            onPermissionsGranted(permissionReq.reqCode);
            return;
        }
        // The launcher takes a String array, so the filtered list is copied into one, in the same
        // order.
        final String[] permissions = new String[shouldReq.size()];
        for (int i = 0; i < shouldReq.size(); i++) {
            permissions[i] = shouldReq.get(i);
        }
        // Whether to show the rationale is decided by the first missing permission alone, and the
        // dialog then covers the whole remaining set; cancelling it ends the flow with no
        // callback.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, shouldReq.get(0))) {
            // If we should give explanation to user then display a alertDialog
            // here with button option
            new AlertDialog.Builder(this)
                    .setTitle("权限说明")
                    .setMessage(permissionReq.permissionsRationale)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the user confirms the dialog,
                            // request for permission
                            permLauncher.launch(permissions);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

        } else {
            // Directly request for required permission
            permLauncher.launch(permissions);
        }

    }
}
