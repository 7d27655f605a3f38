/*
 * Routes lifecycle events to Informer. Calls flagged onAny return at once, and only ON_CREATE
 * invokes Informer.onCreate. When a MethodCallsLogger is given, the call happens only if the
 * logger approves "onCreate" for this event type.
 */
package com.elvelin.framework.main;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Informer_LifecycleAdapter implements GeneratedAdapter {

    final Informer informer;

    Informer_LifecycleAdapter(Informer receiver) {
        this.informer = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.informer.onCreate();
            }
            return;
        }
    }
}
