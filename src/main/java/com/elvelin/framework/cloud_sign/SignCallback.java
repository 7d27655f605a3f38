/*
 * Passes the loading state straight through to the given activity, so anything using this
 * LoadingOwner reads and sets the activity's own loading flag.
 */
package com.elvelin.framework.cloud_sign;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.LoadingOwner;

/**
 * Shows the signing screen's file download as the activity's progress dialog.
 */
public class SignCallback implements LoadingOwner {
    private final SuperActivity activity;

    public SignCallback(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLoading() {
        return activity.isLoading();
    }

    @Override
    public void setLoading(boolean loading) {
        activity.setLoading(loading);
    }
}
