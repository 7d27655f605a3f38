/*
 * Binds and releases the two views used by LocationPickDialogFragment. The constructor looks up
 * R.id.lv as a ListView and R.id.emptyview in the source view and writes them into the target's
 * package-private fields; unbind nulls both fields and drops the target.
 */
package com.elvelin.framework.pickshopping.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class LocationPickDialogFragment_ViewBinding<T extends LocationPickDialogFragment> implements Unbinder {
    protected T target;

    @UiThread
    public LocationPickDialogFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", ListView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Because the target is nulled at the end, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listView = null;
        target.emptyView = null;

        this.target = null;
    }
}
