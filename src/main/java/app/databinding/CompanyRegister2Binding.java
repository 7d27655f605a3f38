/*
 * Wraps the activity_company_register2 layout's LinearLayout root with 21 named children: three
 * image views, six text inputs, four row layouts, a submit view and several text views. `bind`
 * looks the children up one at a time, nesting each lookup inside the null check of the one
 * before. It therefore stops at the first missing view and throws a NullPointerException naming
 * that view's ID. Only when every lookup succeeds is the holder built. `inflate` creates the view
 * tree and always passes it through `bind`, so both entry points share the same checks.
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
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.viewbinding.ViewBindings;

/**
 * Each field is final and set once in the constructor; when the holder comes from `bind`, no field
 * is null.
 */
public final class CompanyRegister2Binding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   /**
    * One of three Fresco image views, together with `businessLicenseImg` and `frontIdcardImg`;
    * each is found under the ID of the same name.
    */
   @NonNull
   public final SimpleDraweeView backIdcardImg;
   @NonNull
   public final SimpleDraweeView businessLicenseImg;
   @NonNull
   public final TextView companyLocationText;
   /**
    * One of six EditText inputs. `bind` finds them in the order `companyNameInput`,
    * `idcardNumberInput`, `licenseAddressInput`, `licenseNumberInput`, `nameInput`, `phoneInput`.
    */
   @NonNull
   public final EditText companyNameInput;
   @NonNull
   public final SimpleDraweeView frontIdcardImg;
   @NonNull
   public final EditText idcardNumberInput;
   @NonNull
   public final EditText licenseAddressInput;
   /**
    * One of four LinearLayout rows; each row field has a TextView field with the same prefix
    * (`licenseEffectiveTime`, `licenseLocation`, `nation`), except `locationLayout`, whose text
    * field is `companyLocationText`.
    */
   @NonNull
   public final LinearLayout licenseEffectiveTimeLayout;
   @NonNull
   public final TextView licenseEffectiveTimeText;
   @NonNull
   public final LinearLayout licenseLocationLayout;
   @NonNull
   public final TextView licenseLocationText;
   @NonNull
   public final EditText licenseNumberInput;
   @NonNull
   public final LinearLayout locationLayout;
   @NonNull
   public final EditText nameInput;
   @NonNull
   public final TextView nation;
   @NonNull
   public final LinearLayout nationLayout;
   @NonNull
   public final EditText phoneInput;
   /**
    * Held as a TextView, so the layout's `submit` element must be a TextView or subclass, or the
    * cast in `bind` throws.
    */
   @NonNull
   public final TextView submit;
   /**
    * `textView1`, `textView2` and `textView3` are bound to IDs with exactly these names and are
    * looked up last.
    */
   @NonNull
   public final TextView textView1;
   @NonNull
   public final TextView textView2;
   @NonNull
   public final TextView textView3;

   /**
    * The constructor stores its arguments without checks; only `bind` guarantees non-null views.
    * The call in `bind` must keep this parameter order: six parameters share the EditText type and
    * several share TextView or LinearLayout, so a swap would still compile but bind the wrong
    * view.
    */
   public CompanyRegister2Binding(
      @NonNull LinearLayout root,
      @NonNull SimpleDraweeView backIdcardImg,
      @NonNull SimpleDraweeView businessLicenseImg,
      @NonNull TextView companyLocationText,
      @NonNull EditText companyNameInput,
      @NonNull SimpleDraweeView frontIdcardImg,
      @NonNull EditText idcardNumberInput,
      @NonNull EditText licenseAddressInput,
      @NonNull LinearLayout licenseEffectiveTimeLayout,
      @NonNull TextView licenseEffectiveTimeText,
      @NonNull LinearLayout licenseLocationLayout,
      @NonNull TextView licenseLocationText,
      @NonNull EditText licenseNumberInput,
      @NonNull LinearLayout locationLayout,
      @NonNull EditText nameInput,
      @NonNull TextView nation,
      @NonNull LinearLayout nationLayout,
      @NonNull EditText phoneInput,
      @NonNull TextView submit,
      @NonNull TextView textView1,
      @NonNull TextView textView2,
      @NonNull TextView textView3
   ) {
      this.root = root;
      this.backIdcardImg = backIdcardImg;
      this.businessLicenseImg = businessLicenseImg;
      this.companyLocationText = companyLocationText;
      this.companyNameInput = companyNameInput;
      this.frontIdcardImg = frontIdcardImg;
      this.idcardNumberInput = idcardNumberInput;
      this.licenseAddressInput = licenseAddressInput;
      this.licenseEffectiveTimeLayout = licenseEffectiveTimeLayout;
      this.licenseEffectiveTimeText = licenseEffectiveTimeText;
      this.licenseLocationLayout = licenseLocationLayout;
      this.licenseLocationText = licenseLocationText;
      this.licenseNumberInput = licenseNumberInput;
      this.locationLayout = locationLayout;
      this.nameInput = nameInput;
      this.nation = nation;
      this.nationLayout = nationLayout;
      this.phoneInput = phoneInput;
      this.submit = submit;
      this.textView1 = textView1;
      this.textView2 = textView2;
      this.textView3 = textView3;
   }

   @NonNull
   public static CompanyRegister2Binding bind(@NonNull View rootView) {
      // The lookups run in the alphabetical order of the IDs, not in layout order, so when several
      // views are missing the error names the alphabetically first one.
      int id = R.id.back_idcard_img;
      // `findChildViewById` searches the root's descendants and returns null when no view has the
      // ID; that null is what skips every deeper block and reaches the exception.
      SimpleDraweeView backIdcardImg = (SimpleDraweeView)ViewBindings.findChildViewById(rootView, id);
      if (backIdcardImg != null) {
         id = R.id.business_license_img;
         SimpleDraweeView businessLicenseImg = (SimpleDraweeView)ViewBindings.findChildViewById(rootView, id);
         if (businessLicenseImg != null) {
            id = R.id.company_location_text;
            TextView companyLocationText = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (companyLocationText != null) {
               id = R.id.company_name_input;
               EditText companyNameInput = (EditText)ViewBindings.findChildViewById(rootView, id);
               if (companyNameInput != null) {
                  id = R.id.front_idcard_img;
                  SimpleDraweeView frontIdcardImg = (SimpleDraweeView)ViewBindings.findChildViewById(rootView, id);
                  if (frontIdcardImg != null) {
                     id = R.id.idcard_number_input;
                     EditText idcardNumberInput = (EditText)ViewBindings.findChildViewById(rootView, id);
                     if (idcardNumberInput != null) {
                        id = R.id.license_address_input;
                        EditText licenseAddressInput = (EditText)ViewBindings.findChildViewById(rootView, id);
                        if (licenseAddressInput != null) {
                           id = R.id.license_effective_time_layout;
                           // If a view with this ID exists but is not a LinearLayout, the cast
                           // throws ClassCastException instead of the NullPointerException below;
                           // the same holds for every cast in this chain.
                           LinearLayout licenseEffectiveTimeLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                           if (licenseEffectiveTimeLayout != null) {
                              id = R.id.license_effective_time_text;
                              TextView licenseEffectiveTimeText = (TextView)ViewBindings.findChildViewById(rootView, id);
                              if (licenseEffectiveTimeText != null) {
                                 id = R.id.license_location_layout;
                                 LinearLayout licenseLocationLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                 if (licenseLocationLayout != null) {
                                    id = R.id.license_location_text;
                                    TextView licenseLocationText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (licenseLocationText != null) {
                                       id = R.id.license_number_input;
                                       EditText licenseNumberInput = (EditText)ViewBindings.findChildViewById(rootView, id);
                                       if (licenseNumberInput != null) {
                                          id = R.id.location_layout;
                                          LinearLayout locationLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                          if (locationLayout != null) {
                                             id = R.id.name_input;
                                             EditText nameInput = (EditText)ViewBindings.findChildViewById(rootView, id);
                                             if (nameInput != null) {
                                                // `nation` is looked up before `nation_layout`,
                                                // keeping the alphabetical order of the IDs.
                                                id = R.id.nation;
                                                TextView nation = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                if (nation != null) {
                                                   id = R.id.nation_layout;
                                                   LinearLayout nationLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                   if (nationLayout != null) {
                                                      id = R.id.phone_input;
                                                      EditText phoneInput = (EditText)ViewBindings.findChildViewById(rootView, id);
                                                      if (phoneInput != null) {
                                                         id = R.id.submit;
                                                         TextView submit = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                         if (submit != null) {
                                                            id = R.id.textView1;
                                                            TextView textView1 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                            if (textView1 != null) {
                                                               id = R.id.textView2;
                                                               TextView textView2 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                               if (textView2 != null) {
                                                                  id = R.id.textView3;
                                                                  TextView textView3 = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                                  if (textView3 != null) {
                                                                     // Reached only when all 21 lookups returned
                                                                     // non-null. Casting the root here means a layout
                                                                     // whose top element is not a LinearLayout fails only
                                                                     // after every child was found.
                                                                     return new CompanyRegister2Binding(
                                                                        (LinearLayout)rootView,
                                                                        backIdcardImg,
                                                                        businessLicenseImg,
                                                                        companyLocationText,
                                                                        companyNameInput,
                                                                        frontIdcardImg,
                                                                        idcardNumberInput,
                                                                        licenseAddressInput,
                                                                        licenseEffectiveTimeLayout,
                                                                        licenseEffectiveTimeText,
                                                                        licenseLocationLayout,
                                                                        licenseLocationText,
                                                                        licenseNumberInput,
                                                                        locationLayout,
                                                                        nameInput,
                                                                        nation,
                                                                        nationLayout,
                                                                        phoneInput,
                                                                        submit,
                                                                        textView1,
                                                                        textView2,
                                                                        textView3
                                                                     );
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached from any failed lookup. `getResourceName` turns the stored numeric ID into its
      // full resource name; for example, if only the `nation` view is absent, the message ends
      // with the name of the `nation` ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static CompanyRegister2Binding inflate(@NonNull LayoutInflater inflater) {
      // Same as the three-argument form with no parent and no attaching, so layout params from a
      // parent are not applied.
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static CompanyRegister2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so `bind` gets the layout root, then adds it to `parent` only
      // on request; attachToParent true with a null parent throws.
      View root = inflater.inflate(R.layout.activity_company_register2, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      // Returns the LinearLayout root stored at construction.
      return this.root;
   }
}
