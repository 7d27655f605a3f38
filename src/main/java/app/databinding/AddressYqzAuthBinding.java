/*
 * Wraps the activity_address_yqz_auth layout's root with its `next` text view and its web view.
 * `inflate` creates the view tree and always passes it through `bind`. `bind` looks up each child
 * by ID and builds the holder only when both are found. Otherwise it throws a NullPointerException
 * naming the ID that failed. A root that is not a LinearLayout fails the cast instead.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class AddressYqzAuthBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   @NonNull
   public final TextView next;
   @NonNull
   public final WebView webView;

   public AddressYqzAuthBinding(@NonNull LinearLayout root, @NonNull TextView next, @NonNull WebView webView) {
      this.root = root;
      this.next = next;
      this.webView = webView;
   }

   @NonNull
   public static AddressYqzAuthBinding bind(@NonNull View rootView) {
      // `id` is reassigned before each lookup, so after a failed lookup it still holds the ID that
      // was not found, and the error message below reports it.
      int id = R.id.next;
      TextView next = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (next != null) {
         id = R.id.web_view;
         WebView webView = (WebView)ViewBindings.findChildViewById(rootView, id);
         if (webView != null) {
            return new AddressYqzAuthBinding((LinearLayout)rootView, next, webView);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static AddressYqzAuthBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static AddressYqzAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // With attachToRoot false the inflater returns the layout's own root rather than `parent`,
      // so `bind` always receives that root. Attaching is done separately, and passing
      // attachToParent true with a null parent throws.
      View root = inflater.inflate(R.layout.activity_address_yqz_auth, parent, false);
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
