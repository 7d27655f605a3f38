/*
 * Binds the dialog_date_picker layout: a LinearLayout root holding a close image, a confirm text,
 * a DatePicker and a title text. inflate builds the hierarchy and passes its root to bind. bind
 * looks up the four children in order and returns a binding only when all are present. Otherwise
 * it throws NullPointerException naming the first id that was not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class DatePickerDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under R.id.close.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final DatePicker datePicker;

  /**
   * Looked up under R.id.title.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Fields are stored unchecked, so bind is the path that guarantees none is null.
   */
  public DatePickerDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView confirmButton, @NonNull DatePicker datePicker,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.datePicker = datePicker;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout parameters,
    // and addView below then attaches it only on request. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The lookup order decides which id the message names when several are absent: close is
    // checked first and title last.
    missingId: {
      id = R.id.close;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirmButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.date_picker;
      // A child under R.id.date_picker that is not a DatePicker fails this cast with
      // ClassCastException rather than the missing-id exception.
      DatePicker datePicker = (DatePicker) ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only after all four children are found.
      return new DatePickerDialogBinding((LinearLayout) rootView, closeButton, confirmButton,
          datePicker, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
