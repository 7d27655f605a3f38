/*
 * Shows two tabs above a container and swaps in a sub-fragment listing orders for state code "8"
 * (first tab) or "9" (second tab), sliding an indicator view under the selected tab. initView
 * picks the starting tab, and may take it from a shared pending-tab value in AppConfig, which it
 * clears once read. The fragment creator reads currentPosition each time it is asked for a
 * fragment or tag, so currentPosition must be set before any replace call. Tab clicks set the
 * position, move the indicator and replace the child fragment, in that order.
 */
package com.elvelin.framework.main.logistic;

import com.elvelin.framework.common.FragmentCreator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.vip.R;

public class LogisticOrderListFragment extends SuperFragment implements View.OnClickListener {

    private FragmentCreator subFragmentCreator = new FragmentCreator() {
        @Override
        public Fragment onCreateFragment() {
            // Position 0 maps to state "8"; any other position maps to "9".
            return LogisticOrderListSubFragment.newInstance(currentPosition == 0 ? "8" : "9");
        }

        @Override
        public String getFragmentTag() {
            // The position is appended so each tab gets its own tag, e.g. the class name followed
            // by "0" or "1".
            return LogisticOrderListSubFragment.class.getCanonicalName() + currentPosition;
        }
    };

    @BindView(R.id.tabLayout)
    View tabLayout;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.flag)
    View flag;

    int currentPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.logistic_order_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initView();
    }

    void initView() {
        currentPosition = 0;

        // The value is consumed only when it targets "myOrders", so values meant for other screens
        // stay set; second "completed" opens the second tab.
        Pair value = AppConfig.pendingOrderTab.getValue();
        if (value != null && "myOrders".equals(value.first)) {
            AppConfig.pendingOrderTab.setValue(null);
            if ("completed".equals(value.second))
                currentPosition = 1;
        }

        replaceFragmentIfNotExist(subFragmentCreator, R.id.container);

        // Posted so the indicator math runs after layout, when the parent and flag widths are
        // measured rather than zero.
        getView().post(new Runnable() {
            @Override
            public void run() {
                setIndicatorPosition(currentPosition);
            }
        });

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
    }

    private void setIndicatorPosition(int newPosition) {
        tabLayout.setVisibility(View.VISIBLE);
        tab1.setSelected(newPosition == 0);
        tab2.setSelected(newPosition == 1);

        // The animator from the previous call is kept in the flag's tag; cancelling it stops two
        // animations from writing the margin at once.
        if (flag.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) flag.getTag()).cancel();
        }

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flag.getLayoutParams();
        int startMarginStart = params.getMarginStart();

        // Centres the flag within its half of the parent: with parent width 600 and flag width
        // 100, position 0 gives 0 + (300 - 100) / 2 = 100 and position 1 gives 300 + 100 = 400.
        int toMarginStart = (((ViewGroup) flag.getParent()).getWidth() / 2) * newPosition
                + (((View) flag.getParent()).getWidth() / 2 - flag.getWidth()) / 2;

        ValueAnimator animator = ValueAnimator.ofInt(startMarginStart, toMarginStart);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();

                // Both the left margin and the start margin are set, so the offset holds under
                // either margin rule.
                params.setMargins(margin, 0, 0, 0);
                params.setMarginStart(margin);

                flag.setLayoutParams(params);
            }
        });
        animator.start();
        flag.setTag(animator);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing, so its list is not reloaded.
        if (v.isSelected()) {
            return;
        }

        int newPosition = -1;
        // tab1 is matched by view id and tab2 by reference.
        if (v.getId() == R.id.tab1)
            newPosition = 0;
        else if (v == tab2)
            newPosition = 1;

        // Set before replaceFragment because the creator builds the fragment and tag from
        // currentPosition.
        currentPosition = newPosition;
        setIndicatorPosition(newPosition);
        replaceFragment(subFragmentCreator, R.id.container);
    }
}
