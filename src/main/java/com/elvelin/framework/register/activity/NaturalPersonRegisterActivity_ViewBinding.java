/*
 * Connects NaturalPersonRegisterActivity to its layout: the constructor finds each required view
 * under source, stores the typed ones in the activity's fields, and attaches debounced click
 * listeners that call the matching activity methods. The five clicked views are also kept
 * privately so unbind can detach their listeners. unbind clears the activity's view fields,
 * removes those listeners and drops the target; build once on the UI thread and unbind at most
 * once, since a second call throws.
 */
package com.elvelin.framework.register.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class NaturalPersonRegisterActivity_ViewBinding<T extends NaturalPersonRegisterActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which relies on null here to reject a repeated
   * call.
   */
  protected T target;

  /**
   * Held only so unbind can remove its listener; the same holds for the four View fields below.
   */
  private View viewFrontIdCardImg;

  private View viewBackIdCardImg;

  private View viewClose;

  private View viewLocationLayout;

  private View viewSubmit;

  @UiThread
  public NaturalPersonRegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException whose message includes this description if
    // the id is absent, so a layout missing the front ID card image fails at bind time rather than
    // later with a null field.
    view = Utils.findRequiredView(source, R.id.front_idcard_img, "field 'frontIDCardImg' and method 'getFrontIDCardImg'");
    target.frontIDCardImg = Utils.castView(view, R.id.front_idcard_img, "field 'frontIDCardImg'", SimpleDraweeView.class);
    viewFrontIdCardImg = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run the posted re-enable, so a fast double tap calls getFrontIDCardImg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getFrontIDCardImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_idcard_img, "field 'backIDCardImg' and method 'getBackIDCardImg'");
    target.backIDCardImg = Utils.castView(view, R.id.back_idcard_img, "field 'backIDCardImg'", SimpleDraweeView.class);
    viewBackIdCardImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getBackIDCardImg();
      }
    });
    // These inputs get no click handler, so findRequiredViewAsType finds and type-checks each one
    // in a single step and no View is kept for them.
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", EditText.class);
    target.IDCardInput = Utils.findRequiredViewAsType(source, R.id.idcard_input, "field 'IDCardInput'", EditText.class);
    target.IDCardAreaText = Utils.findRequiredViewAsType(source, R.id.idcard_area_text, "field 'IDCardAreaText'", TextView.class);
    target.IDCardAddressInput = Utils.findRequiredViewAsType(source, R.id.idcard_address_input, "field 'IDCardAddressInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'getLocation'");
    viewLocationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frontIDCardImg = null;
    target.backIDCardImg = null;
    target.nameInput = null;
    target.phoneInput = null;
    target.IDCardInput = null;
    target.IDCardAreaText = null;
    target.IDCardAddressInput = null;

    // Each anonymous listener captures the activity, so views that outlive the binding would
    // otherwise keep it reachable.
    viewFrontIdCardImg.setOnClickListener(null);
    viewFrontIdCardImg = null;
    viewBackIdCardImg.setOnClickListener(null);
    viewBackIdCardImg = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLocationLayout.setOnClickListener(null);
    viewLocationLayout = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
