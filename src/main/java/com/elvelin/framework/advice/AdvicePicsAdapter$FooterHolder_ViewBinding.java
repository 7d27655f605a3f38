/*
 * Connects the footer row's contact field to its holder: the constructor finds the required
 * contacttxt view and attaches a watcher whose afterTextChanged passes the edited text to
 * updateContact, while the other two callbacks do nothing. The view and the watcher are kept in
 * fields so that unbind can detach exactly that watcher.
 */
package com.elvelin.framework.advice;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AdvicePicsAdapter$FooterHolder_ViewBinding<T extends AdvicePicsAdapter.FooterHolder> implements Unbinder {
  protected T target;

  private View contactView;

  private TextWatcher contactTextWatcher;

  @UiThread
  public AdvicePicsAdapter$FooterHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contacttxt, "method 'updateContact'");
    contactView = view;
    contactTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.updateContact(s);
      }
    }
    ;
    ((TextView) view).addTextChangedListener(contactTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target also serves as the bound flag. It is nulled at the end, so a second unbind fails here
    // instead of removing the watcher twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((TextView) contactView).removeTextChangedListener(contactTextWatcher);
    contactTextWatcher = null;
    contactView = null;


    this.target = null;
  }
}
