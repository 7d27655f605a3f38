/*
 * Binds the add_bank_card_activity layout to typed fields: its LinearLayout root plus seven
 * required child views. Callers either inflate a new hierarchy, and both inflate overloads end in
 * bind, or call bind on a root inflated elsewhere. bind looks the children up one id at a time in
 * a fixed order. It either builds the binding with every view found or throws NullPointerException
 * naming the first id it could not find.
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

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class AddBankCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under R.id.bank.
   */
  @NonNull
  public final TextView bankName;

  @NonNull
  public final EditText bankCardInput;

  /**
   * Looked up under R.id.bank_loc.
   */
  @NonNull
  public final TextView bankLocation;

  @NonNull
  public final LinearLayout bankLocTab;

  @NonNull
  public final LinearLayout bankTab;

  /**
   * Looked up under R.id.confirm, while nameText below comes from R.id.name.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView nameText;

  public AddBankCardBinding(@NonNull LinearLayout rootView, @NonNull TextView bankName,
      @NonNull EditText bankCardInput, @NonNull TextView bankLocation,
      @NonNull LinearLayout bankLocTab, @NonNull LinearLayout bankTab,
      @NonNull TextView confirmButton, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.bankName = bankName;
    this.bankCardInput = bankCardInput;
    this.bankLocation = bankLocation;
    this.bankLocTab = bankLocTab;
    this.bankTab = bankTab;
    this.confirmButton = confirmButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBankCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBankCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout parameters from parent
    // while the attach is left to addView below. attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.add_bank_card_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBankCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block past the return, so the throw below runs with id
    // still holding the failed id. Lookups stop at the first miss: if both R.id.bank and R.id.name
    // are absent, only bank is reported.
    missingId: {
      id = R.id.bank;
      // A view found under this id but of another type fails the cast with ClassCastException and
      // never reaches the missing-id path.
      TextView bankName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      id = R.id.bank_card;
      EditText bankCardInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (bankCardInput == null) {
        break missingId;
      }

      id = R.id.bank_loc;
      TextView bankLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bankLocation == null) {
        break missingId;
      }

      id = R.id.bank_loc_tab;
      LinearLayout bankLocTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bankLocTab == null) {
        break missingId;
      }

      id = R.id.bank_tab;
      LinearLayout bankTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bankTab == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirmButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new AddBankCardBinding((LinearLayout) rootView, bankName, bankCardInput, bankLocation,
          bankLocTab, bankTab, confirmButton, nameText);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
