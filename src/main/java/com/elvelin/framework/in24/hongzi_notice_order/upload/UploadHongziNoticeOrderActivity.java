/*
 * Lets the user submit an image together with a protocol number, an invoice number and an amount.
 * The launching Intent picks the mode: a "protocalNo" extra prefills that number, otherwise a
 * serializable "data" item switches to resubmission with every field and the image prefilled.
 * Actions go to UploadHongziNoticeOrderViewModel, whose loading, image and imageState LiveData
 * drive the labels, preview and status text, and an event with code 4 closes the screen with
 * RESULT_OK.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrdersListRes;
import com.elvelin.framework.in24.hongzi_notice_order.protocals.ProtocalsListActivity;
import com.elvelin.framework.register.activity.Image;
import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import base.ActionEvent;

import java.util.List;

public class UploadHongziNoticeOrderActivity extends PicChooseActivity {

    /**
     * Non-null only in resubmission mode; it redirects the query button to the item's FILEURL
     * document and is handed to the view model factory.
     */
    HongZiNoticeOrdersListRes.Item data;

    private TextView id;
    private TextView protocalNo;
    private TextView protocalNoQuery;
    private SimpleDraweeView img;
    private View idLayout;
    private TextView imgInfo;
    private TextView invoiceNo;
    private TextView amount;
    private TextView submit;

    private String submitText = "提交";
    private String queryText = "查询";
    UploadHongziNoticeOrderViewModel vm;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; it receives the protocol number picked in
     * ProtocalsListActivity.
     */
    private ActivityResultLauncher<Intent> forProtocalNoAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Any other result, such as backing out, keeps the current protocol number.
            if (result.getResultCode() == RESULT_OK) {
                protocalNo.setText(result.getData().getStringExtra("protocalNo"));
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_hongzi_notice_order_activity);

        idLayout = findViewById(R.id.layout);
        id = (TextView) findViewById(R.id.id);
        protocalNo = (TextView) findViewById(R.id.protocal);

        protocalNoQuery = (TextView) findViewById(R.id.edit_query);
        protocalNoQuery.setActivated(true);
        protocalNoQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(vm.loading.getValue()))
                    return;
                // With an item loaded, the button opens its FILEURL in a PDF dialog titled "授权书"
                // instead of launching the protocol picker.
                if (data != null) {
                    CloudSignCommonwork.showOpenPdfDialog(
                            UploadHongziNoticeOrderActivity.this, vm, "授权书", data.FILEURL);
                } else {
                    forProtocalNoAction.launch(new Intent(UploadHongziNoticeOrderActivity.this, ProtocalsListActivity.class));
                }
            }
        });
        img = (SimpleDraweeView) findViewById(R.id.image);
        imgInfo = (TextView) findViewById(R.id.textView1);
        invoiceNo = (TextView) findViewById(R.id.invoice_name);
        amount = (TextView) findViewById(R.id.amount);
        submit = (TextView) findViewById(R.id.submit);
        submit.setActivated(true);

        String protocal = getIntent().getStringExtra("protocalNo");

        // A "protocalNo" extra takes priority: when it is present, "data" is never read and the
        // screen stays in new-submission mode.
        if (StringUtil.isNotEmpty(protocal)) {
            protocalNo.setText(protocal);
        } else {
            data = (HongZiNoticeOrdersListRes.Item) getIntent().getSerializableExtra("data");
            if (data != null) {
                idLayout.setVisibility(View.VISIBLE);
                id.setText(data.AGREEMENTID);
                // The item's ORDERID fills the protocol number field and its THEME fills the
                // amount field, which matches how submit() maps these fields back into the
                // request.
                protocalNo.setText(data.ORDERID);
                queryText = "函件查看";
                submitText = "重新提交";
                invoiceNo.setText(data.REDINVOICENO);
                amount.setText(data.THEME);
            }
        }

        protocalNoQuery.setText(queryText);
        submit.setText(submitText);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a new image is blocked only while the image is being handled or
                // uploaded; any other state, including no state yet or a failure, allows replacing
                // it.
                if (vm.imageState.getValue() != ImageState.HANDLING && vm.imageState.getValue() != ImageState.UPLOADING) {
                    choosePic(0);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The factory runs only when this activity has no view model yet, so after a configuration
        // change the existing one is reused with its original data. The listeners set above read
        // vm only when clicked, which happens after this assignment.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new UploadHongziNoticeOrderViewModel(UploadHongziNoticeOrderActivity.this.getApplication(), UploadHongziNoticeOrderActivity.this.data);
            }
        }).get(UploadHongziNoticeOrderViewModel.class);
        vm.image.observe(this, new Observer<Image>() {
            @Override
            public void onChanged(Image image) {
                // The local picked Uri is preferred over the remote URL, and a null image clears
                // the preview.
                img.setImageURI(image == null ? null : image.localUri != null ? image.localUri.toString() : image.remoteUrl);
            }
        });
        vm.imageState.observe(this, new Observer<ImageState>() {
            @Override
            public void onChanged(ImageState imageState) {
                // The status text is hidden for a fresh pick or a finished upload; every other
                // state shows its desc.
                if (imageState == ImageState.TO_BE_HANDLED || imageState == ImageState.UPLOADED_SUCCESS) {
                    imgInfo.setVisibility(View.GONE);
                } else {
                    imgInfo.setText(imageState.desc);
                    imgInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The value is unboxed here, so loading must only ever be set to true or false,
                // never null.
                submit.setText(aBoolean ? getString(R.string.loading) : submitText);
                submit.setActivated(!aBoolean);
                protocalNoQuery.setActivated(!aBoolean);
            }
        });
        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {

                if (actionEvent != null && actionEvent.code == 4) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onPic(int what, List<Uri> pathList) {
        // Only the first Uri is used, and the list is expected to hold at least one.
        vm.onImagePicked(pathList.get(0));
    }

    /**
     * Checks in order and stops at the first problem: loading in progress (silently), no image, a
     * failed image, an empty protocol number, an empty invoice number or an empty amount. After
     * that, submitForm decides whether to upload the image first.
     */
    public void submit() {
        if (Boolean.TRUE.equals(vm.loading.getValue()))
            return;
        Image image = (Image) vm.image.getValue();
        if (image == null) {
            ToastUtil.showMessage("请上传信息表附件");
            return;
        }
        if (image.state == ImageState.UPLOADED_FAIL || image.state == ImageState.HANDLED_FAIL) {
            ToastUtil.showMessage("信息表附件处理/上传失败，需重试");
            return;
        }
        String pn = protocalNo.getText().toString();
        if (TextUtils.isEmpty(pn)) {
            ToastUtil.showToast(R.string.please_choose_protocal_order_no);
            return;
        }
        // All whitespace is removed, so "1234 5678" is sent as "12345678", and an input of only
        // spaces counts as empty.
        String invoiceNo = this.invoiceNo.getText().toString().replaceAll("\\s", "");
        if (TextUtils.isEmpty(invoiceNo)) {
            ToastUtil.showToast(R.string.please_input_hongzi_invoice_no);
            return;
        }
        String amount = this.amount.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(R.string.please_input_hongzi_info_table_price_tax_total_amount);
            return;
        }
        // The id field supplies AGREEMENTID; it is filled from data only in resubmission mode.
        vm.submitForm(this.id.getText().toString(), pn, invoiceNo, amount);
    }
}
