/*
 * Boot step that signs in again with a saved account unless BootMainActivity reports a fresh
 * login. With no saved account it opens LoginActivity and closes the boot activity. Otherwise it
 * sends LoginReq, stores the token, account and role list in global data, then sends
 * SelectRoleAndCompanyReq for the saved role and client. Only when both requests succeed does it
 * call runNext; any failure sends the user to the login screen.
 */
package com.elvelin.framework.boot;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.LoginRolesResponse;
import com.elvelin.framework.http.BaseResponse;

import java.lang.ref.WeakReference;

import request.RequestSender;

public class LoginMiddleware implements Middleware {
    @Override public boolean onIntercept(BootFragment fragment) {
        // Returns false, so the step is skipped, when justLogined reports true.
        return !((BootMainActivity) fragment.getActivity()).justLogined();
    }
    @Override public void onRun(final BootFragment fragment, int parentId) {
        // 处理登录逻辑
        BootInfo account = AccountStore.getSavedAccount(fragment.getActivity());
        if (account == null) {
            gotoLogin(fragment);
        } else {
            loginWith(fragment, account);
        }
    }

    public final void gotoLogin(BootFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        // Finishing the activity ends the boot chain here; runNext is not called on this path.
        fragment.getActivity().finish();
    }

    public final void loginWith(final BootFragment fragment, final BootInfo account) {
        // The weak reference lets both callbacks see a null fragment once it is gone, and in that
        // case they return without acting.
        final WeakReference<BootFragment> ref = new WeakReference<>(fragment);
        RequestSender.send(new LoginReq(account.account, account.password)).observeResponse(fragment, new Observer<LoginRolesResponse>() {
            @Override public void onChanged(LoginRolesResponse response) {
                final BootFragment fragment = ref.get();
                if (fragment == null)
                    return;

                if (response == null
                        || !response.isSuccess()
                        || response.Data == null) {
                    gotoLogin(fragment);
                    return;
                }

                account.setToken(response.Data.Token);
                // bootInfo is set before the role request, so on that request's failure it must be
                // reset to null before going to login.
                App.getInstance().getGlobalData().bootInfo = account;
                App.getInstance().getGlobalData().setOrgans(response.Data.RoleList);
                RequestSender.send(new SelectRoleAndCompanyReq(account.roleId, account.clientId, false)).observeResponse(fragment, new Observer<BaseResponse>() {
                    @Override public void onChanged(BaseResponse response) {
                        final BootFragment fragment = ref.get();
                        if (fragment == null)
                            return;

                        if (response != null && response.isSuccess()) {
                            ref.get().runNext();
                        } else {
                            // 到登录界面
                            App.getInstance().getGlobalData().bootInfo = null;
                            gotoLogin(fragment);
                        }
                    }
                });
            }
        });
    }
}
