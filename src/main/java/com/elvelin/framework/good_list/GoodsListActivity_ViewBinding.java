/*
 * Connects a goods-list screen's fields to views found under the source view, and wires clicks on
 * eight views to the target's handler methods through debouncing listeners. Three of these views,
 * available, commonTv and confirm, are both stored in target fields and given handlers. The other
 * five, close, action, price, filter and cancel, get handlers only and are kept in private fields.
 * Field-only bindings cover the drawer, the type label, the search box, the price text and icon,
 * two RecyclerViews and the swipe-refresh layout. The constructor runs on the UI thread. unbind()
 * nulls every target field and detaches every listener.
 */
package com.elvelin.framework.good_list;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

public class GoodsListActivity_ViewBinding<T extends GoodsListActivity> implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View availableView;

  private View commonTvView;

  private View confirmView;

  private View closeView;

  private View actionView;

  private View priceView;

  private View filterView;

  private View cancelView;

  @UiThread
  public GoodsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, so a layout
    // change that drops any of these ids fails when this constructor runs.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    // The view with id available is looked up once, then stored as onlyShowHasStock by castView
    // with a type check, and its clicks call onlyShowHasStock().
    view = Utils.findRequiredView(source, R.id.available, "field 'onlyShowHasStock' and method 'onlyShowHasStock'");
    target.onlyShowHasStock = Utils.castView(view, R.id.available, "field 'onlyShowHasStock'", TextView.class);
    // The private copy lets unbind detach the listener after the target field is nulled.
    availableView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlyShowHasStock();
      }
    });
    // commonTv is bound the same way as available: one lookup serves both the field and the
    // common() handler.
    view = Utils.findRequiredView(source, R.id.commonTv, "field 'commonTv' and method 'common'");
    target.commonTv = Utils.castView(view, R.id.commonTv, "field 'commonTv'", TextView.class);
    commonTvView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.common();
      }
    });
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.priceTv, "field 'priceTv'", TextView.class);
    target.priceIv = Utils.findRequiredViewAsType(source, R.id.priceIv, "field 'priceIv'", ImageView.class);
    // filterRv is read from R.id.rv2, while the main list rv below uses R.id.rv, so the two lists
    // must keep these distinct ids.
    target.filterRv = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'filterRv'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // confirm is both a field and a click target, so the target can change it and also react to
    // taps.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    // From here on the views get handlers only, and the target receives no reference to them.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "method 'action'");
    actionView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action();
      }
    });
    // The price view gets the click handler, while priceTv and priceIv above are separate fields
    // showing the price state.
    view = Utils.findRequiredView(source, R.id.price, "method 'price'");
    priceView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.price();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "method 'filter'");
    filterView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all eleven target fields drops the references to the views bound in the constructor.
    target.drawerLayout = null;
    target.type = null;
    target.search = null;
    target.onlyShowHasStock = null;
    target.commonTv = null;
    target.priceTv = null;
    target.priceIv = null;
    target.filterRv = null;
    target.rv = null;
    target.confirm = null;
    target.refresh = null;

    // Every listener is detached before its reference is dropped, so no click can reach the
    // target's handlers after unbinding.
    availableView.setOnClickListener(null);
    availableView = null;
    commonTvView.setOnClickListener(null);
    commonTvView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    actionView.setOnClickListener(null);
    actionView = null;
    priceView.setOnClickListener(null);
    priceView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Clearing target last makes it the marker the guard above checks.
    this.target = null;
  }
}
