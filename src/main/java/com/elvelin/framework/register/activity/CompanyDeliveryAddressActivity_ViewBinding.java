/*
 * Connects the company delivery address layout to its activity, filling the activity's view fields
 * and routing clicks to its picker and action methods. A view that is both a field and a click
 * target is found once, cast into the field, kept locally and given a listener. Views that are
 * only read are found and cast in one call. unbind reverses the work: it nulls the activity's view
 * fields, detaches the stored listeners and finally drops the target. The constructor must run on
 * the UI thread with the inflated layout as source.
 */
package com.elvelin.framework.register.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CompanyDeliveryAddressActivity_ViewBinding<T extends CompanyDeliveryAddressActivity> implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which marks the binding as used up.
     */
    protected T target;

    /**
     * This and the following private views hold only views that received a click listener, so
     * unbind can remove each listener without searching the layout again.
     */
    private View companyLocationView;

    private View frontIDCardView;

    private View backIDCardView;

    private View invoiceTypeView;

    private View licenseView;

    private View effectiveTimeView;

    private View closeView;

    private View submitView;

    @UiThread
    public CompanyDeliveryAddressActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The error text names both the field and the method because this one view fills
        // companyLocationText and also triggers getCompanyLocation.
        view = Utils.findRequiredView(source, R.id.company_location_text, "field 'companyLocationText' and method 'getCompanyLocation'");
        // castView throws if the found view isn't a TextView, so a layout change to this id's type
        // fails at bind time, not at first use.
        target.companyLocationText = Utils.castView(view, R.id.company_location_text, "field 'companyLocationText'", TextView.class);
        companyLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getCompanyLocation();
            }
        });
        // Field-only views use findRequiredViewAsType, which does the lookup and the cast in one
        // step and attaches no listener.
        target.detailAddressInput = Utils.findRequiredViewAsType(source, R.id.detail_address_input, "field 'detailAddressInput'", EditText.class);
        target.postcodeInput = Utils.findRequiredViewAsType(source, R.id.postcode_input, "field 'postcodeInput'", EditText.class);
        target.lineMobileInput = Utils.findRequiredViewAsType(source, R.id.line_mobile_input, "field 'lineMobileInput'", EditText.class);
        target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
        target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
        // The two ID card images are SimpleDraweeView widgets that also act as buttons; a tap
        // calls the activity's matching image method.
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
        target.consigneeNameInput = Utils.findRequiredViewAsType(source, R.id.consignee_name_input, "field 'consigneeNameInput'", EditText.class);
        target.consigneeIDCardInput = Utils.findRequiredViewAsType(source, R.id.consignee_idcard_input, "field 'consigneeIDCardInput'", EditText.class);
        // The invoice type text works the same way: it shows a value and opens the chooser through
        // getInvoiceType when tapped.
        view = Utils.findRequiredView(source, R.id.invoice_type_text, "field 'invoiceTypeText' and method 'getInvoiceType'");
        target.invoiceTypeText = Utils.castView(view, R.id.invoice_type_text, "field 'invoiceTypeText'", TextView.class);
        invoiceTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getInvoiceType();
            }
        });
        // The license layout and its image are bound separately; only the image receives clicks,
        // and the layout is kept as a field.
        target.businessLicenseLayout = Utils.findRequiredViewAsType(source, R.id.business_license_layout, "field 'businessLicenseLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.license_img, "field 'licenseImg' and method 'getLicenseImg'");
        target.licenseImg = Utils.castView(view, R.id.license_img, "field 'licenseImg'", SimpleDraweeView.class);
        licenseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getLicenseImg();
            }
        });
        target.customerNameLayout = Utils.findRequiredViewAsType(source, R.id.customer_name_layout, "field 'customerNameLayout'", LinearLayout.class);
        target.customerNameText = Utils.findRequiredViewAsType(source, R.id.customer_name_text, "field 'customerNameText'", TextView.class);
        // nameLine, addressPhoneLine and bankLine are bound as plain View with no cast, since only
        // View methods are used on them here.
        target.nameLine = Utils.findRequiredView(source, R.id.name_line, "field 'nameLine'");
        target.taxNoLayout = Utils.findRequiredViewAsType(source, R.id.tax_number_layout, "field 'taxNoLayout'", LinearLayout.class);
        target.taxNumberText = Utils.findRequiredViewAsType(source, R.id.tax_number_text, "field 'taxNumberText'", TextView.class);
        target.addressPhoneLayout = Utils.findRequiredViewAsType(source, R.id.address_phone_layout, "field 'addressPhoneLayout'", LinearLayout.class);
        target.addressPhoneInput = Utils.findRequiredViewAsType(source, R.id.address_phone_input, "field 'addressPhoneInput'", EditText.class);
        target.addressPhoneLine = Utils.findRequiredView(source, R.id.address_phone_line, "field 'addressPhoneLine'");
        target.bankLayout = Utils.findRequiredViewAsType(source, R.id.bank_layout, "field 'bankLayout'", LinearLayout.class);
        target.bankInput = Utils.findRequiredViewAsType(source, R.id.bank_input, "field 'bankInput'", EditText.class);
        target.bankLine = Utils.findRequiredView(source, R.id.bank_line, "field 'bankLine'");
        // The whole effective-time layout is the click target for getEffectiveTime, while
        // effectiveTimeText below holds the displayed value.
        view = Utils.findRequiredView(source, R.id.effective_time_layout, "field 'effectiveTimeLayout' and method 'getEffectiveTime'");
        target.effectiveTimeLayout = Utils.castView(view, R.id.effective_time_layout, "field 'effectiveTimeLayout'", LinearLayout.class);
        effectiveTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getEffectiveTime();
            }
        });
        target.effectiveTimeText = Utils.findRequiredViewAsType(source, R.id.effective_time_text, "field 'effectiveTimeText'", TextView.class);
        target.invoiceDescText = Utils.findRequiredViewAsType(source, R.id.invoice_desc, "field 'invoiceDescText'", TextView.class);
        // Close and submit are method-only bindings: the activity gets no field for them, but the
        // views are still kept here for unbind.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice reaches this throw, because the last statement of the method clears
        // this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the activity's fields stops later code in the activity from using views of a
        // torn-down layout; any such use after unbind meets null.
        target.companyLocationText = null;
        target.detailAddressInput = null;
        target.postcodeInput = null;
        target.lineMobileInput = null;
        target.phoneInput = null;
        target.emailInput = null;
        target.frontIDCardImg = null;
        target.backIDCardImg = null;
        target.consigneeNameInput = null;
        target.consigneeIDCardInput = null;
        target.invoiceTypeText = null;
        target.businessLicenseLayout = null;
        target.licenseImg = null;
        target.customerNameLayout = null;
        target.customerNameText = null;
        target.nameLine = null;
        target.taxNoLayout = null;
        target.taxNumberText = null;
        target.addressPhoneLayout = null;
        target.addressPhoneInput = null;
        target.addressPhoneLine = null;
        target.bankLayout = null;
        target.bankInput = null;
        target.bankLine = null;
        target.effectiveTimeLayout = null;
        target.effectiveTimeText = null;
        target.invoiceDescText = null;

        // Each stored view has its listener removed before its reference is dropped, because the
        // anonymous listeners hold the target and would keep it reachable through the view.
        companyLocationView.setOnClickListener(null);
        companyLocationView = null;
        frontIDCardView.setOnClickListener(null);
        frontIDCardView = null;
        backIDCardView.setOnClickListener(null);
        backIDCardView = null;
        invoiceTypeView.setOnClickListener(null);
        invoiceTypeView = null;
        licenseView.setOnClickListener(null);
        licenseView = null;
        effectiveTimeView.setOnClickListener(null);
        effectiveTimeView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        submitView.setOnClickListener(null);
        submitView = null;

        // Cleared last so the null check above only reports "already cleared" after a full
        // teardown.
        this.target = null;
    }
}
