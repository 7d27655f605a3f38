/*
 * Wraps the LinearLayout root of a dialog with two text actions and a list. There is no inflate
 * method, so the caller inflates the layout and passes its root to `bind`. `bind` looks up
 * `cancel`, `confirm` and `rv2` in that order and throws a NullPointerException naming the first
 * ID it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class RecyclerDialogBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   /**
    * Bound from the ID `cancel`: the constructor stores its `cancel` parameter here.
    */
   @NonNull
   public final TextView reset;
   @NonNull
   public final TextView confirm;
   @NonNull
   public final RecyclerView filterRecycler;

   public RecyclerDialogBinding(@NonNull LinearLayout root, @NonNull TextView cancel, @NonNull TextView confirm, @NonNull RecyclerView recyclerView) {
      this.root = root;
      this.reset = cancel;
      this.confirm = confirm;
      this.filterRecycler = recyclerView;
   }

   @NonNull
   public static RecyclerDialogBinding bind(@NonNull View rootView) {
      int id = R.id.cancel;
      TextView cancel = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (cancel != null) {
         id = R.id.confirm;
         TextView confirm = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (confirm != null) {
            // The field filterRecycler is bound to the ID rv2.
            id = R.id.rv2;
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
               // Reached only when all three lookups succeeded; a root that is not a LinearLayout
               // fails the cast.
               return new RecyclerDialogBinding((LinearLayout)rootView, cancel, confirm, recyclerView);
            }
         }
      }

      // `id` still holds the ID whose lookup returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
