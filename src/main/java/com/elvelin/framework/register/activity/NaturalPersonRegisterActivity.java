/*
 * Collects a natural person's registration data (both ID card images, name, phone, ID number,
 * region and street address) and hands it to CompanyDeliveryAddressActivity as one JSON string.
 * Each card image comes from the camera or the media store picker. It is shown at once,
 * base64-encoded and posted to UploadIDBase64ReturnInfo, and a successful front-side reply
 * prefills name, ID number and address through fillView. The stored image URLs stay empty until an
 * upload succeeds, so submit cannot continue with an image the server did not accept. When an
 * OrderId extra is present, GetRegistrationInfo is fetched first and fills the form and the four
 * address levels, which AddressChooseDialog can later replace through locationCallBack.
 */
package com.elvelin.framework.register.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConstants;
import com.elvelin.framework.common.AGlideImageLoader;
import com.elvelin.framework.common.AddressChooseDialog;
import com.elvelin.framework.welcome.CreatePhotoPopupWindow;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.register.entity.RegisterInfoEntity;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.register.response.RegisterInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**自然人注册信息页
 * */

public class NaturalPersonRegisterActivity extends AppCompatActivity implements AddressChooseDialog.AddressChooseListener {
    @BindView(R.id.back_idcard_img)
    SimpleDraweeView backIDCardImg;
    @BindView(R.id.front_idcard_img)
    SimpleDraweeView frontIDCardImg;
    @BindView(R.id.name_input)
    EditText nameInput;
    @BindView(R.id.phone_input)
    EditText phoneInput;
    @BindView(R.id.idcard_input)
    EditText IDCardInput;
    @BindView(R.id.idcard_area_text)
    TextView IDCardAreaText;
    @BindView(R.id.idcard_address_input)
    EditText IDCardAddressInput;
    /**
     * Four address levels. submit checks only each one's own code field (REGIO, CITY, COUNTRY,
     * STREET), which is also the only code fillRegisterInfo sets on each object.
     */
    AddressInfoEntity selectedProvince, selectedCity, selectedArea, selectedStreet;

    /**
     * Read from the launching intent and sent unchanged as the Account property in submit. Unlike
     * OrderId it is not defaulted, so it stays null if the extra is absent.
     */
    String Account = "";
    /**
     * Empty when no order is being edited; a non-empty value makes onCreate load the saved
     * registration.
     */
    String OrderId = "";
    /**
     * Server URLs of the two card sides. Each is reset to empty when a new image is picked, and is
     * set only from a successful upload reply or from loaded registration info. submit refuses to
     * continue while either is empty.
     */
    String frontIDCardImgUrl = "", backIDCardImgUrl = "";
    /**
     * Absolute path of the file the camera app is asked to write. takeCameraPhoto sets it and
     * getCameraPicture reads it back, so a second capture started before the first result replaces
     * the path.
     */
    String tempImgPath = "";
    /**
     * Card data from the latest successful front upload. Back uploads leave it as it is, so
     * fillView after a back upload writes the front data into the fields again.
     */
    IDCardInfoEntity IDCardInfo;
    /**
     * Registration loaded for OrderId and passed on in submit as register_info. It is null when
     * there is no order or the load did not succeed.
     */
    RegisterInfoEntity registerInfo;

    CreatePhotoPopupWindow myshopPopupWindow;
    /**
     * The four codes cover each pairing of card side and source, so onActivityResult knows which
     * view to fill and which imgType to upload.
     */
    private static final int REQUEST_CODE_CARD_POS_CAMERA = 0; // 身份证正面相机requestCode
    private static final int REQUEST_CODE_CARD_NEG_CAMERA = 1; // 身份证反面相机requestCode
    private static final int REQUEST_CODE_CARD_POS_ALBUM = 2; // 身份证正面相册requestCode
    private static final int REQUEST_CODE_CARD_NEG_ALBUM = 3; // 身份证反面相册requestCode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_natural_person_register);
        ButterKnife.bind(this);
        Account = getIntent().getStringExtra("Account");
        // Both calls read the same extra. A null value becomes empty so that the isEmpty check
        // below and the orderId request parameter always get a string.
        OrderId = getIntent().getStringExtra("OrderId") == null? "" : getIntent().getStringExtra("OrderId");
        // Camera and storage are requested up front with request code 11. checkPermissions later
        // only reports what is still not granted.
        requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        initImageSelector();
        // Existing data is loaded only when an order id was passed in.
        if (!TextUtils.isEmpty(OrderId))
            getRegisterInfo();
    }

    private void initImageSelector(){
        // getInstance returns a shared picker instance, and the settings below are applied to it.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new AGlideImageLoader());
        imagePicker.c(true);
        imagePicker.b(false);
        imagePicker.d(true);
        imagePicker.a(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns another result code and leaves both images and URLs
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CARD_POS_CAMERA) {
                // Camera results are read from tempImgPath rather than from data, because the
                // capture intent told the camera app to write the photo to that file.
                Bitmap bm = getCameraPicture();
                // Each branch checks for null: getCameraPicture returns null when the photo file
                // is missing, getBitmapFromAlbum when the picked row gives no path.
                if (bm != null) {
                    frontIDCardImg.setImageBitmap(bm);
                    String base64Str = SystemUtil.toBase64(bm);
                    // Clearing the URL before the upload makes submit reject the front side until
                    // this upload's reply supplies a new URL. If the upload fails, clearImage
                    // restores the camera icon and the URL stays empty.
                    frontIDCardImgUrl = "";
                    uploadImage(base64Str, "front");
                }

            } else if (requestCode == REQUEST_CODE_CARD_NEG_CAMERA) {
                Bitmap bm = getCameraPicture();
                if (bm != null) {
                    backIDCardImg.setImageBitmap(bm);
                    String base64Str = SystemUtil.toBase64(bm);
                    backIDCardImgUrl = "";
                    uploadImage(base64Str, "back");
                }

            } else if (requestCode == REQUEST_CODE_CARD_POS_ALBUM) {
                // Album results carry the chosen image's content Uri in data.
                Bitmap bm = getBitmapFromAlbum(data);
                if (bm != null) {
                    frontIDCardImg.setImageBitmap(bm);
                    String base64Str = SystemUtil.toBase64(bm);
                    frontIDCardImgUrl = "";
                    uploadImage(base64Str, "front");
                }

            } else if (requestCode == REQUEST_CODE_CARD_NEG_ALBUM) {
                Bitmap bm = getBitmapFromAlbum(data);
                if (bm != null) {
                    backIDCardImg.setImageBitmap(bm);
                    String base64Str = SystemUtil.toBase64(bm);
                    backIDCardImgUrl = "";
                    uploadImage(base64Str, "back");
                }
            }

        }
    }

    private void getRegisterInfo()
    {
        try {
            // onResponse dismisses this dialog before parsing, whatever the state or error it
            // receives.
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject param = new JSONObject();
            // The request body is {"orderId": OrderId}, posted to the GetRegistrationInfo action
            // on ApiConstants.baseUrl.
            param.put("orderId", OrderId);
            new AsyncHttpUtils().post(param.toString(), "GetRegistrationInfo", ApiConstants.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        // Parse failures, including a null response or a null Code, are caught
                        // here and only printed, so the form stays as it was.
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                private void parseResponse(String content) throws JSONException
                {
                    RegisterInfoResponse bannerResponse = JsonUtils.fromJson(content, RegisterInfoResponse.class);
                    // Code "0000" is the success value. Any other code, or a missing Data, leaves
                    // the form unfilled and registerInfo null.
                    if(bannerResponse.Code.equals("0000") && bannerResponse.Data != null)
                    {
                        registerInfo = bannerResponse.Data;
                        // OrderId is overwritten with the id used for the query, so the object
                        // passed on in submit carries it.
                        registerInfo.OrderId = OrderId;
                        fillRegisterInfo();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void uploadImage(final String encodedBase64Str, final String imgType)
    {
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject param = new JSONObject();
            // imgType is "front" or "back". The reply handler uses the same value to decide which
            // URL to set and which preview to clear.
            param.put("imgType", imgType);
            param.put("fileName", "1.jpeg");
            // The payload is sent as a data URI: this prefix is prepended to the raw base64 text,
            // and the file name is the same for every upload.
            param.put("fileBase64Str", "data:image/png;base64," + encodedBase64Str);
            new AsyncHttpUtils().post(param.toString(), "UploadIDBase64ReturnInfo", ApiConstants.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                private void parseResponse(String content) throws JSONException
                {
                    IDCardInfoResponse response = JsonUtils.fromJson(content, IDCardInfoResponse.class);
                    // A reply that cannot be parsed gives null here. The failure text goes through
                    // the app handler as message what 0, and the preview reverts to the camera
                    // icon.
                    if(response == null)
                    {
                        App.getInstance().handler.obtainMessage(0, R.string.upload_image_fail).sendToTarget();
                        clearImage(imgType);
                        return;
                    }
                    // Success requires Code to be exactly "0000". An empty or different code takes
                    // the failure branch below.
                    if(!TextUtils.isEmpty(response.Code) && response.Code.equals("0000"))
                    {
                        ToastUtils.showToast(R.string.upload_image_success);
                        if (imgType.equals("front"))
                        {
                            // Only the front reply is kept as card data, and fillView copies its
                            // recognized fields into the form.
                            IDCardInfo = response.Data;
                            frontIDCardImgUrl = response.Data.licenseImgUrl;
                        }
                        else if (imgType.equals("back"))
                        {
                            backIDCardImgUrl = response.Data.licenseImgUrl;
                        }
                        // Runs after either side. While no front data exists yet, fillView clears
                        // name, ID number and address.
                        fillView();
                    }
                    else
                    {
                        // The server's Message is shown when present; otherwise the generic upload
                        // failure text is shown.
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.upload_image_fail) : response.Message).sendToTarget();
                        clearImage(imgType);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the four address levels from the saved registration so that submit's region check
     * passes without reopening the dialog. It also restores both URLs, so the saved images count
     * as uploaded.
     */
    private void fillRegisterInfo() {
        frontIDCardImgUrl = registerInfo.FrontOfIDCard;
        backIDCardImgUrl = registerInfo.BackOfIDCard;
        selectedProvince = new AddressInfoEntity();
        selectedProvince.REGIO = registerInfo.PersonalAddressProvince;
        selectedProvince.REGIOTEXT = registerInfo.PersonalAddressProvinceName;
        selectedCity = new AddressInfoEntity();
        selectedCity.CITY = registerInfo.PersonalAddressCity;
        selectedCity.CITYTEXT = registerInfo.PersonalAddressCityName;
        selectedArea = new AddressInfoEntity();
        selectedArea.COUNTRY = registerInfo.PersonalAddressTown;
        selectedArea.COUNTRYTEXT = registerInfo.PersonalAddressTownName;
        selectedStreet = new AddressInfoEntity();
        selectedStreet.STREET = registerInfo.PersonalAddressStreet;
        selectedStreet.STREETTEXT = registerInfo.PersonalAddressStreetName;
        // Images are displayed from the saved URLs rather than being uploaded again.
        ImageLoader.display(frontIDCardImg, registerInfo.FrontOfIDCard);
        ImageLoader.display(backIDCardImg, registerInfo.BackOfIDCard);
        IDCardInput.setText(registerInfo.RepresentativeIDNumber);
        nameInput.setText(registerInfo.RepresentativeName);
        phoneInput.setText(registerInfo.RepresentativePhone);
        // The area label is the four names joined with no separator, the same format
        // locationCallBack uses.
        IDCardAreaText.setText(selectedProvince.REGIOTEXT + selectedCity.CITYTEXT + selectedArea.COUNTRYTEXT + selectedStreet.STREETTEXT);
        IDCardAddressInput.setText(registerInfo.PersonalAddressDetails);
    }

    /**
     * Only non-empty recognized values overwrite the inputs, so a field the service could not read
     * keeps what the user typed. With no card data at all, the three fields are cleared.
     */
    private void fillView() {
        if (IDCardInfo == null)
        {
            nameInput.setText("");
            IDCardInput.setText("");
            IDCardAddressInput.setText("");
            return;
        }

        if (!TextUtils.isEmpty(IDCardInfo.name))
        {
            nameInput.setText(IDCardInfo.name);
        }

        if (!TextUtils.isEmpty(IDCardInfo.idNumber))
        {
            IDCardInput.setText(IDCardInfo.idNumber);
        }

        if (!TextUtils.isEmpty(IDCardInfo.addressStr))
        {
            IDCardAddressInput.setText(IDCardInfo.addressStr);
        }
    }

    @OnClick(R.id.tv_close)
    void close(){
        finish();
    }

    @OnClick(R.id.front_idcard_img)
    void getFrontIDCardImg(){
        // checkPermissions only shows a toast for the first missing permission, and the chooser
        // below is shown either way.
        checkPermissions();
        String[] menuNames = new String[] { "拍照", "从相册选择" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        // Item 0 starts the camera with the front camera code; item 1 opens the media store picker
        // with the front album code.
        builder.setItems(menuNames,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_CARD_POS_CAMERA);
                        break;
                    case 1:
                        // ACTION_PICK on the external images collection returns a content Uri,
                        // which getBitmapFromAlbum resolves to a file path.
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE_CARD_POS_ALBUM);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.back_idcard_img)
    void getBackIDCardImg() {
        // Same chooser as the front side, differing only in the request codes it passes.
        checkPermissions();
        String[] menuNames = new String[] { "拍照", "从相册选择" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(menuNames,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_CARD_NEG_CAMERA);
                        break;
                    case 1:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE_CARD_NEG_ALBUM);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.idcard_area_layout)
    void getLocation() {
        // The dialog gets this activity as its listener, so the chosen levels come back through
        // locationCallBack.
        DialogFragment fragment = AddressChooseDialog.newInstance(this, 0);
        fragment.show(getFragmentManager(), AddressChooseDialog.class.getSimpleName());
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        // The region is checked first. All four levels must exist and carry their code; their
        // names are not checked.
        if (selectedProvince == null || selectedCity == null || selectedArea == null || selectedStreet == null
                || TextUtils.isEmpty(selectedProvince.REGIO) || TextUtils.isEmpty(selectedCity.CITY) || TextUtils.isEmpty(selectedArea.COUNTRY) || TextUtils.isEmpty(selectedStreet.STREET))
        {
            ToastUtils.showToast("请选择所在地区");
            return;
        }
        // An empty URL means this side has no successful upload yet, or its latest upload is
        // pending or failed.
        if (TextUtils.isEmpty(frontIDCardImgUrl))
        {
            ToastUtils.showToast("请上传身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(backIDCardImgUrl))
        {
            ToastUtils.showToast("请上传身份证反面照片");
            return;
        }
        // Spaces are removed before the empty check and before sending, for example "12 34"
        // becomes "1234". A value made only of spaces counts as missing.
        String name = nameInput.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(name))
        {
            ToastUtils.showToast("请填写姓名");
            return;
        }

        String phoneNumber = phoneInput.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(phoneNumber))
        {
            ToastUtils.showToast("请填写手机号");
            return;
        }

        String IDCardNumber = IDCardInput.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(IDCardNumber))
        {
            ToastUtils.showToast("请填写身份证号码");
            return;
        }

        if (selectedProvince == null || selectedCity == null || selectedArea == null)
        {
            ToastUtils.showToast("请选择身份证地址");
            return;
        }

        String IDCardAddress = IDCardAddressInput.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(IDCardAddress))
        {
            ToastUtils.showToast("请填写身份证详细地址");
            return;
        }

        // Properties are built on a Gson JsonObject and serialized into one string for the next
        // screen. The detailed address is sent under both PersonalAddressDetails and
        // PersonalAddressStr.
        JsonObject registerPreviewInfo = new JsonObject();
        registerPreviewInfo.addProperty("Account", Account);
        registerPreviewInfo.addProperty("FrontOfIDCard", frontIDCardImgUrl);
        registerPreviewInfo.addProperty("BackOfIDCard", backIDCardImgUrl);
        registerPreviewInfo.addProperty("RepresentativeName", name);
        registerPreviewInfo.addProperty("RepresentativePhone", phoneNumber);
        registerPreviewInfo.addProperty("RepresentativeIDNumber", IDCardNumber);
        registerPreviewInfo.addProperty("PersonalAddressProvince", selectedProvince.REGIO);
        registerPreviewInfo.addProperty("PersonalAddressCity", selectedCity.CITY);
        registerPreviewInfo.addProperty("PersonalAddressTown", selectedArea.COUNTRY);
        registerPreviewInfo.addProperty("PersonalAddressStreet", selectedStreet.STREET);
        registerPreviewInfo.addProperty("PersonalAddressDetails", IDCardAddress);
        registerPreviewInfo.addProperty("PersonalAddressStr", IDCardAddress);

        String infoStr = new Gson().toJson(registerPreviewInfo);
        Intent intent = new Intent(this, CompanyDeliveryAddressActivity.class);
        // The extras are the flow type, the preview JSON and the loaded registration, which is
        // null when none was loaded. Because registerInfo goes through putExtra,
        // RegisterInfoEntity must be Serializable or Parcelable.
        intent.putExtra("register_type", "personal");
        intent.putExtra("register_preview_info", infoStr);
        intent.putExtra("register_info", registerInfo);
        startActivity(intent);
    }

    @Override
    public void locationCallBack(int type, AddressInfoEntity provinceItem, AddressInfoEntity cityItem, AddressInfoEntity countryItem, AddressInfoEntity streetItem) {
        // All four levels are replaced at once and the label is rebuilt from their names. Each
        // item must be non-null, or building the label throws.
        selectedProvince = provinceItem;
        selectedCity = cityItem;
        selectedArea = countryItem;
        selectedStreet = streetItem;
        IDCardAreaText.setText(provinceItem.REGIOTEXT + cityItem.CITYTEXT + countryItem.COUNTRYTEXT + streetItem.STREETTEXT);
    }

    private Bitmap getBitmapFromAlbum (Intent intent) {
        // Looks up the picked image's file path through the DATA column of the content Uri.
        Uri targetUri = intent.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(targetUri, proj, null, null, null);
        // A null cursor, a missing column or an empty result all give null, and onActivityResult
        // skips null.
        if (cursor == null) {
            return null;
        }
        String filePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            cursor.close();
        }
        if (filePath == null) {
            return null;
        }
        // decodeFile returns null when the file cannot be decoded, and the caller treats that as
        // no image.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        return bm;
    }

    private void clearImage(String imgType)
    {
        // Resets only the preview. The matching URL was already cleared when the image was picked.
        if (imgType.equals("front"))
        {
            frontIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        }
        else if (imgType.equals("back"))
        {
            backIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        }
    }

    public void takeCameraPhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //创建拍照存储的图片文件
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The current time in milliseconds is used as the file name, so each capture gets its own
        // file.
        File imgFile = new File(storageDir, System.currentTimeMillis() + ".jpg");
        tempImgPath = imgFile.getAbsolutePath();
        // Before Android N a file Uri is handed to the camera app. From N on, a MediaStore row
        // with the target path is inserted and its content Uri is passed instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        }
        else
        {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        }

        // The camera starts only when some app handles the capture intent; otherwise nothing
        // happens and tempImgPath keeps the unused path.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    private Bitmap getCameraPicture () {
        // Returns null when no capture path is set, the file was not written, or reading fails.
        // The last case also shows the exception message.
        if (!TextUtils.isEmpty(tempImgPath))
        {
            File tempImgFile = new File(tempImgPath);
            if (tempImgFile.exists())
            {
                Uri photoURI = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, the file is read through the FileProvider whose authority is the
                    // package name plus ".provider".
                    photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tempImgFile);
                } else {
                    photoURI = Uri.fromFile(tempImgFile);
                }
                try {
                    Bitmap originalMap = SystemUtil.getBitmap(this, photoURI);
                    // The ID card photo is not left in the public Pictures folder.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempImgPath});
                    // The file and its MediaStore row are removed only after the bitmap was read.
                    // After an IOException both are kept.
                    tempImgFile.delete();
                    return originalMap;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(e.getMessage());
                }
            }
        }
        return null;
    }

    private Bitmap getCameraOriginalPicture(Intent intent){
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
        if (images != null && images.size() > 0)
        {
            for (ImageItem item:images) {
                String filePath = item.path;
                File imgFile = new File(filePath);
                Log.d("图片路径",filePath);
                try {
                    Bitmap originalMap = SystemUtil.getBitmap(this, Uri.fromFile(imgFile));
                    return originalMap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void checkPermissions(){
        // Camera is checked before storage, and one toast is shown for the first permission found
        // missing. The method returns nothing, so the outcome is visible only through that toast.
        int permission1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean isGrantedCamera = permission1 == PackageManager.PERMISSION_GRANTED;

        int permission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isGrantedStorage = permission2 == PackageManager.PERMISSION_GRANTED;

        if (!isGrantedCamera || !isGrantedStorage)
        {
            if (!isGrantedCamera)
            {
                ToastUtils.showToast(R.string.check_permission_camara_fail);
                return;
            }

            if (!isGrantedStorage)
            {
                ToastUtils.showToast(R.string.check_permission_storage_fail);
                return;
            }
        }
    }
}
