/*
 * Callback that passes the clicked item of type T to its receiver.
 */
package com.elvelin.framework.common;

public interface OnItemClick<T> {
    void onItemClick(T data);
}
