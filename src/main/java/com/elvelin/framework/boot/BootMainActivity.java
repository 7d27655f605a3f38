/*
 * Single-container host activity. onCreate builds a FrameLayout with id container, draws edge to
 * edge and puts BootFragment in it. onBootComplete swaps in MainTabsFragment, animating only the
 * outgoing fragment. start relaunches the activity in a fresh task, and toTab brings an existing
 * instance forward so onNewIntent passes the tab choice on.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.util.ActivityUtils;
import com.elvelin.vip.R;

public class BootMainActivity extends SuperActivity {
    public static final String JUST_LOGINED = "justLogined";

    public static void start(boolean justLogined) {
        // The application context is not an activity, so NEW_TASK is required; CLEAR_TASK then
        // drops any activities already in that task.
        Intent intent=new Intent(App.getInstance(), BootMainActivity.class)
                .putExtra(JUST_LOGINED, justLogined)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void toTab(Context context, String tabName) {
        // CLEAR_TOP with SINGLE_TOP finishes activities above a running instance and hands it this
        // intent through onNewIntent instead of creating a new one.
        Intent intent=new Intent(context, BootMainActivity.class)
                .putExtra("tabName", tabName)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public boolean justLogined() {
        // getIntent keeps returning the launching intent after onNewIntent, since setIntent is
        // never called.
        return getIntent().getBooleanExtra(JUST_LOGINED, false);
    }

    public void onBootComplete() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.appear_out)
                .replace(R.id.container, new MainTabsFragment(), MainTabsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new FrameLayout(this);
        view.setId(R.id.container);
        setContentView(view);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // A restored screen keeps its fragments, unless the process was killed and the login is gone.
        if (savedInstanceState == null || !ActivityUtils.isLoaded()) {
            // commitNow runs the transaction before onCreate returns, so BootFragment is in place
            // at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new BootFragment(), BootFragment.class.getSimpleName()).commitNow();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainTabsFragment.class.getSimpleName());
        // Before boot completes there is no MainTabsFragment, and the tab name is ignored.
        if (fragment instanceof MainTabsFragment) {
            ((MainTabsFragment)fragment).selectTabFromIntent(intent);
        }
    }
}
