/*
 * Collects a company's onboarding data on one screen: a business licence photo, both sides of the
 * representative's ID card, the licence and receiving addresses, licence validity and the
 * representative's details. Each photo comes from the camera or the album, is shown at once,
 * Base64-encoded and posted to a recognition endpoint whose reply fills text fields and supplies
 * the stored image URL. When an OrderId extra is present, saved registration data is loaded first
 * and pre-fills the form. Address and date dialogs report back through the two listener callbacks.
 * Submit validates the form in a fixed order, then merges the form JSON over fixed fields and
 * posts it.
 */
package com.elvelin.framework.register.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.AGlideImageLoader;
import com.elvelin.framework.common.AddressChooseDialog;
import com.elvelin.framework.common.DatePickerDialog;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import config.ApiConstants;
import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.framework.register.entity.BusinessLicenseInfoEntity;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.register.entity.RegisterInfoEntity;
import com.elvelin.framework.register.response.BusinessLicenseInfoResponse;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.register.response.RegisterInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.elvelin.vip.wxapi.WXEntryActivity;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener: AddressChooseDialog and DatePickerDialog are both created with
 * this activity and answer through locationCallBack and datePickerCallBack.
 */
public class CompanyRegisterActivity extends AppCompatActivity
        implements AddressChooseDialog.AddressChooseListener,
        DatePickerDialog.DatePickerListener{


    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so none of them can be used
     * before that call.
     */
    @BindView(R.id.business_license_img)
    SimpleDraweeView licenseImg;
    @BindView(R.id.company_name_input)
    EditText companyNameInput;
    @BindView(R.id.license_number_input)
    EditText licenseNoInput;
    @BindView(R.id.license_location_text)
    TextView licenseLocationText;
    @BindView(R.id.license_address_input)
    EditText licenseAddressInput;
    @BindView(R.id.license_effective_time_text)
    TextView licenseValidDate;
    @BindView(R.id.front_idcard_img)
    SimpleDraweeView frontIDCardImg;
    @BindView(R.id.back_idcard_img)
    SimpleDraweeView backIDCardImg;
    @BindView(R.id.name_input)
    EditText nameInput;
    @BindView(R.id.phone_input)
    EditText phoneInput;
    @BindView(R.id.idcard_number_input)
    EditText IDCardNoInput;
    @BindView(R.id.company_location_text)
    TextView companyLocationText;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * The six request codes are distinct, and each picks exactly one branch in onActivityResult:
     * together they encode the source (camera or album) and which image (licence, ID front, ID
     * back) a result belongs to.
     */
    private static final int REQUEST_CODE_LICENSE_CAMARA = 2;
    private static final int REQUEST_CODE_LICENSE_ALBUM = 5;
    private static final int REQUEST_CODE_CARD_POS_CAMERA = 0;
    private static final int REQUEST_CODE_CARD_NEG_CAMERA = 1;
    private static final int REQUEST_CODE_CARD_POS_ALBUM = 3;
    private static final int REQUEST_CODE_CARD_NEG_ALBUM = 4;

    /**
     * Tags passed to AddressChooseDialog and handed back as the type argument of locationCallBack,
     * telling it whether the chosen address is the licence address or the receiving address.
     */
    public int LOC_REQ_LICENSE = 0;
    public int LOC_REQ_RECEIVE = 1;

    /**
     * Account comes from the launching Intent and is sent as-is in the submit payload; OrderId,
     * when non-empty, triggers loading saved registration data and is echoed back on submit.
     */
    String Account = "";
    String OrderId = "";

    /**
     * Server-side image URLs from accepted uploads or from loaded registration data; an empty
     * value means no accepted image, and submit refuses to continue until all three are non-empty.
     */
    String licenseImgUrl, frontIDCardImgUrl, backIDCardImgUrl;
    /**
     * Four-level address picks (province, city, area, street) for the licence address and for the
     * receiving address; locationCallBack sets them, fillRegisterInfo rebuilds them from saved
     * codes, and submit checks their codes.
     */
    AddressInfoEntity licenseSelectedProvince, licenseSelectedCity, licenseSelectedArea, licenseSelectedStreet;
    AddressInfoEntity receiveSelectedProvince, receiveSelectedCity, receiveSelectedArea, receiveSelectedStreet;
    /**
     * True when the licence is marked long-term valid; sent as ChkLong on submit alongside the
     * displayed validity text.
     */
    Boolean ChkLong;

    /**
     * registerInfo is set only by getRegisterInfo and later supplies OrderId, consignee photos,
     * invoice type and letter of verification to submitCompanyInfo; IDCardInfo and
     * businessLicenseInfo hold the latest recognition results for the card front and the licence.
     */
    RegisterInfoEntity registerInfo;
    IDCardInfoEntity IDCardInfo;
    BusinessLicenseInfoEntity businessLicenseInfo;
    private final boolean NEED_NEXT_PAGE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_register);
        ButterKnife.bind(this);

        // URLs start empty, the state submit treats as no accepted image; ChkLong starts false
        // until the validity dialog is answered with yes.
        licenseImgUrl = "";
        frontIDCardImgUrl = "";
        backIDCardImgUrl = "";
        ChkLong = false;

        submit.setText("提交");
        Account = getIntent().getStringExtra("Account");
        // A missing OrderId extra becomes an empty string, which skips loading saved data below
        // and leaves registerInfo null.
        OrderId = getIntent().getStringExtra("OrderId")==null?"":getIntent().getStringExtra("OrderId");

        // Asks for camera and storage access with request code 11; the grants are read again with
        // checkSelfPermission each time an image is requested.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

        initImageSelector();

        // Saved data is fetched only for an existing order, so a new registration starts with an
        // empty form.
        if (!TextUtils.isEmpty(OrderId)) {
            getRegisterInfo();
        }

    }


    /**
     * 初始化图片选择
     */
    private void initImageSelector() {
        // The picker instance is shared, so these settings stay in effect for later users of it.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new AGlideImageLoader());   //设置图片加载器
        picker.c(true);
        picker.b(false);
        picker.d(true);
        picker.a(1);
        picker.setStyle(CropImageView.Style.RECTANGLE);
    }

    /*
    * 拍照回调
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the previous image and URL as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            // Every branch follows the same steps: get the bitmap, show it right away, clear the
            // matching URL, then upload the Base64 text. Clearing the URL first means a failed or
            // still-running upload keeps submit blocked until the server returns a new URL.
            if (requestCode == REQUEST_CODE_CARD_POS_CAMERA) {
                // Camera results read the file at tempImgPath rather than the Intent, because the
                // capture was written to the EXTRA_OUTPUT location; a null bitmap leaves preview
                // and upload untouched.
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    frontIDCardImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    frontIDCardImgUrl = "";
                    // The "front" and "back" strings choose which URL field and which preview the
                    // upload reply updates.
                    uploadImage(bitmapToBase64, "front");

                }
            } else if (requestCode == REQUEST_CODE_CARD_NEG_CAMERA) {
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    backIDCardImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    backIDCardImgUrl = "";
                    uploadImage(bitmapToBase64, "back");

                }
            } else if (requestCode == REQUEST_CODE_LICENSE_CAMARA) {
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    licenseImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    licenseImgUrl = "";
                    uploadLicenseImage(bitmapToBase64);
                }
            } else if (requestCode == REQUEST_CODE_CARD_POS_ALBUM) {
                // Album results resolve the picked Uri to a file path through MediaStore; null
                // comes back when the path cannot be found or decoded.
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    frontIDCardImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    frontIDCardImgUrl = "";
                    uploadImage(bitmapToBase64, "front");
                }

            } else if (requestCode == REQUEST_CODE_CARD_NEG_ALBUM) {
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    backIDCardImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    backIDCardImgUrl = "";
                    uploadImage(bitmapToBase64, "back");
                }

            } else if (requestCode == REQUEST_CODE_LICENSE_ALBUM) {
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    licenseImg.setImageBitmap(bitmap);
                    String bitmapToBase64 = SystemUtil.bitmapToBase64(bitmap);
                    licenseImgUrl = "";
                    uploadLicenseImage(bitmapToBase64);
                }
            }
        }

    }

    /*
    * 获取注册信息
    * */
    private void getRegisterInfo() {
        try {

            // The loading dialog is dismissed first thing in the response listener, so it closes
            // whether or not the reply parses.
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", OrderId);

            final AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            // Posts the order id as the GetRegistrationInfo action; the reply arrives in the
            // listener below.
            httpUtils.post(jsonObject.toString(), "GetRegistrationInfo", ApiConstants.REGISTER_API_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    // Any exception while parsing or filling the form is reported as a data format
                    // error through the app handler.
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                    }
                }

                private void handleResponse(String content) throws JSONException {

                    RegisterInfoResponse response = JsonUtils.fromJson(content, RegisterInfoResponse.class);

                    // The form is filled only when Code is "0000" and Data is present; any other
                    // reply leaves the form as it is and shows no message.
                    if (response.Code.equals("0000") && response.Data != null) {
                        registerInfo = response.Data;
                        // OrderId is copied into the loaded entity because submitCompanyInfo reads
                        // it from registerInfo, not from the field.
                        registerInfo.OrderId = OrderId;
                        fillRegisterInfo();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
    * 识别营业执照
    * */
    private void uploadLicenseImage(String Base64Image) {
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            // The body names the file and carries the image as a data URI string: the prefix
            // followed by the Base64 text.
            jsonObject.put("fileName", "1.jpeg");
            jsonObject.put("fileBase64Str", "data:image/png;base64," + Base64Image);

            final AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            // The reply carries recognized licence fields together with the image URL that is kept
            // in licenseImgUrl.
            httpUtils.post(jsonObject.toString(), "UploadLicenseBase64ReturnInfo", ApiConstants.REGISTER_API_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {

                    BusinessLicenseInfoResponse response = JsonUtils.fromJson(content, BusinessLicenseInfoResponse.class);

                    // A reply that cannot be parsed gives a failure message and puts the camera
                    // placeholder back; licenseImgUrl stays empty from onActivityResult, so submit
                    // stays blocked.
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.upload_image_fail).sendToTarget();
                        clearImage("license");
                        return;
                    }

                    // Code "0000" is the only accepted branch; there the URL is recorded and
                    // recognized text is copied into the form.
                    if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        ToastUtils.show(R.string.upload_image_success);

                        businessLicenseInfo = response.Data;
                        licenseImgUrl = businessLicenseInfo.licenseImgUrl;
                        fillBusinessLicenseView();

                    } else {
                        // Other codes show the server's Message when there is one, else the
                        // generic failure text, and reset the preview.
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.upload_image_fail) : response.Message).sendToTarget();
                        clearImage("license");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    * 识别身份证
    * */
    private void uploadImage(String Base64Image, String Type) {
        // The type is kept for the listener, which uses it to pick the URL field and the preview
        // to reset when the reply arrives.
        final String IdType = Type;
        try {
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            // imgType tells the server which side of the card is being sent, "front" or "back".
            jsonObject.put("imgType", IdType);
            jsonObject.put("fileName", "1.jpeg");
            jsonObject.put("fileBase64Str", "data:image/png;base64," + Base64Image);

            final AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            httpUtils.post(jsonObject.toString(), "UploadIDBase64ReturnInfo", ApiConstants.REGISTER_API_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    LoadingDialogHelper.dismiss();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {

                    IDCardInfoResponse response = JsonUtils.fromJson(content, IDCardInfoResponse.class);

                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.upload_image_fail).sendToTarget();
                        clearImage(IdType);
                        return;
                    }

                    if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        ToastUtils.show(R.string.upload_image_success);

                        // Only the front side yields name and ID number, so only it updates
                        // IDCardInfo and the text fields; the back reply just supplies
                        // backIDCardImgUrl.
                        if (IdType.equals("front")) {
                            IDCardInfo = response.Data;
                            frontIDCardImgUrl = response.Data.licenseImgUrl;
                            fillView();
                        } else if (IdType.equals("back")) {
                            backIDCardImgUrl = response.Data.licenseImgUrl;
                        }
                    } else {
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.upload_image_fail) : response.Message).sendToTarget();
                        // clearImage gets the same "front" or "back" string, so the placeholder
                        // goes back on the side that failed.
                        clearImage(IdType);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 填充页面入驻数据
    * */
    private void fillRegisterInfo() {

        // Loaded URLs take the place of fresh uploads, so an existing order can be resubmitted
        // without taking new photos.
        licenseImgUrl = registerInfo.LicenseImgUrl;     //执照图片
        frontIDCardImgUrl = registerInfo.FrontOfIDCard; //身份证正面
        backIDCardImgUrl = registerInfo.BackOfIDCard;   //身份证背面

        // Address entities are rebuilt from the saved codes and names so submit's code checks pass
        // without opening the address dialog again; each entity fills only the level it stands
        // for.
        licenseSelectedProvince = new AddressInfoEntity();
        licenseSelectedProvince.REGIO = registerInfo.LicenseAddressProvince;
        licenseSelectedProvince.REGIOTEXT = registerInfo.LicenseAddressProvinceName;
        licenseSelectedCity = new AddressInfoEntity();
        licenseSelectedCity.CITY = registerInfo.LicenseAddressCity;
        licenseSelectedCity.CITYTEXT = registerInfo.LicenseAddressCityName;
        licenseSelectedArea = new AddressInfoEntity();
        licenseSelectedArea.COUNTRY = registerInfo.LicenseAddressTown;
        licenseSelectedArea.COUNTRYTEXT = registerInfo.LicenseAddressTownName;
        licenseSelectedStreet = new AddressInfoEntity();
        licenseSelectedStreet.STREET = registerInfo.LicenseAddressStreet;
        licenseSelectedStreet.STREETTEXT = registerInfo.LicenseAddressStreetName;
        // The saved validity text doubles as the long-term flag: the long-term label sets ChkLong,
        // while a date leaves it false.
        if (registerInfo.LicenseValidDate.equals("长期有效")) {
            ChkLong = true;
        }

        // 执照图片
        ImageLoader.load(licenseImg, registerInfo.LicenseImgUrl);
        // 公司名称
        companyNameInput.setText(registerInfo.CorporateName);
        // 营业执照
        licenseNoInput.setText(registerInfo.LicenseNumber);
        //执照注册地
        licenseLocationText.setText(licenseSelectedProvince.REGIOTEXT + licenseSelectedCity.CITYTEXT + licenseSelectedArea.COUNTRYTEXT + licenseSelectedStreet.STREETTEXT);
        //执照详细地址
        licenseAddressInput.setText(registerInfo.LicenseAddressDetails);
        //执照有效期
        licenseValidDate.setText(registerInfo.LicenseValidDate);

        //身份证正面
        ImageLoader.load(frontIDCardImg, registerInfo.FrontOfIDCard);
        //身份证反面
        ImageLoader.load(backIDCardImg, registerInfo.BackOfIDCard);
        //法人姓名
        nameInput.setText(registerInfo.RepresentativeName);
        //法人手机
        phoneInput.setText(registerInfo.RepresentativePhone);
        //法人身份证
        IDCardNoInput.setText(registerInfo.RepresentativeIDNumber);

        // Only the province of the receiving address is stored in the order, so city, area and
        // street become empty entities; submit checks and sends just the province code.
        receiveSelectedProvince = new AddressInfoEntity();
        receiveSelectedProvince.REGIO = registerInfo.SHProvince;
        receiveSelectedProvince.REGIOTEXT = registerInfo.SHProvinceName;
        receiveSelectedCity = new AddressInfoEntity();
        receiveSelectedArea = new AddressInfoEntity();
        receiveSelectedStreet = new AddressInfoEntity();

        //收货地址
        companyLocationText.setText(receiveSelectedProvince.REGIOTEXT);


    }

    /*
    * 填充营业执照信息
    * */

    private void fillBusinessLicenseView() {
        // With no recognition data the three licence fields are cleared; with data, only non-empty
        // recognized values overwrite the fields, so a partial result keeps what the user typed.
        if (businessLicenseInfo == null) {
            companyNameInput.setText("");
            licenseNoInput.setText("");
            licenseAddressInput.setText("");
            return;
        } else {

            if(!TextUtils.isEmpty(businessLicenseInfo.corporateName)){
                companyNameInput.setText(businessLicenseInfo.corporateName);
            }
            if(!TextUtils.isEmpty(businessLicenseInfo.licenseNumber)){
                licenseNoInput.setText(businessLicenseInfo.licenseNumber);
            }
            if(!TextUtils.isEmpty(businessLicenseInfo.licenseAddressStr)){
                licenseAddressInput.setText(businessLicenseInfo.licenseAddressStr);
            }

        }
    }

    /*
    * 填充身份证信息
    * */
    private void fillView() {
        // Same rule for the ID card: null clears name and number, otherwise only non-empty
        // recognized values replace the current text.
        if (IDCardInfo == null) {
            nameInput.setText("");
            IDCardNoInput.setText("");
            return;
        } else {

            if(!TextUtils.isEmpty(IDCardInfo.name)){
                nameInput.setText(IDCardInfo.name);
            }
            if(!TextUtils.isEmpty(IDCardInfo.idNumber)){
                IDCardNoInput.setText(IDCardInfo.idNumber);
            }

        }
    }

    /*
    * 关闭页面
    * */
    @OnClick(R.id.close)
    void close() {
        finish();
    }

    /*
    * 获取营业执照照片
    * */
    @OnClick(R.id.license_img_background)
    void getLicenseImg() {
        // Only storage is checked here; the camera grant is checked inside takeCameraPhoto, so the
        // album choice works without it.
        boolean storageGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!storageGranted) {
            ToastUtils.show(R.string.check_permission_storage_fail);
            return;
        }

        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts the camera and item 1 opens an image picker over external storage;
                // both request codes tell onActivityResult the result is for the licence.
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_LICENSE_CAMARA);
                        break;
                    case 1:
                        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, REQUEST_CODE_LICENSE_ALBUM);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    * 获取营业执照地址
    * */
    @OnClick(R.id.license_location)
    void getLocation() {
        // LOC_REQ_LICENSE comes back as the type in locationCallBack, routing the choice to the
        // licence address fields.
        AddressChooseDialog dialog = AddressChooseDialog.newInstance(this, LOC_REQ_LICENSE);
        dialog.show(getFragmentManager(), AddressChooseDialog.class.getSimpleName());
    }

    /*
    * 选择营业执照有效期
    * */
    @OnClick(R.id.license_effective_time)
    void getEffectiveTime() {

        // Yes stores the long-term label and flag; no clears the text and flag and opens the date
        // picker, whose choice arrives in datePickerCallBack. If no valid date is chosen the text
        // stays empty and submit stops at the validity check.
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("注意").setMessage("您的营业执照是否是：长期有效?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ChkLong = true;
                licenseValidDate.setText("长期有效");
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ChkLong = false;
                licenseValidDate.setText("");
                showDatePicker();

            }
        }).show();
    }

    private void showDatePicker() {
        // The picker reports back through datePickerCallBack on this activity.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this);
        datePickerDialog.show(getFragmentManager(), DatePickerDialog.class.getSimpleName());
    }


    /*
    * 获取身份证正面
    * */
    @OnClick(R.id.front_idcard_img_background)
    void getFrontIDCardImg() {
        // checkPermissions shows a toast for the first missing grant; the choice dialog below
        // opens regardless, and takeCameraPhoto checks the camera grant again.
        checkPermissions();

        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The front and back dialogs differ only in their request codes; these
                        // route camera and album results to the front image.
                        takeCameraPhoto(REQUEST_CODE_CARD_POS_CAMERA);
                        break;
                    case 1:
                        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, REQUEST_CODE_CARD_POS_ALBUM);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /*
    * 获取身份证反面
    * */
    @OnClick(R.id.back_idcard_img_background)
    void getBackIDCardImg() {
        checkPermissions();

        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // These request codes route camera and album results to the back image.
                        takeCameraPhoto(REQUEST_CODE_CARD_NEG_CAMERA);
                        break;
                    case 1:
                        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, REQUEST_CODE_CARD_NEG_ALBUM);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    * 获取入驻公司收货地址
    * */
    @OnClick(R.id.company_location)
    void getCompanyLocation() {
        // LOC_REQ_RECEIVE routes the chosen address to the receiving-address fields in
        // locationCallBack.
        AddressChooseDialog dialog = AddressChooseDialog.newInstance(this, LOC_REQ_RECEIVE);
        dialog.show(getFragmentManager(), AddressChooseDialog.class.getSimpleName());
    }

    /*
    * 提交入驻数据
    * */
    @OnClick(R.id.submit)
    void submit() {
        //营业执照
        if (TextUtils.isEmpty(licenseImgUrl)) {
            ToastUtils.show("请拍照上传营业执照图片");
            return;
        }
        //公司名称
        String CorporateName = companyNameInput.getText().toString().replaceAll(" ","");
        if (TextUtils.isEmpty(CorporateName)) {
            ToastUtils.show("请填写公司名称");
            return;
        }
        //营业执照号
        String licenseNumber = licenseNoInput.getText().toString().replaceAll(" ","");
        if (TextUtils.isEmpty(licenseNumber)) {
            ToastUtils.show("请填写营业执照号");
            return;
        }

        //营业执照注册地
        if (    licenseSelectedProvince == null || licenseSelectedCity == null ||
                licenseSelectedArea == null || licenseSelectedStreet == null ||
                TextUtils.isEmpty(licenseSelectedProvince.REGIO) ||
                TextUtils.isEmpty(licenseSelectedCity.CITY) ||
                TextUtils.isEmpty(licenseSelectedArea.COUNTRY) ||
                TextUtils.isEmpty(licenseSelectedStreet.STREET)) {
            // Reached when any of the four levels is missing or has an empty code, including a
            // picked address lacking a level.
            ToastUtils.show("请选择营业执照注册地");
            return;
        }

        //营业执照注册详细地址
        if (TextUtils.isEmpty(licenseAddressInput.getText().toString())) {
            ToastUtils.show("请填写营业执照注册详细地址");
            return;
        }

        //营业执照有效时间
        if (TextUtils.isEmpty(licenseValidDate.getText().toString())) {
            ToastUtils.show("请选择营业执照有效时间");
            return;
        }

        //法人身份证正面照片
        if (TextUtils.isEmpty(frontIDCardImgUrl)) {
            // Photo URLs are non-empty only after an accepted upload or a loaded order, so a photo
            // still uploading or rejected stops the submit here.
            ToastUtils.show("请拍照上传法人身份证正面照片");
            return;
        }

        //法人身份证反面照片
        if (TextUtils.isEmpty(backIDCardImgUrl)) {
            ToastUtils.show("请拍照上传法人身份证反面照片");
            return;
        }

        //法人姓名
        String RepresentativeName = nameInput.getText().toString().replaceAll(" ","");
        if (TextUtils.isEmpty(RepresentativeName)) {
            ToastUtils.show("请填写法人代表名称");
            return;
        }

        //法人手机号码
        String RepresentativePhone = phoneInput.getText().toString().replaceAll(" ","");
        if (TextUtils.isEmpty(RepresentativePhone)) {
            ToastUtils.show("请填写法人代表手机号码");
            return;
        }

        //法人身份证
        String RepresentativeIDNumber = IDCardNoInput.getText().toString().replaceAll(" ","");
        if (TextUtils.isEmpty(RepresentativeIDNumber)) {
            ToastUtils.show("请填写法人代表身份证号码");
            return;
        }

        //收货地址
        if (receiveSelectedProvince == null || TextUtils.isEmpty(receiveSelectedProvince.REGIO)) {
            // Only the province of the receiving address is required; city, area and street are
            // neither checked nor sent.
            ToastUtils.show("请选择收货地址所在地区");
            return;
        }

        // Form values go into a Gson tree whose keys are the server field names; in
        // submitCompanyInfo they override any same-named field set there.
        JsonObject infoToJson = new JsonObject();
        infoToJson.addProperty("Account", Account);
        // 营业执照
        infoToJson.addProperty("LicenseImgUrl", licenseImgUrl);
        // 公司名称
        infoToJson.addProperty("CorporateName", CorporateName);
        // 营业执照号
        infoToJson.addProperty("LicenseNumber", licenseNumber);
        // 营业执照注册地 省市区
        infoToJson.addProperty("LicenseAddressProvince", licenseSelectedProvince.REGIO);
        infoToJson.addProperty("LicenseAddressCity", licenseSelectedCity.CITY);
        infoToJson.addProperty("LicenseAddressTown", licenseSelectedArea.COUNTRY);
        infoToJson.addProperty("LicenseAddressStreet", licenseSelectedStreet.STREET);
        // 营业执照注册地 详细地址
        infoToJson.addProperty("LicenseAddressDetails", licenseAddressInput.getText().toString());
        // The detailed address is sent twice, as LicenseAddressDetails and LicenseAddressStr, with
        // the same text.
        infoToJson.addProperty("LicenseAddressStr", licenseAddressInput.getText().toString());
        // 营业执照有效时间
        infoToJson.addProperty("LicenseValidDate", licenseValidDate.getText().toString());
        // ChkLong is sent as a JSON boolean next to the validity text, which is either the
        // long-term label or a yyyy-MM-dd date.
        infoToJson.addProperty("ChkLong", ChkLong);
        // 法人身份证正面照
        infoToJson.addProperty("FrontOfIDCard", frontIDCardImgUrl);
        // 法人身份证反面照
        infoToJson.addProperty("BackOfIDCard", backIDCardImgUrl);
        // 法人姓名
        infoToJson.addProperty("RepresentativeName", RepresentativeName);
        // 法人手机
        infoToJson.addProperty("RepresentativePhone", RepresentativePhone);
        // 法人身份证号
        infoToJson.addProperty("RepresentativeIDNumber", RepresentativeIDNumber);
        // 收货地址
        infoToJson.addProperty("SHProvince", receiveSelectedProvince.REGIO);

        // The tree is turned into a string because submitCompanyInfo takes the form as JSON text
        // and merges it key by key.
        Gson infoJson = new Gson();
        String tmp = infoJson.toJson(infoToJson);

        // registerInfo is null for a new registration, which decides whether OrderId and the saved
        // consignee and invoice values are included.
        submitCompanyInfo(tmp, registerInfo);


    }

    /*
    * 提交入驻数据
    * */
    private void submitCompanyInfo(String json, RegisterInfoEntity registerInfo) {
        try {

            // Fixed fields are put first and the form's keys last, so for any key present in both
            // the form value wins.
            LoadingDialogHelper.show(this, getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            if (registerInfo != null && !TextUtils.isEmpty(registerInfo.OrderId)) {
                // OrderId is sent only for an existing order loaded by getRegisterInfo; otherwise
                // the request has no OrderId key.
                jsonObject.put("OrderId", registerInfo.OrderId );
            }

            // 邮编
            jsonObject.put("Postcode", "");
            // 联系电话
            jsonObject.put("Telephone", "");
            // 电子邮箱
            jsonObject.put("EMail", "");
            // 手机号
            jsonObject.put("Phone", "");

            // 收货人身份证正面照片
            jsonObject.put("ConsigneeFrontOfIDCard",registerInfo == null ? null : registerInfo.ConsigneeFrontOfIDCard);
            // 收货人身份证反面照片
            jsonObject.put("ConsigneeBackOfIDCard",registerInfo == null ? null : registerInfo.ConsigneeBackOfIDCard);
            // 收货人姓名
            jsonObject.put("ConsigneeName","");
            // 收货人身份证号
            jsonObject.put("ConsigneeIDNumber","");
            // 发票类型
            jsonObject.put("InvoiceType", registerInfo == null ? null : registerInfo.InvoiceType);
            // 企业存续时间
            jsonObject.put("OnsetTime", "");
            // 税号
            jsonObject.put("TaxNumber", "");
            // 入驻来源
            jsonObject.put("Source", "3");

            // InvoiceType comes from the loaded order and is null for a new one. The null values
            // put above for consignee photos and invoice type remove those keys under org.json's
            // put rules, so they are absent rather than null.
            final String InvoiceType = (registerInfo == null ? null : registerInfo.InvoiceType);
            // Only type "0" sends the saved letter of verification; type "1", any other value and
            // null all send the four invoice fields empty.
            if ("1".equals(InvoiceType)) {
                // 发票抬头
                jsonObject.put("CustomerName", "");
                // 地址电话
                jsonObject.put("AddressOrTelephone", "");
                // 银行卡号
                jsonObject.put("BankNumber", "");
                // 确认函
                jsonObject.put("LetterOfVerification", "");
            } else if ("0".equals(InvoiceType)) {
                // 发票抬头
                jsonObject.put("CustomerName", "");
                // 地址电话
                jsonObject.put("AddressOrTelephone", "");
                // 银行卡号
                jsonObject.put("BankNumber", "");
                // 确认函
                jsonObject.put("LetterOfVerification", registerInfo.LetterOfVerification);
            } else {
                // 发票抬头
                jsonObject.put("CustomerName", "");
                // 地址电话
                jsonObject.put("AddressOrTelephone", "");
                // 银行卡号
                jsonObject.put("BankNumber", "");
                // 确认函
                jsonObject.put("LetterOfVerification", "");
            }

            // fastjson parses the form string back into a map, and each entry is copied onto the
            // request object, replacing any earlier value with the same key.
            Map<String, Object> infoMap = JSON.parseObject(json);
            Iterator<?> keys = infoMap.keySet().iterator();
            while (keys.hasNext()) {
                Object keyName = keys.next();
                jsonObject.put(String.valueOf(keyName), infoMap.get(keyName));
            }

            final AsyncHttpUtils httpUtils = new AsyncHttpUtils();
            // SetCompanyInfoV2 receives the merged object; here the loading dialog is closed
            // inside handleResponse rather than in onResponse.
            httpUtils.post(jsonObject.toString(), "SetCompanyInfoV2", ApiConstants.REGISTER_API_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {

                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) throws JSONException {
                    LoadingDialogHelper.dismiss();

                    BaseResponse response = JsonUtils.fromJson(content, BaseResponse.class);

                    // An unparseable reply gives a data format error and leaves the form open for
                    // another try.
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                        return;
                    }

                    // On Code "0000" a confirmation dialog appears; its button starts
                    // WXEntryActivity with NEW_TASK and CLEAR_TASK, which clears the current task,
                    // this screen included.
                    if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {

                        if (response.Code.equals("0000")) {
                            new AlertDialog.Builder(CompanyRegisterActivity.this)
                                    .setTitle("提交成功")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(CompanyRegisterActivity.this, WXEntryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        }
                                    }).show();
                        }

                    } else {
                        // Any other code shows the server message or a generic data error and
                        // keeps the entered data.
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.data_error) : response.Message).sendToTarget();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationCallBack(int type, AddressInfoEntity province, AddressInfoEntity city, AddressInfoEntity area, AddressInfoEntity street) {
        // The type tag given by getLocation or getCompanyLocation picks which set of four fields
        // is replaced; both branches display the four names joined without separators.
        if (type == LOC_REQ_LICENSE) {

            licenseSelectedProvince = province;
            licenseSelectedCity = city;
            licenseSelectedArea = area;
            licenseSelectedStreet = street;

            licenseLocationText.setText(licenseSelectedProvince.REGIOTEXT + licenseSelectedCity.CITYTEXT + licenseSelectedArea.COUNTRYTEXT + licenseSelectedStreet.STREETTEXT);

        } else if (type == LOC_REQ_RECEIVE) {

            // For the receiving address all four levels are stored and shown, though submit uses
            // only the province code.
            receiveSelectedProvince = province;
            receiveSelectedCity = city;
            receiveSelectedArea = area;
            receiveSelectedStreet = street;

            companyLocationText.setText(province.REGIOTEXT + city.CITYTEXT + area.COUNTRYTEXT + street.STREETTEXT);
        }
    }

    @Override
    public void datePickerCallBack(int year, int month, int day) {

        // Compares the choice with today's date level by level: an earlier year, an earlier month
        // in this year, or an earlier day in this month is rejected with a toast and the text
        // stays unchanged. Today itself is accepted.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to compare against the callback's month as
        // 1-based.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (year < curYear) {
            ToastUtils.show("选择日期不可早于当前日！");
            return;
        } else if (year == curYear && month < curMonth) {
            ToastUtils.show("选择日期不可早于当前日！");
            return;
        }else if (year == curYear && month == curMonth && day < curDay){
            ToastUtils.show("选择日期不可早于当前日！");
            return;
        }

        // Month and day are padded to two digits: month 3 and day 7 give year-03-07, the text
        // submit then sends as LicenseValidDate.
        String monthString = String.valueOf(month);
        if (month < 10) {
            monthString = "0" + monthString;
        }

        String dayString = String.valueOf(day);
        if (day < 10) {
            dayString = "0" + dayString;
        }

        String date = String.valueOf(year) + "-" + monthString + "-" + dayString;
        licenseValidDate.setText(date);
    }

    ///region 拍照取得原始图片

    String tempImgPath = "";

    /**
     * 拍照获取原始文件
     */
    private Bitmap getCameraPicture() {
        // Reads the photo takeCameraPhoto asked the camera to write at tempImgPath; null comes
        // back when no path was set or the file does not exist.
        Bitmap forSDCard = null;

        if (!TextUtils.isEmpty(tempImgPath)) {
            File temp = new File(tempImgPath);
            if (temp.exists()) {
                // Decoding happens before the deletion below, so the returned bitmap is the only
                // copy left.
                forSDCard = BitmapFactory.decodeFile(tempImgPath);
                // The ID card photo is not left in the public Pictures folder.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempImgPath});
                temp.delete();
            }
        }
        return forSDCard;
    }
    ///endregion

    /**
     * 从相册获取文件
     */
    private Bitmap getBitmapFromAlbum(Intent intent) {
        // Looks up the picked Uri's file path in MediaStore's DATA column. A null cursor, a
        // missing column or an empty result returns null, and the finally block closes the cursor
        // once the lookup ends.
        Bitmap forSDCard;

        Uri uri = intent.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                picturePath = cursor.getString(columnIndex);
            }
            Log.d("相册照片的路径", String.valueOf(picturePath));
        } finally {
            cursor.close();
        }
        if (picturePath == null) {
            return null;
        }
        // decodeFile yields null for a file it cannot decode, and onActivityResult then skips the
        // preview and upload.
        forSDCard = BitmapFactory.decodeFile(picturePath);
        return forSDCard;
    }

    /**
     * 清空对应的图片
     */
    private void clearImage(String type) {

        // Accepts "front", "back" or "license"; any other string changes nothing. Only the preview
        // returns to the camera icon; the URL field was already cleared in onActivityResult before
        // the upload.
        if (type.equals("front")) {
            frontIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        } else if (type.equals("back")) {
            backIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        } else if (type.equals("license")) {
            licenseImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        }

    }



    ///region 拍照
    public void takeCameraPhoto(int requestCode) {
        // Without the camera grant the capture would throw.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(R.string.check_permission_camara_fail);
            return;
        }
        // The capture Intent carries an EXTRA_OUTPUT target, so the camera writes the full image
        // to a file instead of returning it in the result, and getCameraPicture reads that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // A timestamp name in the public Pictures folder keeps each capture distinct; tempImgPath
        // is shared by all three image types, so only the latest capture is tracked.
        File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
        tempImgPath = photoFile.getAbsolutePath();
        // Before API 24 a file Uri can be handed to the camera app; from 24 on, passing one
        // outside the app throws FileUriExposedException, so a MediaStore row holding the path is
        // inserted and its content Uri is passed instead. getCameraPicture deletes that row
        // afterwards.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            Uri uriFile = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        }

        // The capture starts only when some app can handle the Intent; otherwise nothing is
        // started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    private Bitmap getCameraOriginalPicture(Intent data) {
        ArrayList<ImageItem> imageitem = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (imageitem != null && imageitem.size() > 0) {
            for (ImageItem image : imageitem) {
                String picturePath = image.path;
                File photoFile = new File(picturePath);
                Log.d("图片路径", picturePath);
                try {
                    return SystemUtil.getBitmapFromUri(this, Uri.fromFile(photoFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    ///endregion

    private void checkPermissions() {
        // Both grants are read, but at most one toast is shown: the camera one when both are
        // missing.
        boolean cameraGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean storageGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!cameraGranted) {
            ToastUtils.show(R.string.check_permission_camara_fail);
            return;
        }

        if (!storageGranted) {
            ToastUtils.show(R.string.check_permission_storage_fail);
            return;
        }
    }

}
