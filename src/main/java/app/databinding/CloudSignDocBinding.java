/*
 * Binds the cloud_sign_doc layout to typed fields: a LinearLayout root, a TitleBar, two TextView
 * tabs and a plain spacer View. Both inflate overloads inflate without attaching, optionally add
 * the root to the parent, and hand it to bind. bind looks up the four ids in turn and returns only
 * when all are found; otherwise it throws with the name of the first id that was missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;

/**
 * Binds R.layout.cloud_sign_doc: the title bar, the two tabs, the top spacer and the list
 * container.
 */
public final class CloudSignDocBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView toSignTab;

  @NonNull
  public final TextView signedTab;

  @NonNull
  public final View topSpace;

  /**
   * Fields are set only from the arguments; bind is the path that checks every view is present
   * first.
   */
  public CloudSignDocBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
      @NonNull TextView toSignTab, @NonNull TextView signedTab, @NonNull View topSpace) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.toSignTab = toSignTab;
    this.signedTab = signedTab;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudSignDocBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, inflate cannot take layout params from a container, and attaching is
    // off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudSignDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.cloud_sign_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudSignDocBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each step assigns id before its lookup, so breaking out of the block leaves the missing
    // view's id behind for the message below.
    missingId: {
      id = R.id.titleBar;
      TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.to_sign_tab;
      TextView toSignTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toSignTab == null) {
        break missingId;
      }

      id = R.id.signed_tab;
      TextView signedTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signedTab == null) {
        break missingId;
      }

      id = R.id.top_space;
      // topSpace is kept as a plain View, so any view type under this id is accepted.
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; returning here skips the throw. rootView
      // must be a LinearLayout or the cast throws.
      return new CloudSignDocBinding((LinearLayout) rootView, titleBar, toSignTab, signedTab, topSpace);
    }
    // Reached only by a break; getResourceName turns the integer id into its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
