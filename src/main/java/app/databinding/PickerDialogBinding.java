/*
 * Binds the dialog_picker layout: a FrameLayout root with a ListView under R.id.lv and a TextView
 * under R.id.emptyview. inflate builds the hierarchy and passes the root to bind. bind requires
 * both children and throws NullPointerException naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvelin.vip.R;

import androidx.viewbinding.ViewBindings;

public final class PickerDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Looked up under R.id.emptyview.
   */
  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ListView listView;

  public PickerDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull ListView listView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false resolves layout parameters without attaching, and the attach
    // happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // emptyview is checked before lv, so when both are absent the message names emptyview.
    missingId: {
      id = R.id.emptyview;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after both lookups, so a differently typed root throws
      // ClassCastException here.
      return new PickerDialogBinding((FrameLayout) rootView, emptyText, listView);
    }
    // The name comes from whichever id was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
