/*
 * Holds the upload screen's state and sends its requests. submitForm uses the image's state to
 * choose between two paths: run the image chain, one observer per step added to the event stream
 * with the last one calling submitData, or send the form at once with an already uploaded URL.
 * loading is set to true when work starts and to false when a step fails or a reply arrives.
 */
package com.elvelin.framework.in24.hongzi_notice_order.upload;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.common.LoadingOwner;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.in24.hongzi_notice_order.list.HongZiNoticeOrdersListRes;
import com.elvelin.framework.register.activity.Image;
import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;

import request.RequestSender;

public class UploadHongziNoticeOrderViewModel extends BaseViewModel implements LoadingOwner {

    /**
     * These fields are raw-typed: loading holds a Boolean, image holds an Image and imageState
     * holds an ImageState, so readers cast the values or compare them against those types.
     */
    public MutableLiveData loading = new MediatorLiveData();
    public MediatorLiveData image = new MediatorLiveData();
    public MutableLiveData imageState = new MediatorLiveData();

    public UploadHongziNoticeOrderViewModel(Application application, HongZiNoticeOrdersListRes.Item data) {
        super(application);
        // Resubmission starts with the item's existing DOWNLOADLINK as the image and with
        // imageState set to uploaded.
        if (data != null) {
            image.setValue(new Image(data.DOWNLOADLINK));
            imageState.setValue(ImageState.UPLOADED_SUCCESS);
        }
    }

    @Override
    public boolean isLoading() {
        return Boolean.TRUE.equals(loading.getValue());
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void onImagePicked(Uri uri) {
        Image img = new Image(uri);
        // A new pick is always TO_BE_HANDLED, which makes submitForm upload it; this is also how a
        // failed image becomes submittable again.
        img.state = ImageState.TO_BE_HANDLED;
        image.setValue(img);
        imageState.setValue(img.state);
    }

    public void submitForm(String AGREEMENTID,
                           String ORDERID,
                           String REDINVOICENO,
                           String THEME) {
        // Assumes image already has a value; the activity's submit() checks this first, and a null
        // here would throw.
        Image img = (Image) image.getValue();
        if (img.state == ImageState.UPLOADING || img.state == ImageState.HANDLING) {
            return;
        }
        if (img.state == ImageState.UPLOADED_FAIL || img.state == ImageState.HANDLED_FAIL) {
            ToastUtil.showMessage("图片处理/上传失败的，需重试或更换图片");
            return;
        }
        if (img.state == ImageState.TO_BE_HANDLED) {
            compressAndUpload(AGREEMENTID, ORDERID, img, REDINVOICENO, THEME);
        } else if (img.state == ImageState.UPLOADED_SUCCESS) {
            submitData(AGREEMENTID, ORDERID, img.remoteUrl, REDINVOICENO, THEME);
        }
    }

    public void compressAndUpload(String AGREEMENTID, String ORDERID, Image img, String REDINVOICENO, String THEME) {
        loading.setValue(true);
        getEvents().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), img.localUri), new ImageCompressObserver(this, img, AGREEMENTID, ORDERID, REDINVOICENO, THEME));

    }

    public void submitData(String AGREEMENTID,
                           String ORDERID,
                           String DOWNLOADLINK,
                           String REDINVOICENO,
                           String THEME) {
        // Loading is set again even when the call comes from the image chain, whose last observer
        // cleared it just before.
        loading.setValue(true);
        RequestSender.send(new UploadHongziNoticeOrderSubmitReq(AGREEMENTID, ORDERID, DOWNLOADLINK, REDINVOICENO, THEME)).enqueue(getEvents(), new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
                loading.setValue(false);
                // A failed or empty reply only clears loading. msg is shown for every successful
                // reply, but the event and the global data refresh happen only when result is
                // true.
                if (res != null && res.isSuccess() && res.Data != null) {
                    ToastUtil.showMessage(res.Data.msg);
                    if (res.Data.result) {
                        startRequest(UploadHongziNoticeOrderViewModel.this, ActionEvent.create());
                        App application = (App) getApplication();
                        application.getGlobalData().refresh();
                    }
                }
            }
        });
    }

    /**
     * Posts the event through postEvent; the activity closes itself when it receives an event with
     * code 4.
     */
    public static void startRequest(UploadHongziNoticeOrderViewModel vm, ActionEvent event) {
        vm.postEvent(event);
    }
}
