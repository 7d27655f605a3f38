/*
 * Wires the activity's views to its fields and click handlers, and undoes that wiring on unbind.
 * The constructor looks up each required view in source, casts it where a typed field needs it,
 * and attaches a debouncing listener that calls the matching activity method. Views that carry a
 * handler are also kept in private fields so unbind can detach their listeners. unbind may run
 * only once; a second call throws.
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
import com.facebook.drawee.view.SimpleDraweeView;

public class UserInfoSubmitActivity_ViewBinding<T extends UserInfoSubmitActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already released.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listeners from these five views.
     */
    private View frontIdCardView;
    private View backIdCardView;
    private View submitView;
    private View getCodeView;
    private View closeView;

    @UiThread
    public UserInfoSubmitActivity_ViewBinding(final T activity, View source) {
        this.target = activity;

        View view;
        // findRequiredView fails when the id is absent from source; the description string names
        // the field and method for that error.
        view = Utils.findRequiredView(source, R.id.front_idcard_img, "field 'frontIDCardImg' and method 'getFrontIDCardImg'");
        activity.frontIDCardImg = Utils.castView(view, R.id.front_idcard_img, "field 'frontIDCardImg'", SimpleDraweeView.class);
        this.frontIdCardView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap calls
        // getFrontIDCardImg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.getFrontIDCardImg();
            }
        });

        // Views with no click handler use findRequiredViewAsType and are not kept here, since they
        // have no listener to remove.
        activity.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);

        view = Utils.findRequiredView(source, R.id.back_idcard_img, "field 'backIDCardImg' and method 'getBackIDCardImg'");
        activity.backIDCardImg = Utils.castView(view, R.id.back_idcard_img, "field 'backIDCardImg'", SimpleDraweeView.class);
        this.backIdCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.getBackIDCardImg();
            }
        });
        activity.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);

        activity.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
        activity.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
        activity.IDCardNoInput = Utils.findRequiredViewAsType(source, R.id.idcard_number_input, "field 'IDCardNoInput'", EditText.class);

        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
        activity.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        this.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.submit();
            }
        });

        // get_code and close are looked up only for their handlers; the activity gets no field for
        // them.
        view = Utils.findRequiredView(source, R.id.get_code, "method 'sendCode'");
        this.getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.sendCode();
            }
        });

        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T activity = this.target;
        // Guards against a second call, since target is set to null at the end.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every field the constructor assigned, so the activity no longer holds these views.
        activity.frontIDCardImg = null;
        activity.text1 = null;
        activity.backIDCardImg = null;
        activity.text2 = null;
        activity.nameInput = null;
        activity.phoneInput = null;
        activity.IDCardNoInput = null;
        activity.submit = null;

        // Each listener is detached before its reference is dropped, so these views stop calling
        // into the activity.
        this.frontIdCardView.setOnClickListener(null);
        this.frontIdCardView = null;
        this.backIdCardView.setOnClickListener(null);
        this.backIdCardView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
        this.getCodeView.setOnClickListener(null);
        this.getCodeView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;

        this.target = null;
    }
}
