/*
 * Hosts the role and company selection flow in an empty frame. onCreate builds a
 * SelectRoleOrCompanyVM through a factory bound to the activity's ViewModelStore; the fragment it
 * shows reads that same instance from the vm field, so the field is set before any fragment is
 * added. Each non-null companyLoaded value replaces the frame's fragment, and a UiEvent with code
 * 4 moves on to TabTransitionActivity and ends this screen with RESULT_OK. getMenus issues a
 * separate request whose reply only leads to error toasts.
 */
package com.elvelin.framework.role;

import android.app.Activity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.activity.response.CheckInfomationResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentCreator;
import app.vip.ui.FragmentFactory;
import com.elvelin.framework.common.mvvm.UiEvent;
import config.ApiConstants;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import org.json.JSONObject;

/**
 * <p>选择公司和角色页</p>
 */
public class SelectRoleAndCompanyActivity extends SuperActivity {

    //data
    SelectRoleOrCompanyVM vm;
    /**
     * Supplies both the fragment instance and the tag used in each replace.
     */
    FragmentCreator fragmentCreator = FragmentFactory.of(SelectRoleOrCompanyFragment.class);

    /**
     * 跳转当前页面，并要求返回状态
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelectRoleAndCompanyActivity.class);

        // Callers receive RESULT_OK in onActivityResult with this requestCode once the selection
        // finishes.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        //ViewModel
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            @NonNull
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The unchecked cast holds only because the sole class requested from this
                // provider is SelectRoleOrCompanyVM.
                return (T) new SelectRoleOrCompanyVM(getApplication());
            }
        };
        // Using the activity's ViewModelStore keeps one instance across configuration changes and
        // shares it with the fragment.
        vm = new ViewModelProvider(getViewModelStore(), factory).get(SelectRoleOrCompanyVM.class);

        vm.companyLoaded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loaded) {
                if (loaded == null) {
                    return;
                }
                // A fresh fragment is created for every value, so switching between the role and
                // company stages rebuilds the screen rather than reusing the old view.
                getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragmentCreator.onCreateFragment(), fragmentCreator.getFragmentTag()).commit();
            }
        });

        vm.getState().observe(this, new Observer<UiEvent>() {
            @Override
            public void onChanged(@Nullable UiEvent event) {
                if (event == null) {
                    return;
                }

                if (event.code == 4) {
                    Intent intent = new Intent(getApplicationContext(), TabTransitionActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so
                    // going back from the tabs cannot return to selection.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    sendBroadcast(new Intent("com.elvelin.vip.ACTION_REFRESH"));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    public void getMenus(String data) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("roleId", "roleId");
            AsyncHttpUtils.request("", "GetMessage", ApiConstants.MESSAGE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String t, Throwable error) {
                    try {
                        // Any exception while parsing or showing a toast is caught and printed so
                        // it does not escape the callback.
                        handleResponse(t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String t) {

                    // A null body shows the generic data_error toast; a null parse result returns
                    // without a toast, and a failed response shows the server's Message text.
                    if (t == null) {
                        ToastUtils.showRes(R.string.data_error);
                        return;
                    }
                    CheckInfomationResponse response = JsonUtils.fromJson(t, CheckInfomationResponse.class);
                    if (response == null) {
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastUtils.showText(response.Message);
                        return;
                    }
                    if (response.Data != null && response.Data.size() != 0) {
                        return;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
