/*
 * Collects a registrant's delivery address, consignee ID card photos, invoice choice and effective
 * date, then posts them with the earlier registration preview data to the server. Startup reads
 * the register type, the preview JSON and any saved registration from the intent, builds the
 * invoice type list and pre-fills the form. Photos come from the camera or the album through
 * onActivityResult, are shown at once and are then uploaded as base64; the returned URLs are kept
 * in fields that submit checks before sending. Dialog callbacks for location, invoice type and
 * date write shared fields and toggle which invoice rows are visible. After a confirmed,
 * successful submit the app restarts at WXEntryActivity in a cleared task.
 */
package com.elvelin.framework.register.activity;

import android.Manifest;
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.AGlideImageLoader;
import com.elvelin.framework.common.AddressChooseDialog;
import com.elvelin.framework.common.DatePickerDialog;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;
import com.elvelin.framework.register.dialog.ChooseInvoiceTypeDialog;
import com.elvelin.framework.register.entity.AddressInfoEntity;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.register.entity.InvoiceTypeEntity;
import com.elvelin.framework.register.entity.RegisterInfoEntity;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import config.ApiConstants;
import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;
import com.elvelin.vip.wxapi.WXEntryActivity;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * Implements the three dialog listener interfaces so the address, date and invoice type dialogs
 * can hand the user's choice back to this activity.
 */
public class CompanyDeliveryAddressActivity extends AppCompatActivity implements AddressChooseDialog.AddressChooseListener, DatePickerDialog.DatePickerListener, ChooseInvoiceTypeDialog.InvoiceTypeListener {
    /**
     * The views below are bound by ButterKnife.bind in onCreate, so they are null until that call
     * has run.
     */
    @BindView(R.id.consignee_name_input)
    EditText consigneeNameInput;
    @BindView(R.id.front_idcard_img)
    SimpleDraweeView frontIDCardImg;
    @BindView(R.id.back_idcard_img)
    SimpleDraweeView backIDCardImg;
    @BindView(R.id.invoice_type_text)
    TextView invoiceTypeText;
    @BindView(R.id.invoice_desc)
    TextView invoiceDescText;
    @BindView(R.id.tax_number_text)
    TextView taxNumberText;
    @BindView(R.id.company_location_text)
    TextView companyLocationText;
    @BindView(R.id.detail_address_input)
    EditText detailAddressInput;
    @BindView(R.id.postcode_input)
    EditText postcodeInput;
    @BindView(R.id.line_mobile_input)
    EditText lineMobileInput;
    @BindView(R.id.phone_input)
    EditText phoneInput;
    /**
     * Shown only for the company register type, where initData fills it from the preview JSON.
     */
    @BindView(R.id.tax_number_layout)
    LinearLayout taxNoLayout;
    @BindView(R.id.consignee_idcard_input)
    EditText consigneeIDCardInput;
    @BindView(R.id.name_line)
    View nameLine;
    @BindView(R.id.bank_line)
    View bankLine;
    @BindView(R.id.bank_input)
    EditText bankInput;

    @BindView(R.id.address_phone_input)
    EditText addressPhoneInput;
    @BindView(R.id.customer_name_text)
    TextView customerNameText;
    @BindView(R.id.email_input)
    EditText emailInput;
    /**
     * Preview for the verification letter photo; its upload fills letterOfVerificationUrl.
     */
    @BindView(R.id.license_img)
    SimpleDraweeView licenseImg;
    @BindView(R.id.business_license_layout)
    LinearLayout businessLicenseLayout;
    @BindView(R.id.customer_name_layout)
    LinearLayout customerNameLayout;
    @BindView(R.id.address_phone_layout)
    LinearLayout addressPhoneLayout;
    @BindView(R.id.address_phone_line)
    View addressPhoneLine;
    @BindView(R.id.bank_layout)
    LinearLayout bankLayout;
    /**
     * Holds the chosen date as zero-padded year-month-day text; submit reads it back as OnsetTime
     * and checks it is non-empty for invoice types 1 and 0.
     */
    @BindView(R.id.effective_time_text)
    TextView effectiveTimeText;
    @BindView(R.id.effective_time_layout)
    LinearLayout effectiveTimeLayout;

    /**
     * These codes tell onActivityResult which preview slot (front, back or letter) and which
     * source (camera or album) a result belongs to, so each value must stay distinct.
     */
    private static final int REQUEST_CODE_CARD_POS_CAMERA = 0;
    private static final int REQUEST_CODE_CARD_NEG_CAMERA = 1;
    private static final int REQUEST_CODE_CARD_POS_ALBUM = 2;
    private static final int REQUEST_CODE_CARD_NEG_ALBUM = 3;
    private static final int REQUEST_CODE_TAX_CER_CAMARA = 4;
    private static final int REQUEST_CODE_TAX_CER_ALBUM = 5;

    /**
     * Codes and display names of the chosen address levels, set by locationCallBack or rebuilt
     * from saved registration data; submit rejects the form while any of them is null or has an
     * empty code.
     */
    AddressInfoEntity selectedProvince;
    AddressInfoEntity selectedCity;
    AddressInfoEntity selectedArea;
    AddressInfoEntity selectedStreet;

    /**
     * Invoice options passed to the type dialog; the isSelect flag on each entry marks the current
     * choice.
     */
    ArrayList<InvoiceTypeEntity> invoiceTypeList;
    RegisterInfoEntity registerInfo;
    /**
     * Data recognised from the front ID card upload; fillIDView copies its name and number into
     * the inputs.
     */
    IDCardInfoEntity IDCardInfo;

    /**
     * Id of the chosen invoice type, one of "2", "1" or "0"; submit and selectCallBack parse it as
     * an integer.
     */
    String invoiceType;
    /**
     * Server URLs of uploaded images; an empty or null value means there is no finished upload, so
     * submit asks for that image.
     */
    String consigneeIDCardFrontUrl;
    String consigneeIDCardBackUrl;
    String letterOfVerificationUrl;
    /**
     * The value "personal" or "company" picks the submit endpoint, and the preview JSON is merged
     * into either request.
     */
    String registerType;
    String registerPreviewInfo;

    /**
     * Path of the file the camera app is asked to write; empty when no capture is pending.
     */
    String tempImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_delivery_address);
        ButterKnife.bind(this);
        // Asks for camera and storage access up front with request code 11; the image choosers
        // check the grants again before opening.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        // initData writes to bound views, so it must run after ButterKnife.bind.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the earlier preview and uploaded URL stay as they
        // were. A pending camera capture is discarded.
        if (resultCode != RESULT_OK && !TextUtils.isEmpty(tempImgPath)) {
            deleteCameraPicture();
        }
        // Each branch shows the new image, clears the old URL so submit waits for the upload, then
        // uploads the image as base64.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CARD_POS_CAMERA) {
                // getCameraPicture deletes the temporary file after decoding it, so each capture
                // is read only once.
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    frontIDCardImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    // Cleared before the upload; if the upload fails the field stays empty and
                    // submit asks for the front photo again.
                    consigneeIDCardFrontUrl = "";
                    uploadIDCardImage(base64, "front");
                }
            } else if (requestCode == REQUEST_CODE_CARD_NEG_CAMERA) {
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    backIDCardImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    consigneeIDCardBackUrl = "";
                    uploadIDCardImage(base64, "back");
                }
            } else if (requestCode == REQUEST_CODE_TAX_CER_CAMARA) {
                Bitmap bitmap = getCameraPicture();
                if (bitmap != null) {
                    licenseImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    letterOfVerificationUrl = "";
                    uploadLetterOfVerificationImage(base64);
                }
            } else if (requestCode == REQUEST_CODE_CARD_POS_ALBUM) {
                // Album results carry the picked image's content Uri in data, which
                // getBitmapFromAlbum resolves to a file path.
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    frontIDCardImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    consigneeIDCardFrontUrl = "";
                    uploadIDCardImage(base64, "front");
                }
            } else if (requestCode == REQUEST_CODE_CARD_NEG_ALBUM) {
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    backIDCardImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    consigneeIDCardBackUrl = "";
                    uploadIDCardImage(base64, "back");
                }
            } else if (requestCode == REQUEST_CODE_TAX_CER_ALBUM) {
                Bitmap bitmap = getBitmapFromAlbum(data);
                if (bitmap != null) {
                    licenseImg.setImageBitmap(bitmap);
                    String base64 = SystemUtil.bitmapToBase64(bitmap);
                    letterOfVerificationUrl = "";
                    uploadLetterOfVerificationImage(base64);
                }
            }
        }
    }

    private void initData() {
        // getExtras() must be non-null and register_type must be present, since equals is called
        // on registerType below.
        registerType = getIntent().getExtras().getString("register_type");
        registerPreviewInfo = getIntent().getExtras().getString("register_preview_info");
        registerInfo = (RegisterInfoEntity) getIntent().getSerializableExtra("register_info");
        // The ids are strings sent to the server as InvoiceType: "2" for no invoice, "1" for the
        // ordinary invoice and "0" for the special invoice, listed in this order by the type
        // dialog.
        invoiceTypeList = new ArrayList<>();
        InvoiceTypeEntity noInvoiceType = new InvoiceTypeEntity();
        noInvoiceType.invoiceTypeId = "2";
        noInvoiceType.invoiceTitle = "不需要发票";
        noInvoiceType.isSelect = false;
        invoiceTypeList.add(noInvoiceType);

        InvoiceTypeEntity normalInvoiceType = new InvoiceTypeEntity();
        normalInvoiceType.invoiceTypeId = "1";
        normalInvoiceType.invoiceTitle = "增值税普通发票";
        normalInvoiceType.isSelect = false;
        invoiceTypeList.add(normalInvoiceType);

        InvoiceTypeEntity specialInvoiceType = new InvoiceTypeEntity();
        specialInvoiceType.invoiceTypeId = "0";
        specialInvoiceType.invoiceTitle = "增值税专用发票";
        specialInvoiceType.isSelect = false;

        // The special invoice option is added only for companies, so personal registrants see two
        // choices.
        if (registerType.equals("company")) {
            invoiceTypeList.add(specialInvoiceType);
        }

        initImageSelector();
        if (registerType.equals("company")) {
            taxNoLayout.setVisibility(View.VISIBLE);
            // For companies the preview JSON must contain LicenseNumber and CorporateName, because
            // toString is called on each value directly; they fill the tax number and customer
            // name rows.
            Map resultMap = JSON.parseObject(registerPreviewInfo);
            String taxNoString = resultMap.get("LicenseNumber").toString();
            String companyName = resultMap.get("CorporateName").toString();
            taxNumberText.setText(taxNoString);
            customerNameText.setText(companyName);
        } else {
            taxNoLayout.setVisibility(View.GONE);
        }

        // Runs after the invoice list is built so the saved InvoiceType can mark the matching
        // entry as selected.
        fillRegisterInfo();
    }

    private void initImageSelector() {
        // These settings go on the shared ImagePicker instance, so they apply wherever that
        // instance is used.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new AGlideImageLoader());   //设置图片加载器
        imagePicker.c(true);
        imagePicker.b(false);
        imagePicker.d(true);
        imagePicker.a(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
    }

    /**
     * Uploads a base64 ID card image; idCardTypeCode is "front" or "back" and decides which URL
     * field a success fills and which preview clearImage resets on failure.
     */
    private void uploadIDCardImage(String base64, final String idCardTypeCode) {
        try {
            // The loading dialog is dismissed in onResponse, whatever the outcome.
            LoadingDialogHelper.showLoading(this, getString(R.string.loading));
            // A millisecond timestamp name keeps repeated uploads from sharing one file name.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".jpeg";

            JSONObject mReqObj = new JSONObject();
            mReqObj.put("imgType", idCardTypeCode);
            mReqObj.put("fileName", fileName);
            mReqObj.put("fileBase64Str", "data:image/png;base64," + base64);

            // The request runs asynchronously and "UploadIDBase64ReturnInfo" is the action name
            // passed to AsyncHttpUtils.
            AsyncHttpUtils.sendRequest(mReqObj.toString(), "UploadIDBase64ReturnInfo", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    LoadingDialogHelper.dismissLoading();
                    try {
                        // Parse or field errors are printed and otherwise ignored, which leaves
                        // the preview shown and the URL empty.
                        handleIDCardUploadResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleIDCardUploadResponse(String result) throws JSONException {
                    IDCardInfoResponse response = JsonUtils.fromJson(result, IDCardInfoResponse.class);
                    // A body that does not parse into IDCardInfoResponse shows the failure message
                    // and resets the preview to the camera icon.
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.upload_image_fail).sendToTarget();
                        clearImage(idCardTypeCode);
                        return;
                    }
                    // Only Code "0000" counts as success; any other or missing code shows the
                    // server message, or the default text when that message is empty, as message 0
                    // on the application's handler.
                    if (TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.upload_image_fail) : response.Message).sendToTarget();
                        clearImage(idCardTypeCode);
                        return;
                    }
                    ToastUtils.showToast(R.string.upload_image_success);

                    // Only the front side carries recognised name and number into the form; the
                    // back side just stores its URL.
                    if (idCardTypeCode.equals("front")) {
                        IDCardInfo = response.Data;
                        consigneeIDCardFrontUrl = response.Data.licenseImgUrl;
                        fillIDView();
                    } else if (idCardTypeCode.equals("back")) {
                        consigneeIDCardBackUrl = response.Data.licenseImgUrl;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the verification letter photo through the same endpoint as the ID cards and stores
     * the returned URL in letterOfVerificationUrl; failure resets licenseImg through
     * clearImage("liscense").
     */
    private void uploadLetterOfVerificationImage(String base64) {
        try {
            LoadingDialogHelper.showLoading(this, getString(R.string.loading));
            // Every letter upload uses this same fixed file name, unlike the timestamped ID card
            // uploads.
            String fileName = "1.jpeg";

            JSONObject mReqObj = new JSONObject();
            mReqObj.put("imgType", "back");
            mReqObj.put("fileName", fileName);
            mReqObj.put("fileBase64Str", "data:image/png;base64," + base64);

            AsyncHttpUtils.sendRequest(mReqObj.toString(), "UploadIDBase64ReturnInfo", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    LoadingDialogHelper.dismissLoading();
                    try {
                        handleLetterOfVerificationUploadResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleLetterOfVerificationUploadResponse(String result) throws JSONException {
                    IDCardInfoResponse response = JsonUtils.fromJson(result, IDCardInfoResponse.class);
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.upload_image_fail).sendToTarget();
                        clearImage("liscense");
                        return;
                    }
                    if (TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.data_error) : response.Message).sendToTarget();
                        clearImage("liscense");
                        return;
                    }

                    // Only a success stores the URL; a failure leaves it empty so submit asks for
                    // the letter again.
                    letterOfVerificationUrl = response.Data.licenseImgUrl;

                    ToastUtils.showToast(R.string.upload_image_success);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the personal registration request from space-stripped contact fields, the address
     * codes, the ID URLs and the invoice fields, then adds every preview JSON key and posts it as
     * SetPersonalInfoV2.
     */
    private void submitPersonalInfo() {
        try {
            // replaceAll(" ", "") removes every space, so an entry like "123 456" is sent as
            // "123456".
            String postCodeString = postcodeInput.getText().toString().replaceAll(" ", "");
            String linePhoneString = lineMobileInput.getText().toString().replaceAll(" ", "");
            String emailString = emailInput.getText().toString().replaceAll(" ", "");
            String phoneString = phoneInput.getText().toString().replaceAll(" ", "");
            String reveiverNameString = consigneeNameInput.getText().toString().replaceAll(" ", "");
            String reveiveIDCardString = consigneeIDCardInput.getText().toString().replaceAll(" ", "");

            LoadingDialogHelper.showLoading(this, getString(R.string.loading));

            JSONObject mReqObj = new JSONObject();
            // OrderId is sent only when saved registration data supplied a non-empty one.
            if (registerInfo != null) {
                if (!TextUtils.isEmpty(registerInfo.OrderId)) {
                    mReqObj.put("OrderId", registerInfo.OrderId);
                }
            }
            // submit has already checked that these four entities are non-null and carry non-empty
            // codes.
            mReqObj.put("AddressProvince", selectedProvince.REGIO);
            mReqObj.put("AddressCity", selectedCity.CITY);
            mReqObj.put("AddressTown", selectedArea.COUNTRY);
            mReqObj.put("AddressStreet", selectedStreet.STREET);
            // The detail address is sent as typed, without its spaces stripped.
            mReqObj.put("AddressDetails", detailAddressInput.getText().toString());
            mReqObj.put("Postcode", postCodeString);
            mReqObj.put("Telephone", linePhoneString);
            mReqObj.put("EMail", emailString);
            mReqObj.put("Phone", phoneString);
            mReqObj.put("ConsigneeFrontOfIDCard", consigneeIDCardFrontUrl);
            mReqObj.put("ConsigneeBackOfIDCard", consigneeIDCardBackUrl);
            mReqObj.put("ConsigneeName", reveiverNameString);
            mReqObj.put("ConsigneeIDNumber", reveiveIDCardString);
            mReqObj.put("InvoiceType", invoiceType);
            mReqObj.put("OnsetTime", effectiveTimeText.getText().toString());
            // The personal request always sends this fixed TaxNumber string, while the company
            // request sends the tax number row instead.
            mReqObj.put("TaxNumber", "00000000");
            mReqObj.put("Source", "3");

            // Special-invoice fields carry values only for type "0"; types "1" and "2" send them
            // as empty strings, so the keys are always present.
            if (invoiceType.equals("1")) {
                mReqObj.put("CustomerName", "");
                mReqObj.put("AddressOrTelephone", "");
                mReqObj.put("BankNumber", "");
                mReqObj.put("LetterOfVerification", "");
            } else if (invoiceType.equals("0")) {
                mReqObj.put("CustomerName", customerNameText.getText().toString().replaceAll(" ", ""));
                mReqObj.put("AddressOrTelephone", addressPhoneInput.getText().toString());
                mReqObj.put("BankNumber", bankInput.getText().toString());
                mReqObj.put("LetterOfVerification", letterOfVerificationUrl);
            } else {
                mReqObj.put("CustomerName", "");
                mReqObj.put("AddressOrTelephone", "");
                mReqObj.put("BankNumber", "");
                mReqObj.put("LetterOfVerification", "");
            }

            // Preview keys are copied last and JSONObject.put replaces earlier values, so a
            // preview key with the same name as a field above overrides that field.
            Map resultMap = JSON.parseObject(registerPreviewInfo);
            Iterator<String> it = resultMap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                mReqObj.put(String.valueOf(key), resultMap.get(key));
            }

            AsyncHttpUtils.sendRequest(mReqObj.toString(), "SetPersonalInfoV2", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    try {
                        handlePersonalInfoSubmitResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handlePersonalInfoSubmitResponse(String result) throws JSONException {
                    // Dismissed before parsing, so a parse error cannot leave the loading dialog
                    // on screen.
                    LoadingDialogHelper.dismissLoading();
                    BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                        return;
                    }
                    if (TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.data_error) : response.Message).sendToTarget();
                        return;
                    }

                    // On success the user must confirm; the button starts WXEntryActivity with
                    // NEW_TASK and CLEAR_TASK, which clears the existing task, this activity
                    // included.
                    if (response.Code.equals("0000")) {
                        new AlertDialog.Builder(CompanyDeliveryAddressActivity.this).setTitle("提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(CompanyDeliveryAddressActivity.this, WXEntryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as submitPersonalInfo, except that TaxNumber comes from the tax number text and
     * the action is SetCompanyInfoV2.
     */
    private void submitCompanyInfo() {
        try {
            String postCodeString = postcodeInput.getText().toString().replaceAll(" ", "");
            String linePhoneString = lineMobileInput.getText().toString().replaceAll(" ", "");
            String emailString = emailInput.getText().toString().replaceAll(" ", "");
            String phoneString = phoneInput.getText().toString().replaceAll(" ", "");
            String reveiverNameString = consigneeNameInput.getText().toString().replaceAll(" ", "");
            String reveiveIDCardString = consigneeIDCardInput.getText().toString().replaceAll(" ", "");
            // This text was filled in initData from the preview's LicenseNumber.
            String taxNumberString = taxNumberText.getText().toString().replaceAll(" ", "");

            LoadingDialogHelper.showLoading(this, getString(R.string.loading));

            JSONObject mReqObj = new JSONObject();
            if (registerInfo != null) {
                if (!TextUtils.isEmpty(registerInfo.OrderId)) {
                    mReqObj.put("OrderId", registerInfo.OrderId);
                }
            }
            mReqObj.put("AddressProvince", selectedProvince.REGIO);
            mReqObj.put("AddressCity", selectedCity.CITY);
            mReqObj.put("AddressTown", selectedArea.COUNTRY);
            mReqObj.put("AddressStreet", selectedStreet.STREET);
            mReqObj.put("AddressDetails", detailAddressInput.getText().toString());
            mReqObj.put("Postcode", postCodeString);
            mReqObj.put("Telephone", linePhoneString);
            mReqObj.put("EMail", emailString);
            mReqObj.put("Phone", phoneString);
            mReqObj.put("ConsigneeFrontOfIDCard", consigneeIDCardFrontUrl);
            mReqObj.put("ConsigneeBackOfIDCard", consigneeIDCardBackUrl);
            mReqObj.put("ConsigneeName", reveiverNameString);
            mReqObj.put("ConsigneeIDNumber", reveiveIDCardString);
            mReqObj.put("InvoiceType", invoiceType);
            mReqObj.put("OnsetTime", effectiveTimeText.getText().toString());
            mReqObj.put("TaxNumber", taxNumberString);
            mReqObj.put("Source", "3");

            if (invoiceType.equals("1")) {
                mReqObj.put("CustomerName", "");
                mReqObj.put("AddressOrTelephone", "");
                mReqObj.put("BankNumber", "");
                mReqObj.put("LetterOfVerification", "");
            } else if (invoiceType.equals("0")) {
                mReqObj.put("CustomerName", customerNameText.getText().toString().replaceAll(" ", ""));
                mReqObj.put("AddressOrTelephone", addressPhoneInput.getText().toString());
                mReqObj.put("BankNumber", bankInput.getText().toString());
                mReqObj.put("LetterOfVerification", letterOfVerificationUrl);
            } else {
                mReqObj.put("CustomerName", "");
                mReqObj.put("AddressOrTelephone", "");
                mReqObj.put("BankNumber", "");
                mReqObj.put("LetterOfVerification", "");
            }

            // As in the personal request, preview keys are merged last and override fields with
            // the same name.
            Map resultMap = JSON.parseObject(registerPreviewInfo);
            Iterator<String> it = resultMap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                mReqObj.put(String.valueOf(key), resultMap.get(key));
            }

            AsyncHttpUtils.sendRequest(mReqObj.toString(), "SetCompanyInfoV2", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    try {
                        handleCompanyInfoSubmitResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleCompanyInfoSubmitResponse(String result) throws JSONException {
                    LoadingDialogHelper.dismissLoading();
                    BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                    if (response == null) {
                        App.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
                        return;
                    }
                    if (TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        App.getInstance().handler.obtainMessage(0, TextUtils.isEmpty(response.Message) ? getString(R.string.data_error) : response.Message).sendToTarget();
                        return;
                    }

                    if (response.Code.equals("0000")) {
                        new AlertDialog.Builder(CompanyDeliveryAddressActivity.this).setTitle("提交成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(CompanyDeliveryAddressActivity.this, WXEntryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null info clears both inputs; otherwise only non-empty recognised values overwrite them,
     * so a partly read card keeps what the user typed for the rest.
     */
    private void fillIDView() {
        if (IDCardInfo == null) {
            consigneeNameInput.setText("");
            consigneeIDCardInput.setText("");
        } else {
            if (!TextUtils.isEmpty(IDCardInfo.name)) {
                consigneeNameInput.setText(IDCardInfo.name);
            }
            if (!TextUtils.isEmpty(IDCardInfo.idNumber)) {
                consigneeIDCardInput.setText(IDCardInfo.idNumber);
            }
        }
    }

    /**
     * Restores a saved registration into the fields and views; with no saved data the form stays
     * empty and the address, URL and invoice fields stay null.
     */
    private void fillRegisterInfo() {
        if (registerInfo != null) {
            invoiceType = registerInfo.InvoiceType;

            // Fresh entities hold only the code and display text that submit and the location
            // label need.
            selectedProvince = new AddressInfoEntity();
            selectedProvince.REGIO = registerInfo.AddressProvince;
            selectedProvince.REGIOTEXT = registerInfo.AddressProvinceName;
            selectedCity = new AddressInfoEntity();
            selectedCity.CITY = registerInfo.AddressCity;
            selectedCity.CITYTEXT = registerInfo.AddressCityName;
            selectedArea = new AddressInfoEntity();
            selectedArea.COUNTRY = registerInfo.AddressTown;
            selectedArea.COUNTRYTEXT = registerInfo.AddressTownName;
            selectedStreet = new AddressInfoEntity();
            selectedStreet.STREET = registerInfo.AddressStreet;
            selectedStreet.STREETTEXT = registerInfo.AddressStreetName;
            // Saved URLs count as finished uploads, so submit passes without new photos.
            consigneeIDCardFrontUrl = registerInfo.ConsigneeFrontOfIDCard;
            consigneeIDCardBackUrl = registerInfo.ConsigneeBackOfIDCard;
            letterOfVerificationUrl = registerInfo.LetterOfVerification;

            // Only the entry whose id equals the saved type is selected; a saved "0" for a
            // personal registrant matches nothing, since that option was not added.
            for (InvoiceTypeEntity entity : invoiceTypeList) {
                if (entity.invoiceTypeId.equals(invoiceType)) {
                    entity.isSelect = true;
                } else {
                    entity.isSelect = false;
                }
            }

            // The label joins the four names with no separator between them.
            companyLocationText.setText(selectedProvince.REGIOTEXT + selectedCity.CITYTEXT + selectedArea.COUNTRYTEXT + selectedStreet.STREETTEXT);
            detailAddressInput.setText(registerInfo.AddressDetails);
            postcodeInput.setText(registerInfo.Postcode);
            emailInput.setText(registerInfo.EMail);
            lineMobileInput.setText(registerInfo.Telephone);
            phoneInput.setText(registerInfo.Phone);
            ImageLoader.display(frontIDCardImg,consigneeIDCardFrontUrl);
            ImageLoader.display(backIDCardImg,consigneeIDCardBackUrl);
            consigneeNameInput.setText(registerInfo.ConsigneeName);
            consigneeIDCardInput.setText(registerInfo.ConsigneeIDNumber);

            // registerInfo.InvoiceType must be non-null here, because a switch on a null String
            // throws NullPointerException; each case shows that type's rows and restores its saved
            // values.
            switch (registerInfo.InvoiceType){
                case "2":
                    invoiceTypeText.setText("不需要发票");
                    break;
                case "1":
                    invoiceTypeText.setText("增值税普通发票");
                    effectiveTimeLayout.setVisibility(View.VISIBLE);
                    effectiveTimeText.setText(registerInfo.OnsetTime);
                    invoiceDescText.setText("自该日起申请贵公司提供增值税普通发票");
                    break;
                case "0":
                    invoiceTypeText.setText("增值税专用发票");
                    businessLicenseLayout.setVisibility(View.VISIBLE);
                    customerNameLayout.setVisibility(View.VISIBLE);
                    nameLine.setVisibility(View.VISIBLE);
                    addressPhoneLayout.setVisibility(View.VISIBLE);
                    addressPhoneLine.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                    bankLine.setVisibility(View.VISIBLE);
                    effectiveTimeLayout.setVisibility(View.VISIBLE);
                    ImageLoader.display(licenseImg,registerInfo.LetterOfVerification);
                    addressPhoneInput.setText(registerInfo.AddressOrTelephone);
                    bankInput.setText(registerInfo.BankNumber);
                    effectiveTimeText.setText(registerInfo.OnsetTime);
                    invoiceDescText.setText("自该日起申请贵公司提供增值税专用发票");
                    break;
            }
        }
    }

    @OnClick(R.id.close)
    void close() {
        // Closes the screen without sending anything that was entered.
        finish();
    }

    @OnClick(R.id.location_choose_layout)
    void getCompanyLocation() {
        // Request type 0 is passed to the dialog and comes back to locationCallBack, which does
        // not use it.
        AddressChooseDialog.newInstance(this, 0).show(getFragmentManager(), AddressChooseDialog.class.getSimpleName());
    }

    @OnClick(R.id.front_img_layout)
    void getFrontIDCardImg() {
        // checkPermissions only shows a toast for a missing grant; the chooser opens either way.
        checkPermissions();
        // which is the index of the tapped item: 0 starts the camera and 1 opens the gallery
        // picker.
        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_CARD_POS_CAMERA);
                        break;
                    case 1:
                        // ACTION_PICK on external images returns the chosen image's Uri in the
                        // result intent.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_CODE_CARD_POS_ALBUM);
                        break;
                }

            }
        }).create().show();
    }

    @OnClick(R.id.back_img_layout)
    void getBackIDCardImg() {
        // Same chooser as the front side, using the back-side request codes.
        checkPermissions();
        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_CARD_NEG_CAMERA);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_CODE_CARD_NEG_ALBUM);
                        break;
                }

            }
        }).create().show();
    }

    @OnClick(R.id.invoice_type_layout)
    void getInvoiceType() {
        // The shared list is passed, so the dialog sees the current isSelect flags; the choice
        // comes back in selectCallBack.
        ChooseInvoiceTypeDialog.newInstance(invoiceTypeList, this).show(getFragmentManager(), ChooseInvoiceTypeDialog.class.getSimpleName());
    }

    @OnClick(R.id.business_license_img_layout)
    void getLicenseImg() {
        // Same chooser as the ID cards, using the verification letter request codes.
        checkPermissions();
        String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeCameraPhoto(REQUEST_CODE_TAX_CER_CAMARA);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_CODE_TAX_CER_ALBUM);
                        break;
                }

            }
        }).create().show();
    }

    @OnClick(R.id.effective_time_layout)
    void getEffectiveTime() {
        // The picked date comes back through datePickerCallBack, which rejects past days.
        DatePickerDialog.newInstance(this).show(getFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    @OnClick(R.id.submit)
    void submit() {

        // Null entities and empty codes both fail, so a restored address with missing codes is
        // rejected too.
        if (selectedProvince == null || selectedCity == null || selectedArea == null || selectedStreet == null
                || TextUtils.isEmpty(selectedProvince.REGIO) || TextUtils.isEmpty(selectedCity.CITY) || TextUtils.isEmpty(selectedArea.COUNTRY) || TextUtils.isEmpty(selectedStreet.STREET)) {
            ToastUtils.showToast("请选择公司所在地区");
            return;
        }

        if (TextUtils.isEmpty(detailAddressInput.getText().toString())) {
            ToastUtils.showToast("请填写收货人详细地址");
            return;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString().replaceAll(" ", ""))) {
            ToastUtils.showToast("请填写移动电话");
            return;
        }

        // These URLs are empty while an upload is in flight or after a failed one.
        if (TextUtils.isEmpty(consigneeIDCardFrontUrl)) {
            ToastUtils.showToast("请上传收货人身份证正面照片");
            return;
        }

        if (TextUtils.isEmpty(consigneeIDCardBackUrl)) {
            ToastUtils.showToast("请上传收货人身份证反面照片");
            return;
        }

        if (TextUtils.isEmpty(consigneeNameInput.getText().toString().replaceAll(" ", ""))) {
            ToastUtils.showToast("请填写收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(consigneeIDCardInput.getText().toString().replaceAll(" ", ""))) {
            ToastUtils.showToast("请填写收货人身份证号");
            return;
        }

        if (TextUtils.isEmpty(invoiceType)) {
            ToastUtils.showToast("请选择发票类型");
            return;
        }

        // invoiceType must be a numeric string; the ids "0", "1" and "2" all parse, and type 2
        // needs no extra fields.
        switch (Integer.valueOf(invoiceType)) {
            case 1:
                if (TextUtils.isEmpty(effectiveTimeText.getText().toString())) {
                    ToastUtils.showToast("请选择生效时间");
                    return;
                }
                break;
            case 0:
                // Special invoices need the letter image, address and phone, bank and date; the
                // customer name comes from the preview and is not checked.
                if (TextUtils.isEmpty(letterOfVerificationUrl)) {
                    ToastUtils.showToast("请上传一般纳税人认定书照片");
                    return;
                }
                if (TextUtils.isEmpty(addressPhoneInput.getText().toString())) {
                    ToastUtils.showToast("请填写地址和手机号码");
                    return;
                }
                if (TextUtils.isEmpty(bankInput.getText().toString())) {
                    ToastUtils.showToast("请填写开户行及银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(effectiveTimeText.getText().toString())) {
                    ToastUtils.showToast("请选择生效时间");
                    return;
                }
                break;
        }

        new AlertDialog.Builder(this).setTitle("是否确认提交").setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A register type other than personal or company closes the dialog without sending
                // anything.
                if (registerType.equals("personal")) {
                    submitPersonalInfo();
                } else if (registerType.equals("company")) {
                    submitCompanyInfo();
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void selectCallBack(InvoiceTypeEntity invoiceTypeInfo) {
        for (InvoiceTypeEntity entity : invoiceTypeList) {
            if (entity.invoiceTypeId.equals(invoiceTypeInfo.invoiceTypeId)) {
                entity.isSelect = true;
                invoiceType = entity.invoiceTypeId;
                invoiceTypeText.setText(entity.invoiceTitle);
            } else {
                entity.isSelect = false;
            }
        }
        // Type 2 hides every invoice row, type 1 shows only the effective date, and type 0 shows
        // every special-invoice row.
        switch (Integer.valueOf(invoiceType)) {
            case 2:
                businessLicenseLayout.setVisibility(View.GONE);
                customerNameLayout.setVisibility(View.GONE);
                nameLine.setVisibility(View.GONE);
                addressPhoneLayout.setVisibility(View.GONE);
                addressPhoneLine.setVisibility(View.GONE);
                bankLayout.setVisibility(View.GONE);
                bankLine.setVisibility(View.GONE);
                effectiveTimeLayout.setVisibility(View.GONE);
                break;
            case 1:
                businessLicenseLayout.setVisibility(View.GONE);
                customerNameLayout.setVisibility(View.GONE);
                nameLine.setVisibility(View.GONE);
                addressPhoneLayout.setVisibility(View.GONE);
                addressPhoneLine.setVisibility(View.GONE);
                bankLayout.setVisibility(View.GONE);
                bankLine.setVisibility(View.GONE);
                effectiveTimeLayout.setVisibility(View.VISIBLE);
                invoiceDescText.setText("自该日起申请贵公司提供增值税普通发票");
                break;
            case 0:
                businessLicenseLayout.setVisibility(View.VISIBLE);
                customerNameLayout.setVisibility(View.VISIBLE);
                nameLine.setVisibility(View.VISIBLE);
                addressPhoneLayout.setVisibility(View.VISIBLE);
                addressPhoneLine.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.VISIBLE);
                bankLine.setVisibility(View.VISIBLE);
                effectiveTimeLayout.setVisibility(View.VISIBLE);
                invoiceDescText.setText("自该日起申请贵公司提供增值税专用发票");
                break;
        }
    }

    @Override
    public void locationCallBack(int requestType, AddressInfoEntity selectedProvince, AddressInfoEntity selectedCity, AddressInfoEntity selectedArea, AddressInfoEntity selectedStreet) {
        this.selectedProvince = selectedProvince;
        this.selectedCity = selectedCity;
        this.selectedArea = selectedArea;
        this.selectedStreet = selectedStreet;
        companyLocationText.setText(selectedProvince.REGIOTEXT + selectedCity.CITYTEXT + selectedArea.COUNTRYTEXT + selectedStreet.STREETTEXT);
    }

    @Override
    public void datePickerCallBack(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Past dates are rejected by comparing year, then month, then day; today itself is
        // allowed.
        if (year < currentYear) {
            ToastUtils.showToast("选择日期不可早于当前日！");
            return;
        }
        if (year == currentYear && month < currentMonth) {
            ToastUtils.showToast("选择日期不可早于当前日！");
            return;
        }
        if (year == currentYear && month == currentMonth && day < currentDay) {
            ToastUtils.showToast("选择日期不可早于当前日！");
            return;
        }

        // Single digits are zero-padded, so month 3 and day 7 become "03" and "07".
        String monthString = String.valueOf(month);
        if (month < 10) {
            monthString = "0" + monthString;
        }
        String dayString = String.valueOf(day);
        if (day < 10) {
            dayString = "0" + dayString;
        }

        String dateString = String.valueOf(year) + "-" + monthString + "-" + dayString;
        effectiveTimeText.setText(dateString);
    }

    /**
     * Resolves the picked Uri to a file path through the DATA column and decodes that file at full
     * size; returns null when the cursor, the column or the row is missing.
     */
    private Bitmap getBitmapFromAlbum(Intent data) {
        Uri originalUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String imgPath = null;
        try {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                imgPath = cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed even when reading from it throws.
            cursor.close();
        }
        if (imgPath == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        return bitmap;
    }

    /**
     * Resets one preview to the camera icon; the type must match "front", "back" or "liscense"
     * exactly, and any other value does nothing.
     */
    private void clearImage(String imgType) {
        if (imgType.equals("front")) {
            frontIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        } else if (imgType.equals("back")) {
            backIDCardImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        } else if (imgType.equals("liscense")) {
            licenseImg.setImageDrawable(getDrawable(R.drawable.ico_camera));
        }
    }

    /**
     * Launches the camera to write into a new timestamped file under the public Pictures directory
     * and records its path for onActivityResult.
     */
    public void takeCameraPhoto(int requestCode) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdirs();
        }
        File pictureFile = new File(file, System.currentTimeMillis() + ".jpg");
        // Saved before launching so the result handler can read the file or delete it.
        tempImgPath = pictureFile.getAbsolutePath();
        // From Android N a file Uri passed to another app throws FileUriExposedException, so a
        // MediaStore entry is inserted for the path and its content Uri is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri imageUri = Uri.fromFile(pictureFile);
            it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // resolveActivity确保有系统组件响应它
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(it, requestCode);
        }
    }

    /**
     * Decodes the pending capture and then deletes it, so each capture is read once; returns null,
     * still clearing the state, when the path is empty or the file is missing.
     */
    private Bitmap getCameraPicture() {
        if (TextUtils.isEmpty(tempImgPath)) {
            return null;
        }
        File imgFile = new File(tempImgPath);
        if (imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(tempImgPath);
            deleteCameraPicture();
            return bitmap;
        }
        deleteCameraPicture();
        return null;
    }

    /**
     * Removes the captured file and its media store entry once it has been read.
     */
    private void deleteCameraPicture() {
        try {
            // The row is matched by its DATA path; resolver errors are printed so the file delete
            // below still runs.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempImgPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
        new File(tempImgPath).delete();
        // Reset so a later cancelled result does not try to delete the same capture again.
        tempImgPath = "";
    }

    private Bitmap getCameraOriginalPicture(Intent data) {
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (imageItems != null && imageItems.size() > 0) {
            for (ImageItem item : imageItems) {
                String path = item.path;
                File imgFile = new File(path);
                Log.d("图片路径", path);
                try {
                    Uri mImageUri = Uri.fromFile(imgFile);
                    Bitmap bitmap = SystemUtil.getBitmapFromUri(this, mImageUri);
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Checks camera first so only one toast shows at a time; it returns nothing, so callers go on
     * whatever the result.
     */
    private void checkPermissions() {
        boolean hasCameraPermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED);
        boolean hasWriteStoragePermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
        if (!hasCameraPermission) {
            ToastUtils.showToast(R.string.check_permission_camara_fail);
            return;
        }
        if (!hasWriteStoragePermission) {
            ToastUtils.showToast(R.string.check_permission_storage_fail);
            return;
        }
    }
}
