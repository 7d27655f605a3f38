package com.elvelin.vip;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.boot.App;
import com.elvelin.framework.service.FlickNotificationService;

/**
 * App-wide actions on the running screens.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /** Leaves the app: every task of the app is finished and removed. */
    public void exit() {
        Activity current = App.getInstance().currentResumedActivity;
        if (current != null) current.finishAffinity();
        ActivityManager manager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }

    /** Ends the flick (delivery) alert: its notification service stops. */
    public void stopFlick() {
        App.getInstance().stopService(new Intent(App.getInstance(), FlickNotificationService.class));
    }
}
