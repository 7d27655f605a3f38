/*
 * Tries a silent login at startup from stored credentials, then opens either the main tab screen
 * or the login screen. onCreate reads the saved account and "epwd" and goes straight to
 * WXEntryActivity through userLogin if either is empty. Otherwise getLogin posts a "LoginNewMerge"
 * request and retries once on a socket timeout. On success it stores the token and boot info, then
 * calls getSelectLogin when a default client and role are saved. getSelectLogin posts
 * "UserSelectClient" and opens TabTransitionActivity on code "0000". Null responses, error codes
 * and parse exceptions fall back to userLogin, and both exits finish this activity.
 */
package com.elvelin.framework.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.activity.response.LoginRolesResponse;
import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.vip.R;
import com.elvelin.vip.wxapi.WXEntryActivity;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends SuperActivity{
    /**
     * Allows one retry per activity instance; a second timeout goes on to handleLoginResponse with
     * whatever response came back.
     */
    boolean retriedLoginOnTimeOut;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTrans(false);
		setContentView(R.layout.activity_tabtrans);

        // Both values default to "", so a missing key counts as empty and leads to userLogin.
        String account = AppPreferences.getInstance().getPreferences().getString("Account_Login","");
        String epwd = AppPreferences.getInstance().getPreferences().getString("epwd","");
        if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(epwd)){
            getLogin(account,epwd);
        }else{
            userLogin();
        }
        
	}
    /**
     * Only the copy sent to the server is upper-cased ("ab12" becomes "AB12"); the retry and
     * BootInfo receive Password as given.
     */
    private void getLogin(final String account,final String Password) { //  网络请求
        try {
            JSONObject json = new JSONObject();
            json.put("Account", account);
            json.put("Password", Password.toUpperCase());

            AsyncHttpUtils.request(json.toString(), "LoginNewMerge", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable e) {
                    // Only the first SocketTimeoutException retries, with the same account and
                    // password; the return stops this failed response from being handled.
                    if (e instanceof SocketTimeoutException && !retriedLoginOnTimeOut) {
                        retriedLoginOnTimeOut = true;
                        getLogin(account,Password);
                        return;
                    }
                    // Any exception while handling, such as a null Data field in the parsed
                    // response, falls back to the login screen.
                    try {
                        handleLoginResponse(response);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        userLogin();
                    }
                }


                private void handleLoginResponse(String responseStr) throws JSONException {
                    // The progress dialog is dismissed before any branch, so it closes on both
                    // success and failure.
                    DialogUtils.dismissProgress();
                    if (responseStr == null) {
                        userLogin();
                        AutoLoginActivity.this.showToast(R.string.dataerr);
                    } else {
                        LoginRolesResponse response = JsonUtils.fromJson(responseStr, LoginRolesResponse.class);

                        // "0000" is the only success code; comparing from the constant makes a
                        // null Code a plain mismatch.
                        if ("0000".equals(response.Code)) {
                            if (response.Data.isNormal()) {
                                // Role types, token and boot info are all stored before
                                // getSelectLogin, so the next request already carries the new
                                // token.
                                GlobalData.getInstance(getApplication()).updateOrganTypes(response.Data.RoleList);
                                AppPreferences.getInstance().put("Token_Login",response.Data.Token);
                                // AsyncHttpUtils sends Token and Account from the boot info.
                                App.getInstance().getGlobalData().bootInfo = new BootInfo(account, Password, response.Data.Token);
                                String OrganId = AppPreferences.getInstance().getPreferences().getString("SelectUserDefaultOrgan","");
                                String ClientId = AppPreferences.getInstance().getPreferences().getString("SelectUserDefaultClient","");
                                String RoleId = AppPreferences.getInstance().getPreferences().getString("SelectUserDefaultRole","");

                                // OrganId may be empty; only client and role are required to go on
                                // to client selection.
                                if(!TextUtils.isEmpty(ClientId)&&!TextUtils.isEmpty(RoleId)){
                                    getSelectLogin(ClientId,OrganId,RoleId);
                                }else{
                                    userLogin();
                                }

                            } else {
                                // Code "0000" with an abnormal account state shows the state
                                // message and returns to the login screen.
                                AutoLoginActivity.this.showToast(response.Data.getStateMsg());
                                userLogin();
                            }
                        } else {
                            AutoLoginActivity.this.showToast(response.Message);
                            userLogin();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing after the start keeps this screen off the back stack.
     */
    private void userLogin(){
        startActivity(new Intent(this, WXEntryActivity.class));
        finish();
    }

    private void getSelectLogin(final String clientId, String organId, final String roleId) {
        try {
            JSONObject json = new JSONObject();
            json.put("clientId", clientId);
            json.put("roleId", roleId);
            json.put("isCheckRole", 0);

            AsyncHttpUtils.request(json.toString(), "UserSelectClient", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int s, String responseStr, Throwable e) {
                    try {
                        handleSelectClientResponse(responseStr);
                    } catch (Exception e1) {
                        userLogin();
                        e1.printStackTrace();
                    }
                }

                private void handleSelectClientResponse(String responseStr) throws JSONException {
                    hideProgressDialog();
                    if (responseStr == null) {
                        userLogin();
                        AutoLoginActivity.this.showToast(R.string.dataerr);
                    } else {
                        JSONObject obj = new JSONObject(responseStr);
                        // getString throws JSONException when "Code" is missing; onResponse
                        // catches it and opens the login screen.
                        String code = obj.getString("Code");
                        if (code.equals("0000")) {
                            toTab();
                        }else{
                            AutoLoginActivity.this.showToast(obj.getString("Message"));
                            userLogin();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toTab(){
        // Finishing after the start keeps this screen off the back stack.
        startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
        finish();
    }

}
