package com.elvelin.framework.base;

/**
 * Callback of a data-source call: onStart before the request, then onCall with the parsed reply
 * and onEnd, or onError.
 */
public interface ICallback {
    void onStart();

    void onCall(Object obj);

    void onError(Throwable e);

    void onEnd();
}
