/*
 * Keeps the user chosen inside UserSelectDialog, starting from the host screen's current authInfo,
 * for the lifetime of the dialog's ViewModel scope.
 */
package com.elvelin.framework.ui22.address;

import android.app.Application;

import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;

import base.BaseViewModel;

public class UserSelectViewModel extends BaseViewModel {

    public UserAuthInfoEntity selectedUser;

    public UserSelectViewModel(Application application, UserAuthInfoEntity user) {
        super(application);
        selectedUser = user;
    }
}
