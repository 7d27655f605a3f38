/*
 * Connects ValueDistributionActivity to its layout. The constructor finds each required view in
 * source by id and stores it in the activity's field, and it gives four views click listeners that
 * call the activity's brandView, confirm, typeTab and close methods. The clickable views are also
 * kept here so that unbind can detach their listeners. unbind clears every field it set and can
 * run once per binding, since a second call throws IllegalStateException.
 */
package com.elvelin.framework.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class ValueDistributionActivity_ViewBinding<T extends ValueDistributionActivity> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    private View brandViewRef;
    private View confirmViewRef;
    private View typeTabView;
    private View closeView;

    @UiThread
    public ValueDistributionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field or method in the error raised when the id is
        // missing from the layout.
        target.busi_org_name = Utils.findRequiredViewAsType(source, R.id.busi_org_name, "field 'busi_org_name'", TextView.class);
        target.labelForAvailable = Utils.findRequiredViewAsType(source, R.id.tv, "field 'labelForAvailable'", TextView.class);
        target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
        // One lookup serves both the brandView field and its click handler, and the view variable
        // is reused for the later clickable views.
        View view = Utils.findRequiredView(source, R.id.brandView, "field 'brandView' and method 'brandView'");
        target.brandView = view;
        this.brandViewRef = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.brandView();
            }
        });
        target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = view;
        this.confirmViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        // type_tab and close only have handlers, so no activity field is set for them.
        view = Utils.findRequiredView(source, R.id.type_tab, "method 'typeTab'");
        this.typeTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.typeTab();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.busi_org_name = null;
            target.labelForAvailable = null;
            target.available = null;
            target.brandView = null;
            target.brand = null;
            target.type = null;
            target.amount = null;
            target.confirm = null;
            // Listeners are removed before the references are dropped, so these views no longer
            // call into the activity.
            this.brandViewRef.setOnClickListener(null);
            this.brandViewRef = null;
            this.confirmViewRef.setOnClickListener(null);
            this.confirmViewRef = null;
            this.typeTabView.setOnClickListener(null);
            typeTabView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            // Cleared last, which marks this binding as spent for the check at the top of unbind.
            this.target = null;
        }
    }
}
