/*
 * Clears the framework's static singletons and the data-loaded flag before the normal App
 * start-up, so each Robolectric test begins as a fresh process. It also records every activity
 * created while the app runs, in a static list that AppTest reads.
 */
package com.elvelin.vip;

import android.app.Activity;
import android.os.Bundle;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.GlobalDataMiddleware;

import java.util.ArrayList;
import java.util.List;

/**
 * App as the host creates it, with the process-wide state dropped first: each test is a new
 * process start. It keeps the activities that tests leave open, for AppTest.closeOpenActivities.
 */
public class TestApp extends App {
    /**
     * Static so it outlives the App instance; entries are added on create and removed on destroy,
     * so it holds the activities created and not yet destroyed.
     */
    static final List<Activity> open = new ArrayList<>();

    @Override
    public void onCreate() {
        // These are cleared before super.onCreate, so anything App's start-up builds starts from
        // null and false rather than from the previous test's objects.
        CommonViewModel.instance = null;
        GlobalData.instance = null;
        GlobalDataMiddleware.dataLoaded = false;
        // Only creation and destruction are tracked; the other hooks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                open.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        super.onCreate();
    }
}
