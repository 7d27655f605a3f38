package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.fragment_sign_doc_list. All seven child views are required.
 */
public final class SignDocListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout tab1Layout;

  @NonNull
  public final LinearLayout tab2Layout;

  @NonNull
  public final TextView typeText;

  public SignDocListBinding(@NonNull LinearLayout rootView, @NonNull TextView dateText,
      @NonNull LinearLayout filterLayout, @NonNull ListView listView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull LinearLayout tab1Layout,
      @NonNull LinearLayout tab2Layout, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.filterLayout = filterLayout;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.tab1Layout = tab1Layout;
    this.tab2Layout = tab2Layout;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignDocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_doc_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignDocListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null, so only that id is reported. A view of the wrong type throws
    // ClassCastException instead.
    missingId: {
      id = R.id.date;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.filter;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The view under R.id.myself_swipe_refresh_widget must be an androidx SwipeRefreshLayout or
      // a subclass of it, or the cast throws.
      id = R.id.myself_swipe_refresh_widget;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tab1;
      LinearLayout tab1Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tab1Layout == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout tab2Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tab2Layout == null) {
        break missingId;
      }

      id = R.id.type;
      TextView typeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // The root cast runs last and throws ClassCastException if the root is not a LinearLayout.
      return new SignDocListBinding((LinearLayout) rootView, dateText, filterLayout, listView,
          refreshLayout, tab1Layout, tab2Layout, typeText);
    }
    // id holds the id whose lookup returned null, which is the last one assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
