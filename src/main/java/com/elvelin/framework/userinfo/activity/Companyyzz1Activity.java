/*
 * First step of the company path: the user enters a company name and a license number and attaches
 * a license image from the camera or the album. "Next" checks the name, then the number, then the
 * image. It stores those values, plus the image file name and its encoded string, as JSON under
 * the "companyInfo" preference, and opens Companfrxx2Activity with UserType 2. This screen stays
 * in the back stack. It finishes when the user presses back, or when its receiver gets the
 * "com.elvelin.vip.ACTION_RESGIN_CLOSE" broadcast.
 */
package com.elvelin.framework.userinfo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SystemUtil;
import utils.ListUtils;
import com.elvelin.vip.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Companyyzz1Activity extends SuperActivity implements View.OnClickListener {
    private EditText company_name, company_yyzz;
    private ImageView yyzzImg;
    /**
     * Fixed name in the shared download_photo folder. It differs from the authorization screen's
     * name, so each screen keeps its own file, and it is stored as yyzzName.
     */
    private static final String IMAGENAME = "yyzzImg.jpg";
    /**
     * Encoded license image. It is empty until getImg succeeds, and empty again after any failure.
     */
    private String imgbase = "";
    private String realPath = null;
    /**
     * Static per class. takePicture sets it before the camera opens, and onActivityResult reads it
     * to find the captured file.
     */
    private static String picFileFullName = "";
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_photo/";
    private CreatePhotoPopupWindow payPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_1);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        View actionview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionview, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.company_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.resgin_next);
        ((TextView) findViewById(R.id.option_text)).setOnClickListener(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        registerReceiver(receiver, ifilter);
        initView();
    }

    private void initView() {
        company_name = (EditText) findViewById(R.id.company_name);
        company_yyzz = (EditText) findViewById(R.id.company_yyzz);
        yyzzImg = (ImageView) findViewById(R.id.yyzzImg);
        yyzzImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // The checks run in order and stop at the first gap. Only an exactly empty field
                // fails, so a field holding only spaces passes.
                if(company_name.getText().toString().equals("")){
                    showToast(R.string.company_name_hint);
                }else if(company_yyzz.getText().toString().equals("")){
                    showToast(R.string.company_yyzzh_hint);
                }else if (TextUtils.isEmpty(imgbase)) {
                    showToast(R.string.select_yyzz);
                }else {
                    // The final step reads these four keys to fill Name, LicenseID,
                    // LicenseNegativeFileName and LicenseNegativeUrl.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("company_name", company_name.getText().toString());
                        obj.put("company_yyzz", company_yyzz.getText().toString());
                        obj.put("yyzzName", IMAGENAME);
                        obj.put("yyzzimg", imgbase);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each press overwrites the previous companyInfo entry.
                    AppPreferences.getInstance().putString("companyInfo", obj.toString());
                    // UserType 2 marks the company path for the next screen. This activity is not
                    // finished, so back returns here with the fields still filled in.
                    startActivity(new Intent(Companyyzz1Activity.this,Companfrxx2Activity.class).putExtra("UserType", 2));
                }
                break;
            case R.id.yyzzImg:
                payPopupWindow = new CreatePhotoPopupWindow(this, itemsOnClick);
                payPopupWindow.showAtLocation(this.<View>findViewById(R.id.parent1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: OK loads the stored path, a cancel is silent, and any other code
            // shows a failure toast.
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(picFileFullName)) {
                        getImg(Uri.fromFile(new File(picFileFullName)));
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    showToast("拍照失败");
                }
                break;
            // Album result: non-OK results are ignored, and a null data URI shows a toast.
            case PICK_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        getImg(uri);
                    } else {
                        showToast("从相册获取图片失败");
                    }
                }
                break;

        }
    }

    /**
     * Load, preview, save, encode. An IOException skips the remaining steps and clears imgbase, so
     * a submit asks for the image again.
     */
    private void getImg(Uri uri) {
        try {
            Bitmap bitmap = SystemUtil.getBitmapFromUri(this, uri);
            yyzzImg.setImageBitmap(bitmap);
            SystemUtil.saveBitmap(bitmap, IMAGENAME, ALBUM_PATH);
            // Always ALBUM_PATH plus "yyzzImg.jpg", so a new image replaces the old file.
            realPath = ALBUM_PATH + IMAGENAME;
            imgbase = SystemUtil.fileToBase64(realPath);
        } catch (IOException e) {
            imgbase = "";
            e.printStackTrace();
        }
    }

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * 启动照相
     */
    public void takePicture() {
        //调用相机前先判断SD卡是否存在
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //调用系统内置相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定照片存放路径
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictures.exists()) {
                pictures.mkdirs();
            }
            // A millisecond-based name keeps each capture in a separate file in the public
            // Pictures folder.
            File file = new File(pictures, System.currentTimeMillis() + ".jpg");
            picFileFullName = file.getAbsolutePath();
            // The camera writes the full image to this file, and onActivityResult reads it back
            // through picFileFullName.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ListUtils.getFileUri(this, file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent,
                    CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            showToast("请确认已经插入SD卡");
        }

    }

    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    public void openAlbum() {
        //调用相册
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                null);
        // Limits the picker to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Closes the popup before acting on the tapped option.
            payPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.relativeLayout:
                    takePicture();
                    break;
                case R.id.RelativeLayout2:
                    openAlbum();
                    break;
                default:
                    break;
            }

        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Lets the success screen close this step together with the rest of the flow.
            if (intent.getAction().equals("com.elvelin.vip.ACTION_RESGIN_CLOSE")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
