/*
 * Backs the invoice edit screen. When it is created, it requests the user type and fills the form
 * state from any existing invoice. The screen can then ask for an SMS captcha and submit the
 * edited invoice. The user-type load and the submit share the submitting flag, so a submit is
 * ignored until the user-type reply has arrived. The user type also sets a default invoiceType
 * and, after a successful submit, decides whether to finish the screen or navigate with the reply
 * data.
 */
package com.elvelin.framework.ui23.invoice_manage;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.framework.webservices.req.GetUserTypeReq;
import com.elvelin.framework.webservices.res.UserTypeRes;
import com.elvelin.vip.R;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;

public class InvoiceEditViewModel extends BaseViewModel {

    /**
     * Null while the request is pending or after it failed; it is set only once the reply passes
     * every check in loadUserType.
     */
    public MediatorLiveData<Integer> userType = new MediatorLiveData<>();

    public MediatorLiveData<Boolean> hasInvoiceInfo = new MediatorLiveData<>();

    public MediatorLiveData<InvoiceType> invoiceType = new MediatorLiveData<>();

    public MediatorLiveData<AddressFormatter> address = new MediatorLiveData<>();

    public MutableLiveData<Boolean> sendingCaptcha = new MutableLiveData<>();
    public MutableLiveData<String> captchaMessage = new MutableLiveData<>();

    /**
     * Filled only after a successful submit: it holds the submitted values when hasInvoice is
     * true, and null otherwise.
     */
    public InvoiceInfo invoiceInfo;

    /**
     * Seconds left before another captcha may be sent; 0 means sending is allowed.
     */
    public MutableLiveData<Integer> countdownSeconds = new MutableLiveData<>();

    /**
     * Shared busy flag set by both loadUserType and submitInvoiceEdit, so either one blocks a new
     * submit.
     */
    public MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();

    public CountDownTimer countDownTimer;

    public InvoiceEditViewModel(Application application, InvoiceInfo invoiceInfo) {
        super(application);

        // Started before the source is wired up; loadUserType first sets userType to null, which
        // the observer below ignores.
        loadUserType();
        // The MediatorLiveData forwards userType changes only while invoiceType has an active
        // observer.
        invoiceType.addSource(userType, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Sets the default only when nothing has chosen a type yet, so a type read from
                // the existing invoice is never overwritten; a null user type, as during a reload,
                // does nothing.
                if(integer != null && invoiceType.getValue() == null && UserTypeUtil.isSecondType(integer)) {
                    invoiceType.setValue(InvoiceType.NORMAL_ELEC);
                }
            }
        });

        // Must be non-null before sendCaptcha runs, because its guard unboxes this value.
        countdownSeconds.setValue(0);

        if(invoiceInfo == null) {
            hasInvoiceInfo.setValue(false);
        } else {
            hasInvoiceInfo.setValue(true);

            // getById returns null for an unknown BillType, which leaves the type open for the
            // userType default above.
            invoiceType.setValue(InvoiceType.getById(invoiceInfo.BillType));

            // The address is built only when all four codes are present; the display texts are
            // passed as they are, even if empty.
            if(StringUtil.isNotEmpty(invoiceInfo.Regio)
                    && StringUtil.isNotEmpty(invoiceInfo.City)
                    && StringUtil.isNotEmpty(invoiceInfo.Country)
                    && StringUtil.isNotEmpty(invoiceInfo.Street)) {
                address.setValue(new AddressFormatter(
                        new LocRes.Loc(invoiceInfo.Regio, invoiceInfo.RegioText),
                        new LocRes.Loc(invoiceInfo.City, invoiceInfo.CityText),
                        new LocRes.Loc(invoiceInfo.Country, invoiceInfo.CountryText),
                        new LocRes.Loc(invoiceInfo.Street, invoiceInfo.StreetText)));
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Stops pending ticks from updating LiveData after the view model is cleared.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void sendCaptcha() {
        // Ignores taps while a countdown runs or while a request is still pending.
        if(countdownSeconds.getValue() > 0 || Boolean.TRUE.equals(sendingCaptcha.getValue())) {
            return;
        }

        sendingCaptcha.setValue(true);
        captchaMessage.setValue(null);
        RequestSender.send(new SendCaptchaReq())
                .bindTo(getRequestSink(), new Observer<InvoideEditGetCodeRes>() {
                    @Override
                    public void onChanged(InvoideEditGetCodeRes getCodeRes) {

                        // Cleared first so that a failed or empty reply still allows another
                        // attempt; no countdown starts in those cases.
                        sendingCaptcha.setValue(false);

                        if(getCodeRes == null || !getCodeRes.isSuccess() || getCodeRes.Data == null) {
                            return;
                        }
                        // A successful reply whose result is false shows the server message and
                        // starts no countdown.
                        if(!getCodeRes.Data.result) {
                            ToastUtil.showMessage(getCodeRes.Data.message);
                            return;
                        }
                        captchaMessage.setValue(getCodeRes.Data.message);
                        // 60 second resend countdown, ticking once per second
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds are truncated: for example, 42,500 ms left sets
                                // 42.
                                countdownSeconds.setValue((int) (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countdownSeconds.setValue(0);
                            }
                        }.start();
                    }
                });
    }

    public void loadUserType() {
        // Clearing it first means observers see no user type until a fresh reply passes all
        // checks.
        userType.setValue(null);

        submitting.setValue(true);
        RequestSender.send(new GetUserTypeReq(), true)
                .bindTo(userType, new Observer<UserTypeRes>() {
                    @Override
                    public void onChanged(UserTypeRes userTypeRes) {

                        submitting.setValue(false);

                        // Every failure posts a fail event; only a missing Data or an other-type
                        // user also shows a toast.
                        if(userTypeRes == null || !userTypeRes.isSuccess()) {
                            postEvent(ActionEvent.fail());
                            return;
                        }
                        if(userTypeRes.Data == null) {
                            ToastUtil.showToast(R.string.data_error);
                            postEvent(ActionEvent.fail());
                            return;
                        }
                        // Users of the other type are turned away with the server's message and
                        // get no user type.
                        if(UserTypeUtil.isOtherType(Integer.valueOf(userTypeRes.Data.type))) {
                            ToastUtil.showMessage(userTypeRes.Data.msg);
                            postEvent(ActionEvent.fail());
                            return;
                        }

                        userType.setValue(Integer.valueOf(userTypeRes.Data.type));
                    }
                });
    }

    public void submitInvoiceEdit(
            final boolean hasInvoice,
            final InvoiceType invoiceType,
            final String title,
            final String taxNumber,
            final String bankName,
            final String bankAccount,
            final AddressFormatter addressFormatter,
            final String detail,
            final String username,
            final String mobile,
            final String smsCode){

        // Drops the call while a submit or the user-type load is in progress.
        if(Boolean.TRUE.equals(submitting.getValue())) {
            return;
        }
        submitting.setValue(true);
        // A null type or address sends null for the id and for all four region codes.
        RequestSender.send(new InvoiceEditReq(hasInvoice,
                        invoiceType == null ? null : invoiceType.id,
                        title,
                        taxNumber,
                        bankName,
                        bankAccount,
                        addressFormatter == null ? null : addressFormatter.province.getCode(),
                        addressFormatter == null ? null : addressFormatter.city.getCode(),
                        addressFormatter == null ? null : addressFormatter.area.getCode(),
                        addressFormatter == null ? null : addressFormatter.street.getCode(),
                        detail,
                        username,
                        mobile,
                        smsCode))
                .bindTo(getRequestSink(), new Observer<InvoiceEditRes>() {
                    @Override
                    public void onChanged(InvoiceEditRes invoiceEditRes) {

                        submitting.setValue(false);

                        if(invoiceEditRes == null || !invoiceEditRes.isSuccess()) {
                            return;
                        }

                        // Cached only after the server accepted the edit; a submit with hasInvoice
                        // false clears it.
                        invoiceInfo = hasInvoice ? new InvoiceInfo(
                                invoiceType, title, taxNumber, bankName, bankAccount, addressFormatter, detail, username, mobile
                        ) : null;

                        // Second-type users finish the screen right away; other users navigate
                        // only when the reply carries both an order id and html, and otherwise
                        // nothing happens.
                        if(UserTypeUtil.isSecondType(userType.getValue())) {
                            postEvent(ActionEvent.finish());
                            return;
                        }

                        if(invoiceEditRes.Data == null
                                || StringUtil.isEmpty(invoiceEditRes.Data.orderId)
                                || StringUtil.isEmpty(invoiceEditRes.Data.html)) {
                            return;
                        }
                        postEvent(ActionEvent.navigate(invoiceEditRes.Data));
                    }
                });
    }
}
