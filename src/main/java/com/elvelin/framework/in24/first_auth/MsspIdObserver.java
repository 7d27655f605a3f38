/*
 * Handles the msspid reply on the back pass and, when it succeeds, sends the
 * change-first-authorization request built from the form values and both uploaded image paths. The
 * fields keep everything ChangeAuthResultObserver needs to build the final event.
 */
package com.elvelin.framework.in24.first_auth;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.elvelin.framework.cloud_sign.Bean.CloudSignGetMsspIdRes;
import com.elvelin.framework.in24.sub_auth.ChangeFirstAuthorizationReq;
import com.elvelin.framework.util.ToastUtil;

import java.util.Arrays;

import request.RequestSender;

public class MsspIdObserver implements Observer<CloudSignGetMsspIdRes> {
    public final FirstAuthViewModel2 viewModel;
    public final String idNumber;
    public final String name;
    public final String phone;
    /**
     * The uploaded front image path, sent as the image of type 1; emblemUrl holds the back path,
     * sent as type 2.
     */
    public final String portraitUrl;
    public final String emblemUrl;
    public final String code;
    public final Uri frontUri;
    public final Uri backUri;

    public MsspIdObserver(FirstAuthViewModel2 viewModel, String idNumber, String name, String phone, String portraitUrl, String emblemUrl, String code, Uri frontUri, Uri backUri) {
        this.viewModel = viewModel;
        this.idNumber = idNumber;
        this.name = name;
        this.phone = phone;
        this.portraitUrl = portraitUrl;
        this.emblemUrl = emblemUrl;
        this.code = code;
        this.frontUri = frontUri;
        this.backUri = backUri;
    }

    @Override
    public void onChanged(CloudSignGetMsspIdRes res) {
        // Loading is cleared first and set again only when the next request is about to go out, so
        // a false result or a failed reply leaves it off.
        viewModel.loading.setValue(false);
        if (res != null && res.isSuccess() && res.Data != null) {
            if (!res.Data.result) {
                ToastUtil.showMessage(res.Data.msg);
                return;
            }
            viewModel.loading.setValue(true);

            ChangeFirstAuthorizationReq.Param param = new ChangeFirstAuthorizationReq.Param(name, idNumber, phone, Arrays.asList(new ChangeFirstAuthorizationReq.Img(portraitUrl, 1), new ChangeFirstAuthorizationReq.Img(emblemUrl, 2)), code);

            // The msspid reply res is handed on so that the final event can carry its msspid.
            RequestSender.send(new ChangeFirstAuthorizationReq(param))
                    .observe(viewModel.getMediator(), new ChangeAuthResultObserver(this, res));
        }
    }
}
