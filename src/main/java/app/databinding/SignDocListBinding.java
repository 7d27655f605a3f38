/*
 * Binds the fragment_sign_doc_list layout to its LinearLayout root and seven required children: a
 * ListView, a SwipeRefreshLayout, three LinearLayouts and two TextViews. inflate builds the
 * hierarchy and passes its root to bind. bind resolves the children in a fixed id order and
 * returns a binding only when every one is present. Otherwise it throws NullPointerException
 * naming the first absent id.
 */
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

public final class SignDocListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under R.id.date.
   */
  @NonNull
  public final TextView timeText;

  /**
   * Looked up under R.id.filter.
   */
  @NonNull
  public final LinearLayout filterLayout;

  /**
   * Looked up under R.id.lv.
   */
  @NonNull
  public final ListView listView;

  /**
   * Looked up under R.id.myself_swipe_refresh_widget.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Looked up under R.id.tab1, while timeFilter below comes from R.id.tab2.
   */
  @NonNull
  public final LinearLayout docTypeFilter;

  @NonNull
  public final LinearLayout timeFilter;

  /**
   * Looked up under R.id.type.
   */
  @NonNull
  public final TextView docTypeText;

  /**
   * Views are stored without checks, so only bind ensures every field is non-null.
   */
  public SignDocListBinding(@NonNull LinearLayout rootView, @NonNull TextView timeText,
      @NonNull LinearLayout filterLayout, @NonNull ListView listView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout docTypeFilter,
      @NonNull LinearLayout timeFilter, @NonNull TextView docTypeText) {
    this.rootView = rootView;
    this.timeText = timeText;
    this.filterLayout = filterLayout;
    this.listView = listView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.docTypeFilter = docTypeFilter;
    this.timeFilter = timeFilter;
    this.docTypeText = docTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignDocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false resolves the root's layout parameters, and addView below
    // performs the attach only on request. With attachToParent true, parent must not be null.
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
    // The order is date, filter, lv, the refresh widget, tab1, tab2, type. With both tab2 and type
    // absent, the message names tab2.
    missingId: {
      id = R.id.date;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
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

      id = R.id.myself_swipe_refresh_widget;
      // A view under this id that is not a SwipeRefreshLayout throws ClassCastException here, not
      // the missing-id exception.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tab1;
      LinearLayout docTypeFilter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (docTypeFilter == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout timeFilter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timeFilter == null) {
        break missingId;
      }

      id = R.id.type;
      TextView docTypeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (docTypeText == null) {
        break missingId;
      }

      // The root is cast after all seven lookups. docTypeFilter and timeFilter share a type, so
      // swapping them in this call would still compile.
      return new SignDocListBinding((LinearLayout) rootView, timeText, filterLayout, listView,
          swipeRefreshLayout, docTypeFilter, timeFilter, docTypeText);
    }
    // The message uses the resource name of the id that failed last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
