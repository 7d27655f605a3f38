/*
 * Fetches the seller's basic profile and reports the result by broadcast. onHandleIntent fires an
 * asynchronous POST. Its listener parses the JSON into SellerBasicInfoResponse and, only when Code
 * is "0000", passes the UserEntity to UserTypeUtil.checkUser. It then broadcasts the entity, which
 * stays null for any other code, together with a message, and stops the service.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.vip.R;

import java.io.Serializable;

import config.ApiConstants;

public class SellerBasicInfoService extends IntentService {

    /**
     * Gson target for the reply: the base Code and Message fields plus the user entity under Data.
     */
    public class SellerBasicInfoResponse extends BaseResponse implements Serializable {
        private static final long serialVersionUID = 1L;

        public UserEntity Data;
    }

    private static String tag = "SellerBasicInfoService";

    public SellerBasicInfoService() {
        super(tag);
    }

    private void getSellerBasicInf() {
        try {
            AsyncHttpUtils.postRequestSafely("", ApiConstants.SELLER_BASIC_INFO_ACTION, ApiConstants.SELLER_BASIC_INFO_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(String s, Throwable throwable) {
                    // If parsing or handling throws, the exception is only printed; no broadcast
                    // is sent and stopSelf is not reached on that path.
                    try {
                        handleResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                private void handleResponse(String result) {
                    SellerBasicInfoResponse response = null;
                    UserEntity data = null;
                    if (!TextUtils.isEmpty(result)) {
                        response = (SellerBasicInfoResponse) GsonUtil.fromJson(result, SellerBasicInfoResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code)) {
                            if (response.Code.equals("0000")) {
                                data = response.Data;
                                UserTypeUtil.checkUser(data);
                            }
                        }
                    }

                    // The message is never left null. It is the server's Message whenever the
                    // reply parsed and carries one, even with code "0000"; otherwise it is the
                    // myself_info_err string. Receivers therefore tell success by a non-null
                    // entity, not by the message.
                    String error = null;
                    if (TextUtils.isEmpty(result)) {
                        error = getString(R.string.myself_info_err);
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        error = response.Message;
                    } else {
                        error = getString(R.string.myself_info_err);
                    }

                    sendBroadcast(new Intent("com.elvelin.vip.ACTION_SELLER_BASIC_INFO").putExtra("entity", data).putExtra("Message", error));
                    stopSelf();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        getSellerBasicInf();
    }


}
