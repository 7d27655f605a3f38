/*
 * Handles the last step of the ID-card authorization chain: the reply to the
 * change-first-authorization request that MsspIdObserver sends. On success it posts an ActionEvent
 * to the view model that carries the msspid from the earlier reply.
 */
package com.elvelin.framework.in24.first_auth;

import androidx.lifecycle.Observer;

import com.elvelin.framework.cloud_sign.Bean.CloudSignGetMsspIdRes;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;

public class ChangeAuthResultObserver implements Observer<CommonRes> {
    public final MsspIdObserver parent;
    /**
     * The msspid in the posted event is read from this earlier reply, not from the authorization
     * reply.
     */
    public final CloudSignGetMsspIdRes msspRes;

    public ChangeAuthResultObserver(MsspIdObserver parent, CloudSignGetMsspIdRes msspRes) {
        this.parent = parent;
        this.msspRes = msspRes;
    }

    @Override
    public void onChanged(CommonRes res) {
        // Loading is cleared before any check, so it ends even for a null or failed reply. A
        // Data.result of false shows Data.msg and posts nothing.
        parent.viewModel.loading.setValue(false);
        if (res != null && res.isSuccess() && res.Data != null) {
            if (!res.Data.result) {
                ToastUtil.showMessage(res.Data.msg);
                return;
            }

            // sub authorization passes the form data along, otherwise only the msspid
            parent.viewModel.postEvent(ActionEvent.of(parent.viewModel.isSubAuth ? new Object[]{msspRes.Data.msspid, parent.frontUri, parent.backUri, parent.name, parent.idNumber, parent.phone} :
                            msspRes.Data.msspid));
        }
    }
}
