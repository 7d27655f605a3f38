/*
 * Base activity that lets subclasses get pictures from the camera or from a multi-select picker,
 * delivered through onPic with the request code that started the choice. choosePic shows the
 * choice sheet. onWay stores reqCode and then either asks for camera permission, whose grant runs
 * doCapture, or launches the content picker. The temp photo path and reqCode are saved and
 * restored, so a result that arrives after the activity is recreated still has them.
 */
package com.elvelin.framework.submit_resources.edit;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.elvelin.framework.util.FileNameUtils;
import com.elvelin.framework.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import utils.ListUtils;

public abstract class PicChooseActivity extends UsePermissionActivity implements PhotoChooseWayFragment.OnWayChoseListenr {
    private File picFile;
    private Uri picURI;
    int reqCode;

    /**
     * Both launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private ActivityResultLauncher<Uri> captureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            // A cancelled or failed capture yields false and no onPic call; on success, picURI is
            // delivered as a one-element list.
            if (!result) {
                return;
            }
            onPic(reqCode, Arrays.asList(picURI));
        }
    });
    private ActivityResultLauncher<String> selectPicsLauncher = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), new ActivityResultCallback<List<Uri>>() {
        @Override
        public void onActivityResult(List<Uri> result) {
            // The list is passed on as given, so onPic can receive an empty list when the user
            // picks nothing.
            onPic(reqCode, result);
        }
    });

    private void doCapture() {
        try {
            // Creates a unique .jpg in the cache directory, named from the current time, and turns
            // it into a Uri for the camera app to write into. Any failure is only printed, and no
            // capture starts.
            picFile = File.createTempFile(FileNameUtils.generateFileName(System.currentTimeMillis()), ".jpg", getCacheDir());
            picURI = ListUtils.getFileUri(this, picFile);
            captureLauncher.launch(picURI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSelect() {
        selectPicsLauncher.launch("image/*");
    }

    public void choosePic(int reqCode) {
        PhotoChooseWayFragment.newInstance(reqCode).show(getSupportFragmentManager(), PhotoChooseWayFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroy() {
        getCacheDir().delete();
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(int permissionType) {
        doCapture();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        reqCode = savedInstanceState.getInt("reqCode");
        String picPath = savedInstanceState.getString("picPath");
        if (StringUtil.isNotEmpty(picPath)) {
            picFile = new File(picPath);
            picURI = ListUtils.getFileUri(this,picFile);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("reqCode", reqCode);
        if (picFile != null) {
            outState.putString("picPath", picFile.getAbsolutePath());
        }
    }

    public abstract void onPic(int reqCode, List<Uri> uris);

    @Override
    public void onWay(boolean camera, int reqCode) {
        this.reqCode = reqCode;
        if (camera) {
            requestUsePermission(new UsePermissionActivity.PermissionReq(Manifest.permission.CAMERA,
                    "拍照需要您授权【相机】权限，拒绝授权将无法使用此功能",
                    "由于未授权应用【相机】权限，拍照无法使用", 0));
        } else {
            doSelect();
        }
    }
}
