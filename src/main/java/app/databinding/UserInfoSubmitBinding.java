/*
 * Binds the activity_user_info_submit2 layout to its LinearLayout root and 21 required children:
 * two SimpleDraweeView images, four EditText inputs, one LinearLayout, a TitleBar and thirteen
 * TextViews. Both inflate overloads build the hierarchy and end in bind. bind looks the children
 * up one id at a time in a fixed order. It builds the binding once all are found, or throws
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.viewbinding.ViewBindings;

public final class UserInfoSubmitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under R.id.back_idcard_img, while frontIdcardImg uses R.id.front_idcard_img.
   */
  @NonNull
  public final SimpleDraweeView backIdcardImg;

  /**
   * Looked up under R.id.code, while codeInput below uses R.id.code_et.
   */
  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final SimpleDraweeView frontIdcardImg;

  /**
   * Looked up under R.id.get_code.
   */
  @NonNull
  public final TextView getCodeButton;

  @NonNull
  public final EditText idcardNumberInput;

  /**
   * Looked up under R.id.info.
   */
  @NonNull
  public final TextView infoText;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView submitButton;

  /**
   * label1 and label2 come from R.id.text1 and R.id.text2.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  /**
   * From label3 on, the field number runs two ahead of the id. label3 is R.id.textView1, label5 is
   * R.id.textView3 and label10 is R.id.textView8.
   */
  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label10;

  /**
   * Looked up under R.id.titleBar, the last lookup in bind.
   */
  @NonNull
  public final TitleBar titleBar;

  public UserInfoSubmitBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView backIdcardImg, @NonNull LinearLayout codeLayout,
      @NonNull EditText codeInput, @NonNull SimpleDraweeView frontIdcardImg,
      @NonNull TextView getCodeButton, @NonNull EditText idcardNumberInput,
      @NonNull TextView infoText, @NonNull EditText nameInput, @NonNull EditText phoneInput,
      @NonNull TextView submitButton, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull TextView label5,
      @NonNull TextView label6, @NonNull TextView label7, @NonNull TextView label8,
      @NonNull TextView label9, @NonNull TextView label10, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.backIdcardImg = backIdcardImg;
    this.codeLayout = codeLayout;
    this.codeInput = codeInput;
    this.frontIdcardImg = frontIdcardImg;
    this.getCodeButton = getCodeButton;
    this.idcardNumberInput = idcardNumberInput;
    this.infoText = infoText;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.submitButton = submitButton;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
    this.label9 = label9;
    this.label10 = label10;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInfoSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout parameters while the attach waits
    // for addView. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_info_submit2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoSubmitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null, so with both R.id.code and R.id.titleBar absent, the message
    // names code.
    missingId: {
      id = R.id.back_idcard_img;
      // A view under this id of another type fails the cast with ClassCastException instead of
      // reaching the missing-id path.
      SimpleDraweeView backIdcardImg = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (backIdcardImg == null) {
        break missingId;
      }

      id = R.id.code;
      LinearLayout codeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.code_et;
      EditText codeInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.front_idcard_img;
      SimpleDraweeView frontIdcardImg = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, id);
      if (frontIdcardImg == null) {
        break missingId;
      }

      id = R.id.get_code;
      TextView getCodeButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      id = R.id.idcard_number_input;
      EditText idcardNumberInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (idcardNumberInput == null) {
        break missingId;
      }

      id = R.id.info;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submitButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // text1 and text2 are looked up before textView1, which is why they fill label1 and label2
      // and each textViewN lands in label N+2.
      id = R.id.text1;
      TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView label5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView label6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView label7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView label8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView label9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView label10 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. Ten consecutive TextView parameters mean
      // a reordering here would compile but bind the wrong labels.
      return new UserInfoSubmitBinding((LinearLayout) rootView, backIdcardImg, codeLayout,
          codeInput, frontIdcardImg, getCodeButton, idcardNumberInput, infoText, nameInput,
          phoneInput, submitButton, label1, label2, label3, label4, label5, label6, label7, label8,
          label9, label10, titleBar);
    }
    // The full resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
