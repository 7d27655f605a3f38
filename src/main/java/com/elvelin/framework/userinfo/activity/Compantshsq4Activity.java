/*
 * Final step of the verification flow. The user attaches one authorization image from the camera
 * or the album, and submit merges it with JSON strings that earlier screens stored in preferences
 * into a single "SetCompanyData" request. onCreate reads the three stored strings once, getImg
 * fills imgbase, and onClick calls getCompanySubmit only once imgbase is non-empty. A "0000" reply
 * opens CompanySuccessActivity and finishes this screen. The close receiver is registered in
 * onCreate and unregistered in onDestroy, and lets a later screen finish this one through the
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
import android.widget.ImageView;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import utils.ListUtils;
import com.elvelin.vip.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Compantshsq4Activity extends SuperActivity implements View.OnClickListener {
    private ImageView tshimg;
    /**
     * Fixed file name for the saved image, different from the one the license screen writes into
     * the same folder, so the two images never overwrite each other; it is also sent as
     * WarrantFileName.
     */
    private static final String IMAGENAME = "tskImg.jpg";
    /**
     * Encoded image sent as WarrantUrl. It stays empty until an image is loaded, and an empty
     * value blocks submit.
     */
    private String imgbase = "";
    private String realPath = null;
    /**
     * Static, so it is shared by every instance of this class. takePicture sets it just before the
     * camera opens, and onActivityResult reads it back, because the capture result is found
     * through this path and not through the returned intent.
     */
    private static String picFileFullName = "";
    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_photo/";
    private CreatePhotoPopupWindow payPopupWindow;
    /**
     * JSON strings read from preferences in onCreate; anything written there after this screen
     * opens is not seen.
     */
    private String companyInfo1, strInent2, shrInfo3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_4);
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
        ((TextView) findViewById(R.id.option_text)).setText(R.string.submit);
        ((TextView) findViewById(R.id.option_text)).setOnClickListener(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.elvelin.vip.ACTION_RESGIN_CLOSE");
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, ifilter);
        tshimg = (ImageView) findViewById(R.id.tshimg);
        tshimg.setOnClickListener(this);
        // A missing key yields "". On the company path getCompanySubmit then fails to parse it,
        // and the caught exception means no request is sent; a person (UserType 1) has no company.
        companyInfo1 = AppPreferences.getInstance().getPreferences().getString("companyInfo", "");
        strInent2 = AppPreferences.getInstance().getPreferences().getString("strInent", "");
        shrInfo3 = AppPreferences.getInstance().getPreferences().getString("shrInfo", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // imgbase is empty both before any image is chosen and after getImg has failed, so
                // both cases show the same hint.
                if (TextUtils.isEmpty(imgbase)) {
                    showToast(R.string.company_tshsqs_toast);
                } else {
                    getCompanySubmit();
                }
                break;
            case R.id.tshimg:
                // A new popup is built on each tap; itemsOnClick dismisses it before acting.
                payPopupWindow = new CreatePhotoPopupWindow(this, itemsOnClick);
                payPopupWindow.showAtLocation(this.<View>findViewById(R.id.parent4), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: RESULT_OK loads the file that takePicture named. A cancel is silent,
            // and any other code shows a failure toast.
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(picFileFullName)) {
                        getImg(Uri.fromFile(new File(picFileFullName)));
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    showToast("拍照失败");
                }
                break;
            // Album result: only RESULT_OK is handled, and the picked item arrives as the result
            // intent's data URI.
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
     * Loads the bitmap, shows it, saves it under the fixed name, then encodes the saved file. If
     * any step throws IOException, the later steps are skipped and imgbase is cleared, so a submit
     * asks for the image again.
     */
    private void getImg(Uri uri) {
        try {
            Bitmap bitmap = SystemUtil.getBitmapFromUri(this, uri);
            tshimg.setImageBitmap(bitmap);
            SystemUtil.saveBitmap(bitmap, IMAGENAME, ALBUM_PATH);
            // realPath always ends as ALBUM_PATH plus "tskImg.jpg", so each new image replaces the
            // previous file.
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
        // The camera starts only when external storage is mounted; otherwise a toast is shown and
        // nothing launches.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictures.exists()) {
                pictures.mkdirs();
            }
            // The name is the current time in milliseconds plus ".jpg", so repeated captures land
            // in separate files in the public Pictures folder.
            File file = new File(pictures, System.currentTimeMillis() + ".jpg");
            picFileFullName = file.getAbsolutePath();
            // EXTRA_OUTPUT tells the camera where to write the photo; the URI for that file comes
            // from ListUtils.getFileUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ListUtils.getFileUri(this, file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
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
        // Restricts the picker to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed first, so the popup closes whichever item was tapped; ids other than the
            // two options do nothing more.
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

    /**
     * Merges the stored JSON objects (a person, UserType 1, has no company one; its LowerIDCard is
     * the ID number "card") and the image into one request body. A stored string
     * that will not parse, or a missing key, throws here; the catch below then skips the request.
     * The right-hand keys must match exactly what earlier steps wrote.
     */
    private void getCompanySubmit() {
        try {
            // A missing extra defaults to 0, so every value except 1 takes the company path.
            boolean person = getIntent().getIntExtra("UserType", 0) == 1;
            JSONObject jsonObject_str = new JSONObject(strInent2);
            JSONObject jsonObject_shr = new JSONObject(shrInfo3);
            JSONObject jsonObject = new JSONObject();
            if (!person) {
                // Company fields come only from the JSON that the license screen stored.
                JSONObject jsonObject_company = new JSONObject(companyInfo1);
                jsonObject.put("Name", jsonObject_company.getString("company_name"));
                jsonObject.put("LicenseID", jsonObject_company.getString("company_yyzz"));
                jsonObject.put("LicenseNegativeFileName", jsonObject_company.getString("yyzzName"));
                jsonObject.put("LicenseNegativeUrl", jsonObject_company.getString("yyzzimg"));
            }
            jsonObject.put("LowerName", jsonObject_str.getString("name"));
            // The key depends on the user type: a person sends the stored "card" and a company
            // sends the stored "phone".
            jsonObject.put("LowerIDCard", jsonObject_str.getString(person ? "card" : "phone"));
            jsonObject.put("LowerIDNegativeFileName", jsonObject_str.getString("psfzfmzName"));
            jsonObject.put("LowerIDNegativeUrl", jsonObject_str.getString("psfzfmz"));
            jsonObject.put("LowerIDFileName", jsonObject_str.getString("psfzzmzName"));
            jsonObject.put("LowerIDUrl", jsonObject_str.getString("psfzzmz"));
            jsonObject.put("AcceptName", jsonObject_shr.getString("sname"));
            jsonObject.put("AcceptMobile", jsonObject_shr.getString("sphone"));
            jsonObject.put("AcceptIDCard", jsonObject_shr.getString("scard"));
            jsonObject.put("AcceptIDNegativeFileName", jsonObject_shr.getString("spsfzfmzName"));
            jsonObject.put("AcceptIDNegativeUrl", jsonObject_shr.getString("spsfzfmz"));
            jsonObject.put("AcceptIDFileName", jsonObject_shr.getString("spsfzzmzName"));
            jsonObject.put("AcceptIDUrl", jsonObject_shr.getString("spsfzzmz"));
            jsonObject.put("Province", jsonObject_shr.getString("sprovince"));
            jsonObject.put("City", jsonObject_shr.getString("scity"));
            jsonObject.put("Address", jsonObject_shr.getString("ardeess"));
            jsonObject.put("WarrantFileName", IMAGENAME);
            // WarrantUrl carries the encoded image string itself, not a link.
            jsonObject.put("WarrantUrl", imgbase);
            AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            // Posts the body under the action name "SetCompanyData" to ApiConstants.SERVICE_URL;
            // the listener runs when the reply arrives.
            httpUtils.request(jsonObject.toString(), "SetCompanyData", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable throwable) {
                    try {
                        // Only the response string is read here; code and throwable are not. A
                        // JSONException from a non-JSON body, or from a missing "Code" or
                        // "Message", ends in the dataerr toast.
                        handleResponse(response);
                    } catch (Exception e) {
                        showToast(R.string.dataerr);
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String response) throws JSONException {
                    // Hidden first, so no outcome below leaves the progress dialog showing.
                    hideProgressDialog();
                    if (response == null) {
                        showToast(R.string.dataerr);
                    } else {
                        JSONObject JObject = new JSONObject(response);
                        // "0000" means success: the server Message is shown, the success screen
                        // opens and this one finishes. Any other code shows the Message and keeps
                        // the screen open, so the user can submit again.
                        if (JObject.getString("Code").equals("0000")) {
                            showToast(JObject.getString("Message"));
                            startActivity(new Intent(Compantshsq4Activity.this, CompanySuccessActivity.class));
                            finish();
                        } else {
                            showToast(JObject.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when a stored string or key is missing before sending; in that case no
            // request is made and no toast is shown.
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored; only the matching action closes the screen.
            if (intent == null) {
                return;
            }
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
