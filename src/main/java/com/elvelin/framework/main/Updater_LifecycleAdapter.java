/*
 * Routes ON_CREATE to Updater.onCreate and ON_DESTROY to Updater.onDestroy, and ignores the onAny
 * pass and all other events.
 */
package com.elvelin.framework.main;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Updater_LifecycleAdapter implements GeneratedAdapter {

    final Updater updater;

    Updater_LifecycleAdapter(Updater updater) {
        this.updater = updater;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger, each call goes straight through. With one, a call runs only if
        // approveCall accepts it.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                updater.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                updater.onDestroy();
            }
            return;
        }
    }
}
