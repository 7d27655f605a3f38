/*
 * Application singleton. onCreate records the instance and waits on the shared CommonViewModel's
 * bootState. The first TRUE value runs init once, which reads the main colour, calls
 * AppInitializer and starts tracking the resumed activity. It also holds a lazily created Volley
 * queue and a main-thread handler that shows toasts sent from any thread.
 */
package com.elvelin.framework.boot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import startup.AppInitializer;

public class App extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance;
    private CommonViewModel globalData;
    /**
     * Stays 0 until boot completes and init runs.
     */
    public int mainColor;
    /**
     * Set on resume and cleared on pause. Android pauses the old activity before resuming the
     * next, so this is null between the two and otherwise holds the foreground one.
     */
    public Activity currentResumedActivity;
    /**
     * Shows toasts for any thread: what 0 is a plain toast of a String or a string resource id,
     * what 1 the custom toast.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.showCustomToast(msg.obj);
            } else if (msg.obj instanceof Integer) {
                ToastUtil.showToast((Integer) msg.obj);
            } else {
                // Any other object, null included, is shown as its String.valueOf text.
                ToastUtil.showMessage(String.valueOf(msg.obj));
            }
        }
    };
    private RequestQueue requestQueue;

    public static App getInstance() {
        return instance;
    }

    private void init() {
        mainColor = ContextCompat.getColor(this, R.color.main);
        AppInitializer.initialize(getApplicationContext());
        registerForUpdatingCurrentResumedActivity();
    }

    private void registerForUpdatingCurrentResumedActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentResumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentResumedActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void addToRequestQueue(Request request) {
        // The queue is created on the first request and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    public CommonViewModel getGlobalData() {
        return globalData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        globalData = CommonViewModel.getInstance(this);
        // observeForever is not tied to a lifecycle, so the observer has to remove itself; it may
        // be called at once with the current value.
        globalData.bootState.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onBootState(aBoolean);
            }

            public void onBootState(Boolean aBoolean) {
                // False and null are skipped. The first TRUE removes the observer before init, so
                // init runs once however often bootState changes afterwards.
                if (!Boolean.TRUE.equals(aBoolean)) return;
                // remove this observer
                globalData.bootState.removeObserver(this);

                init();
            }
        });
    }
}
