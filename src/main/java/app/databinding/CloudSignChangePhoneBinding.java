/*
 * Binds the cloud_sign_change_phone layout to typed fields, with the root itself as the
 * LinearLayout field. Both inflate overloads end in bind. bind looks up seven child ids in a fixed
 * order, keeps each result at its index, and builds the binding by casting each index to its field
 * type. It throws as soon as one id is not found, so no binding ever exists with a missing view.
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
import androidx.viewbinding.ViewBindings;

import com.elvelin.vip.R;

/**
 * Binding for cloud_sign_change_phone. Once bind returns, every field is non-null.
 */
public final class CloudSignChangePhoneBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   @NonNull
   public final TextView name;
   @NonNull
   public final TextView idCard;
   @NonNull
   public final TextView oldPhone;
   @NonNull
   public final EditText newPhone;
   @NonNull
   public final EditText code;
   @NonNull
   public final TextView getCode;
   @NonNull
   public final TextView confirm;

   /**
    * The constructor only stores references, so a caller that builds a binding by hand must pass
    * views from the same inflated layout.
    */
   public CloudSignChangePhoneBinding(@NonNull LinearLayout root, @NonNull TextView name, @NonNull TextView idCard,
                                      @NonNull TextView oldPhone, @NonNull EditText newPhone, @NonNull EditText code,
                                      @NonNull TextView getCode, @NonNull TextView confirm) {
      this.root = root;
      this.name = name;
      this.idCard = idCard;
      this.oldPhone = oldPhone;
      this.newPhone = newPhone;
      this.code = code;
      this.getCode = getCode;
      this.confirm = confirm;
   }

   @NonNull
   public static CloudSignChangePhoneBinding bind(@NonNull View rootView) {
      // The array order is the contract with the casts below: index 0 is name, 1 id_card, 2
      // old_phone, 3 new_phone, 4 code, 5 get_code and 6 confirm. Reordering either side without
      // the other casts the wrong view, or throws ClassCastException.
      int[] ids = {R.id.name, R.id.id_card, R.id.old_phone, R.id.new_phone, R.id.code, R.id.get_code, R.id.confirm};
      View[] views = new View[ids.length];
      for (int i = 0; i < ids.length; i++) {
         views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
         // The loop stops at the first absent id, so the message names only that one, even if
         // later ids are also missing.
         if (views[i] == null) {
            // getResourceName turns the integer id into its readable resource name for the
            // message.
            String missingId = rootView.getResources().getResourceName(ids[i]);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
         }
      }
      // rootView is cast to LinearLayout, so bind must receive the layout's own root and not one
      // of its children.
      return new CloudSignChangePhoneBinding((LinearLayout) rootView, (TextView) views[0], (TextView) views[1],
              (TextView) views[2], (EditText) views[3], (EditText) views[4], (TextView) views[5], (TextView) views[6]);
   }

   @NonNull
   public static CloudSignChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a container.
      return inflate(inflater, (ViewGroup) null, false);
   }

   @NonNull
   public static CloudSignChangePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflation never attaches; the optional addView below does it instead. When attachToParent
      // is true, parent must be non-null or the call throws.
      View root = inflater.inflate(R.layout.cloud_sign_change_phone, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
