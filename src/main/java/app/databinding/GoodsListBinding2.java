/*
 * Binds the activity_goods_list layout, whose root is a DrawerLayout holding two sub-hierarchies.
 * bind finds the children under R.id.view1 and R.id.view2. It hands them to GoodsListBinding.bind
 * and RecyclerDialogBinding.bind respectively, and exposes the results as header and footer.
 * inflate creates the hierarchy and always finishes in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class GoodsListBinding2 implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Same object as rootView, because bind sets both from the one root.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final GoodsListBinding  header;

  /**
   * Bound from the child found under R.id.view2.
   */
  @NonNull
  public final RecyclerDialogBinding  footer;

  public GoodsListBinding2(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
      @NonNull GoodsListBinding  header, @NonNull RecyclerDialogBinding  footer) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.header = header;
    this.footer = footer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters from a container and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoodsListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_goods_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsListBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a DrawerLayout throws
      // ClassCastException before any id is checked.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }
      // An exception from the nested bind propagates as is, not through missingId, so this
      // method's own message only names view1 or view2.
      GoodsListBinding  header = GoodsListBinding.bind(view1);

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }
      RecyclerDialogBinding  footer = RecyclerDialogBinding.bind(view2);

      // The root is cast again here and passed twice, filling both rootView and drawer.
      return new GoodsListBinding2((DrawerLayout) rootView, drawer, header, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
