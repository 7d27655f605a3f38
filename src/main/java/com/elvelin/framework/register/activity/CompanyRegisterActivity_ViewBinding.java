/*
 * Binds the company registration layout to its activity: it fills the activity's view fields and
 * routes taps to its image, location, date, submit and close methods. A view used both as a field
 * and as a click target is looked up once, cast into the field and also kept here. Some click
 * targets are containing layouts whose text view is bound only as a field. unbind nulls the
 * activity's fields, removes each stored listener and drops the target; a second call throws.
 * Construction must happen on the UI thread with the inflated layout as source.
 */
package com.elvelin.framework.register.activity;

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

public class CompanyRegisterActivity_ViewBinding<T extends CompanyRegisterActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * The private views are only those given a listener, so unbind can detach each one.
     */
    private View licenseView;

    private View frontIDCardView;

    private View backIDCardView;

    private View companyLocationView;

    private View submitView;

    private View closeView;

    private View licenseLocationView;

    private View effectiveTimeView;

    @UiThread
    public CompanyRegisterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The layout id here is business_license_img, but it fills the activity field licenseImg
        // and taps call getLicenseImg.
        view = Utils.findRequiredView(source, R.id.business_license_img, "field 'licenseImg' and method 'getLicenseImg'");
        target.licenseImg = Utils.castView(view, R.id.business_license_img, "field 'licenseImg'", SimpleDraweeView.class);
        licenseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getLicenseImg();
            }
        });
        target.companyNameInput = Utils.findRequiredViewAsType(source, R.id.company_name_input, "field 'companyNameInput'", EditText.class);
        target.licenseNoInput = Utils.findRequiredViewAsType(source, R.id.license_number_input, "field 'licenseNoInput'", EditText.class);
        // licenseLocationText is only a display field; taps on its containing
        // license_location_layout are routed to getLocation further down.
        target.licenseLocationText = Utils.findRequiredViewAsType(source, R.id.license_location_text, "field 'licenseLocationText'", TextView.class);
        target.licenseAddressInput = Utils.findRequiredViewAsType(source, R.id.license_address_input, "field 'licenseAddressInput'", EditText.class);
        // licenseValidDate is display-only as well; the surrounding license_effective_time_layout
        // receives the click and calls getEffectiveTime.
        target.licenseValidDate = Utils.findRequiredViewAsType(source, R.id.license_effective_time_text, "field 'licenseValidDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.front_idcard_img, "field 'frontIDCardImg' and method 'getFrontIDCardImg'");
        target.frontIDCardImg = Utils.castView(view, R.id.front_idcard_img, "field 'frontIDCardImg'", SimpleDraweeView.class);
        frontIDCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getFrontIDCardImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_idcard_img, "field 'backIDCardImg' and method 'getBackIDCardImg'");
        target.backIDCardImg = Utils.castView(view, R.id.back_idcard_img, "field 'backIDCardImg'", SimpleDraweeView.class);
        backIDCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getBackIDCardImg();
            }
        });
        target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
        target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
        target.IDCardNoInput = Utils.findRequiredViewAsType(source, R.id.idcard_number_input, "field 'IDCardNoInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.company_location_text, "field 'companyLocationText' and method 'getCompanyLocation'");
        target.companyLocationText = Utils.castView(view, R.id.company_location_text, "field 'companyLocationText'", TextView.class);
        companyLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getCompanyLocation();
            }
        });
        // submit is bound both as a TextView field and as a click target, so the activity can
        // change the button's text or state as well as handle the tap.
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
        // close has no activity field; only this binding keeps the view, for listener removal in
        // unbind.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.license_location_layout, "method 'getLocation'");
        licenseLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.license_effective_time_layout, "method 'getEffectiveTime'");
        effectiveTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getEffectiveTime();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // this.target is cleared at the end of unbind, so a second call lands here and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls each activity field that the constructor set, so the activity no longer holds
        // views from the released layout.
        target.licenseImg = null;
        target.companyNameInput = null;
        target.licenseNoInput = null;
        target.licenseLocationText = null;
        target.licenseAddressInput = null;
        target.licenseValidDate = null;
        target.frontIDCardImg = null;
        target.backIDCardImg = null;
        target.nameInput = null;
        target.phoneInput = null;
        target.IDCardNoInput = null;
        target.companyLocationText = null;
        target.submit = null;

        // Listeners are detached before the references are dropped because each anonymous listener
        // captures the target activity.
        licenseView.setOnClickListener(null);
        licenseView = null;
        frontIDCardView.setOnClickListener(null);
        frontIDCardView = null;
        backIDCardView.setOnClickListener(null);
        backIDCardView = null;
        companyLocationView.setOnClickListener(null);
        companyLocationView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        licenseLocationView.setOnClickListener(null);
        licenseLocationView = null;
        effectiveTimeView.setOnClickListener(null);
        effectiveTimeView = null;

        // Cleared last, after every field and listener is released, so the guard above only trips
        // after a complete unbind.
        this.target = null;
    }
}
