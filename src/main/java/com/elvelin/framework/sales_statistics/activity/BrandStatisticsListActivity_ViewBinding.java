/*
 * Connects BrandStatisticsListActivity's annotated fields and click methods to the views of its
 * layout, and undoes that on unbind. The constructor looks up each id in the given root view and
 * assigns the five view fields on the activity. It also attaches debounced click listeners that
 * call chooseBeginMonth, chooseEndMonth, close and search. It keeps the four clickable views so
 * unbind can detach their listeners, then nulls the activity fields and its own target.
 */
package com.elvelin.framework.sales_statistics.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.vip.R;

/**
 * 品牌销量统计列表的视图绑定
 */

public class BrandStatisticsListActivity_ViewBinding<T extends BrandStatisticsListActivity> implements Unbinder {
    /**
     * Non-null until unbind, where a null target marks bindings already cleared.
     */
    protected T target;

    /**
     * These four are kept only so unbind can clear their click listeners.
     */
    private View beginMonthView;
    private View endMonthView;
    private View closeView;
    private View searchView;

    @UiThread
    public BrandStatisticsListActivity_ViewBinding(final T activity, View view) {
        this.target = activity;

        View view2;
        // begin_month is both a bound field and a click target, so one lookup serves both and the
        // description names each; a missing id makes the lookup fail with that description.
        view2 = Utils.findRequiredView(view, R.id.begin_month, "field 'beginMonthText' and method 'chooseBeginMonth'");
        activity.beginMonthText = Utils.castView(view2, R.id.begin_month, "field 'beginMonthText'", TextView.class);
        this.beginMonthView = view2;
        // The debouncing listener ignores a tap that follows another too quickly, so a double tap
        // opens only one picker.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.chooseBeginMonth();
            }
        });

        view2 = Utils.findRequiredView(view, R.id.end_month, "field 'endMonthText' and method 'chooseEndMonth'");
        activity.endMonthText = Utils.castView(view2, R.id.end_month, "field 'endMonthText'", TextView.class);
        this.endMonthView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.chooseEndMonth();
            }
        });

        // These three views are fields with no click method, so the typed lookup assigns them
        // directly.
        activity.mainRecycleView = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'mainRecycleView'", RecyclerView.class);
        activity.defaultLayout = Utils.findRequiredViewAsType(view, R.id.default_layout, "field 'defaultLayout'", LinearLayout.class);
        activity.defaultDesc = Utils.findRequiredViewAsType(view, R.id.default_desc, "field 'defaultDesc'", TextView.class);

        view2 = Utils.findRequiredView(view, R.id.close, "method 'close'");
        this.closeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.close();
            }
        });

        view2 = Utils.findRequiredView(view, R.id.search, "method 'search'");
        this.searchView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.search();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T activity = this.target;
        // A second unbind throws instead of running on fields that are already null.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        activity.beginMonthText = null;
        activity.endMonthText = null;
        activity.mainRecycleView = null;
        activity.defaultLayout = null;
        activity.defaultDesc = null;

        // Listeners are detached before the references are dropped, so the views stop holding
        // anonymous listeners that reference the activity.
        this.beginMonthView.setOnClickListener(null);
        this.beginMonthView = null;
        this.endMonthView.setOnClickListener(null);
        this.endMonthView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;

        this.target = null;
    }
}
