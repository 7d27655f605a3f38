/*
 * Keeps the business org chosen inside BusiOrgSelectDialog, starting from the host screen's
 * current choice, for as long as the dialog's ViewModel scope lasts.
 */
package com.elvelin.framework.ui22.address;

import android.app.Application;

import com.elvelin.framework.pickshopping.response.BusiOrgRes;

import base.BaseViewModel;

public class BusiOrgSelectViewModel extends BaseViewModel {

    public BusiOrgRes.BusiOrg selectedOrg;

    public BusiOrgSelectViewModel(Application application, BusiOrgRes.BusiOrg selectedOrg) {
        super(application);
        this.selectedOrg = selectedOrg;
    }
}
