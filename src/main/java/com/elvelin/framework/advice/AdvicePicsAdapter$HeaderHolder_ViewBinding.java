/*
 * Wires the header row's info text, clear button and content edit field into its holder. A click
 * on clear goes through a debouncing listener to clearContent, and each content edit ends in
 * updateContent through a watcher whose only active callback is afterTextChanged. Unbind reverses
 * both steps: it nulls the holder's view fields, drops the click listener and detaches the kept
 * watcher. It then clears target, so a second unbind throws.
 */
package com.elvelin.framework.advice;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AdvicePicsAdapter$HeaderHolder_ViewBinding<T extends AdvicePicsAdapter.HeaderHolder> implements Unbinder {
  protected T target;

  private View clearView;

  private View contentView;

  private TextWatcher contentTextWatcher;

  @UiThread
  public AdvicePicsAdapter$HeaderHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'tvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearContent'");
    target.clear = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.content, "field 'tvContent' and method 'updateContent'");
    // The single content view that was found serves two roles: it is cast to EditText for the
    // holder's field, and the plain reference is kept so the watcher can be attached and later
    // detached.
    target.tvContent = Utils.castView(view, R.id.content, "field 'tvContent'", EditText.class);
    contentView = view;
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.updateContent(s);
      }
    }
    ;
    ((TextView) view).addTextChangedListener(contentTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvInfo = null;
    target.clear = null;
    target.tvContent = null;

    // The click listener is removed before the reference is dropped, because after that nothing
    // here could reach the view.
    clearView.setOnClickListener(null);
    clearView = null;
    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    contentView = null;


    this.target = null;
  }
}
