/*
 * Binds AddressChooseDialog's recycler view and four header labels to its fields and attaches
 * debounced click listeners: each label reloads its level's list, close dismisses the dialog, and
 * confirm submits it. unbind nulls the fields, detaches all six listeners and throws if called a
 * second time.
 */
package com.elvelin.framework.common;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class AddressChooseDialog_ViewBinding<T extends AddressChooseDialog> implements Unbinder {
  protected T target;

  private View viewProvinceName;

  private View viewCityName;

  private View viewAreaName;

  private View viewStreetName;

  private View viewClose;

  private View viewConfirm;

  @UiThread
  public AddressChooseDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing from the
    // layout or the view is not a RecyclerView.
    target.mainRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mainRecycleView'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the same
    // view is a TextView before storing it.
    view = Utils.findRequiredView(source, R.id.province_name, "field 'provinceNameText' and method 'provinceClick'");
    target.provinceNameText = Utils.castView(view, R.id.province_name, "field 'provinceNameText'", TextView.class);
    // The views that carry listeners are kept in private fields only so unbind can reach them;
    // close and confirm have no field in the dialog.
    viewProvinceName = view;
    // DebouncingOnClickListener ignores a repeat tap that follows too closely, so a double tap
    // reloads the list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.provinceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.city_name, "field 'cityNameText' and method 'cityClick'");
    target.cityNameText = Utils.castView(view, R.id.city_name, "field 'cityNameText'", TextView.class);
    viewCityName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.area_name, "field 'areaNameText' and method 'areaClick'");
    target.areaNameText = Utils.castView(view, R.id.area_name, "field 'areaNameText'", TextView.class);
    viewAreaName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.areaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.street_name, "field 'streetNameText' and method 'streetClick'");
    target.streetNameText = Utils.castView(view, R.id.street_name, "field 'streetNameText'", TextView.class);
    viewStreetName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.streetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewConfirm = view;
    // Debouncing here also makes a quick double tap on confirm reach the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainRecycleView = null;
    target.provinceNameText = null;
    target.cityNameText = null;
    target.areaNameText = null;
    target.streetNameText = null;

    // Listeners are cleared before the references are dropped, so a tap after unbind cannot reach
    // the dialog through these views.
    viewProvinceName.setOnClickListener(null);
    viewProvinceName = null;
    viewCityName.setOnClickListener(null);
    viewCityName = null;
    viewAreaName.setOnClickListener(null);
    viewAreaName = null;
    viewStreetName.setOnClickListener(null);
    viewStreetName = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    // Nulling target last makes a second unbind throw at the check above.
    this.target = null;
  }
}
