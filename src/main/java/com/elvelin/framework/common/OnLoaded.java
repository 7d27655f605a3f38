/*
 * Callback that receives the result of an asynchronous load through onData.
 */
package com.elvelin.framework.common;

/**
 * 异步加载完成的回调。
 */
public interface OnLoaded<T> {

    void onData(T data);
}
