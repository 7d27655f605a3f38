/*
 * Binds the activity_register_account2 layout to a LinearLayout root and 22 required children:
 * text inputs, two image views, clickable texts and numbered label texts. Both inflate overloads
 * create the hierarchy and finish in bind, and bind can also wrap a root inflated elsewhere. bind
 * resolves the children one id at a time in a fixed order. It constructs the binding only after
 * all 22 are found, and otherwise throws NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class RegisterAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final EditText captchaInput;

  /**
   * Looked up under R.id.check.
   */
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final EditText confirmPasswordInput;

  @NonNull
  public final EditText contactNameInput;

  @NonNull
  public final EditText emailInput;

  /**
   * Looked up under R.id.get_captcha_code.
   */
  @NonNull
  public final TextView captchaButton;

  @NonNull
  public final EditText linePhoneInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  /**
   * Looked up under R.id.protocal. protocolText below is a separate view under R.id.protocol, so
   * the two spellings are distinct ids.
   */
  @NonNull
  public final TextView protocalText;

  /**
   * Looked up under R.id.protocalLayout.
   */
  @NonNull
  public final LinearLayout protocalLayout;

  @NonNull
  public final TextView protocolText;

  @NonNull
  public final ImageView protocolAgreeImg;

  /**
   * Looked up under R.id.submit.
   */
  @NonNull
  public final TextView submitButton;

  /**
   * label1 to label4 map in order to R.id.textView1 to R.id.textView4.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  /**
   * label6 to label8 map to R.id.textView6 to R.id.textView8, and the numbering skips 5 on both
   * sides, so there is no label5 field.
   */
  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  public RegisterAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText accountInput,
      @NonNull EditText captchaInput, @NonNull ImageView checkIcon,
      @NonNull EditText confirmPasswordInput, @NonNull EditText contactNameInput,
      @NonNull EditText emailInput, @NonNull TextView captchaButton,
      @NonNull EditText linePhoneInput, @NonNull EditText passwordInput,
      @NonNull EditText phoneInput, @NonNull TextView protocalText,
      @NonNull LinearLayout protocalLayout, @NonNull TextView protocolText,
      @NonNull ImageView protocolAgreeImg, @NonNull TextView submitButton, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label6, @NonNull TextView label7, @NonNull TextView label8) {
    this.rootView = rootView;
    this.accountInput = accountInput;
    this.captchaInput = captchaInput;
    this.checkIcon = checkIcon;
    this.confirmPasswordInput = confirmPasswordInput;
    this.contactNameInput = contactNameInput;
    this.emailInput = emailInput;
    this.captchaButton = captchaButton;
    this.linePhoneInput = linePhoneInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.protocalText = protocalText;
    this.protocalLayout = protocalLayout;
    this.protocolText = protocolText;
    this.protocolAgreeImg = protocolAgreeImg;
    this.submitButton = submitButton;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false keeps parent-based layout parameters while leaving
    // the attach to addView below. That addView requires a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_register_account2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first miss. For example, a layout lacking both
    // R.id.check and R.id.submit yields a message naming only check.
    missingId: {
      id = R.id.account_input;
      EditText accountInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (accountInput == null) {
        break missingId;
      }

      id = R.id.captcha_input;
      EditText captchaInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (captchaInput == null) {
        break missingId;
      }

      id = R.id.check;
      // A view under R.id.check of another type fails this cast with ClassCastException instead of
      // the missing-id exception.
      ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.confirm_password_input;
      EditText confirmPasswordInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.contact_name_input;
      EditText contactNameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (contactNameInput == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.get_captcha_code;
      TextView captchaButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captchaButton == null) {
        break missingId;
      }

      id = R.id.line_phone_input;
      EditText linePhoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (linePhoneInput == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.protocal;
      TextView protocalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (protocalText == null) {
        break missingId;
      }

      id = R.id.protocalLayout;
      LinearLayout protocalLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (protocalLayout == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocolText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (protocolText == null) {
        break missingId;
      }

      id = R.id.protocol_agree_img;
      ImageView protocolAgreeImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (protocolAgreeImg == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submitButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The textViewN ids are taken in ascending order, and textView5 is never looked up, so
      // whether it exists in the layout does not affect bind.
      id = R.id.textView1;
      TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView label6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView label7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView label8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed. Many parameters share the EditText or
      // TextView type, so the argument order must match the constructor, because a swap would
      // still compile.
      return new RegisterAccountBinding((LinearLayout) rootView, accountInput, captchaInput,
          checkIcon, confirmPasswordInput, contactNameInput, emailInput, captchaButton,
          linePhoneInput, passwordInput, phoneInput, protocalText, protocalLayout, protocolText,
          protocolAgreeImg, submitButton, label1, label2, label3, label4, label6, label7, label8);
    }
    // getResourceName turns the failed id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
