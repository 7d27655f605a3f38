/*
 * Connects RegisterAccountActivity to its account form: the constructor finds each required view
 * under source, assigns the typed ones to the activity's fields, and sets debounced click
 * listeners that call close, getCaptchaCode, agreeProtocol, checkProtocol or submit. Those five
 * clicked views are remembered privately so unbind can detach them. unbind nulls every assigned
 * activity field, clears the listeners and then the target, after which a second call throws
 * IllegalStateException.
 */
package com.elvelin.framework.register.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class RegisterAccountActivity_ViewBinding<T extends RegisterAccountActivity> implements Unbinder {
  /**
   * Stays non-null until unbind, which relies on null here to reject a repeated call.
   */
  protected T target;

  private View viewClose;

  private View viewGetCaptchaCode;

  private View viewProtocolAgreeImg;

  private View viewProtocol;

  private View viewSubmit;

  @UiThread
  public RegisterAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The close view is both an activity field, cast to ImageView, and a click target, so one
    // lookup serves both and the untyped View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    // Eight plain inputs follow with no listeners; an absent id or a wrong widget type throws
    // IllegalStateException during construction.
    target.accountInput = Utils.findRequiredViewAsType(source, R.id.account_input, "field 'accountInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
    target.confirmPwdInput = Utils.findRequiredViewAsType(source, R.id.confirm_password_input, "field 'confirmPwdInput'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
    target.linePhoneInput = Utils.findRequiredViewAsType(source, R.id.line_phone_input, "field 'linePhoneInput'", EditText.class);
    target.contactNameInput = Utils.findRequiredViewAsType(source, R.id.contact_name_input, "field 'contactNameInput'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
    target.captchaInput = Utils.findRequiredViewAsType(source, R.id.captcha_input, "field 'captchaInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_captcha_code, "field 'getCaptchaCode' and method 'getCaptchaCode'");
    // Kept as a TextView field on the activity while clicks on the same view call getCaptchaCode.
    target.getCaptchaCode = Utils.castView(view, R.id.get_captcha_code, "field 'getCaptchaCode'", TextView.class);
    viewGetCaptchaCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCaptchaCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_agree_img, "field 'protocolAgreeImg' and method 'agreeProtocol'");
    target.protocolAgreeImg = Utils.castView(view, R.id.protocol_agree_img, "field 'protocolAgreeImg'", ImageView.class);
    viewProtocolAgreeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreeProtocol();
      }
    });
    // The protocol view binds a method only, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.protocol, "method 'checkProtocol'");
    viewProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    viewSubmit = view;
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
    // Rejects a second unbind, which would otherwise call setOnClickListener on View fields
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close = null;
    target.accountInput = null;
    target.passwordInput = null;
    target.confirmPwdInput = null;
    target.emailInput = null;
    target.linePhoneInput = null;
    target.contactNameInput = null;
    target.phoneInput = null;
    target.captchaInput = null;
    target.getCaptchaCode = null;
    target.protocolAgreeImg = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // it reachable after unbind.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewGetCaptchaCode.setOnClickListener(null);
    viewGetCaptchaCode = null;
    viewProtocolAgreeImg.setOnClickListener(null);
    viewProtocolAgreeImg = null;

    viewProtocol.setOnClickListener(null);
    viewProtocol = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
