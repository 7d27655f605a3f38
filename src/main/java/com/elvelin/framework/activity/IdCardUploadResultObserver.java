/*
 * Last step of the ID card chain: it reads the upload response and writes the outcome into the
 * view model. Success needs a non-null response that reports success and carries Data. Then the
 * side's status is cleared and its IDCardInfoEntity is stored; otherwise the status becomes the
 * upload-failure text. Only for the front side are recognised details also published as an event.
 */
package com.elvelin.framework.activity;

import androidx.lifecycle.Observer;

import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.util.StringUtil;

import base.ActionEvent;

public class IdCardUploadResultObserver implements Observer<IDCardInfoResponse> {
    public final IdCardUploadObserver uploadObserver;

    public IdCardUploadResultObserver(IdCardUploadObserver uploadObserver) {
        this.uploadObserver = uploadObserver;
    }

    @Override
    public void onChanged(IDCardInfoResponse res) {
        onUploadResult(res);
    }

    public void onUploadResult(IDCardInfoResponse res) {

        // The status is set to null here, while every other step of the chain writes a text into
        // it.
        if (res != null && res.isSuccess() && res.Data != null) {
            (uploadObserver.encodeObserver.compressObserver.isFront ?
                    uploadObserver.encodeObserver.compressObserver.viewModel.frontStatus
                    : uploadObserver.encodeObserver.compressObserver.viewModel.backStatus).setValue(null);
            (uploadObserver.encodeObserver.compressObserver.isFront ?
                    uploadObserver.encodeObserver.compressObserver.viewModel.frontIdCardInfo
                    : uploadObserver.encodeObserver.compressObserver.viewModel.backIdCardInfo).
                    setValue(res.Data);

            // The event is sent only when the front side yields a non-empty name or ID number. A
            // front image with neither still stores its Data but publishes nothing, and the back
            // side never publishes.
            if (uploadObserver.encodeObserver.compressObserver.isFront && res.Data != null) {
                IDCardInfoEntity data = res.Data;
                if (StringUtil.isNotEmpty(data.name)
                        || StringUtil.isNotEmpty(res.Data.idNumber)) {
                    UserInfoEditViewModel.publishIdCardInfo(uploadObserver.encodeObserver.compressObserver.viewModel,
                            new ActionEvent(UserInfoEditViewModel.EVENT_ID_CARD_INFO, res.Data));
                }
            }
        } else {
            (uploadObserver.encodeObserver.compressObserver.isFront ?
                    uploadObserver.encodeObserver.compressObserver.viewModel.frontStatus
                    : uploadObserver.encodeObserver.compressObserver.viewModel.backStatus)
                    .setValue("上传失败");
        }
    }
}
