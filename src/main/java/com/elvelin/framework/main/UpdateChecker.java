/*
 * Shows the result of an update check once the app's global update info delivers a value: nothing,
 * a toast saying the app is current, or the update dialog. The observer removes itself on its
 * first callback, so each call handles only one value.
 */
package com.elvelin.framework.main;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.ToastUtil;

public abstract class UpdateChecker {
    public static void checkForUpdate(final FragmentActivity activity, final boolean silent) {
        App.getInstance().getGlobalData().updateInfo.observe(activity, new Observer<UpdateResponse.UpdateEntity>() {
            @Override
            public void onChanged(UpdateResponse.UpdateEntity updateEntity) {
                App.getInstance().getGlobalData().updateInfo.removeObserver(this);
                // && binds tighter than ||, so IsUpdate 0 ends quietly only when silent; a manual
                // check with 0 still opens the dialog.
                if (updateEntity == null || updateEntity.IsUpdate == 0 && silent) return;
                if (updateEntity.IsUpdate == 3) {
                    if (!silent) ToastUtil.showMessage("当前已是最新版本");
                    return;
                }
                final UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(updateEntity);
                updateDialogFragment.show(activity.getSupportFragmentManager(), UpdateDialogFragment.class.getSimpleName());
            }
        });
    }
}
