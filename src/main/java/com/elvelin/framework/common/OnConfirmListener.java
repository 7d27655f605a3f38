package com.elvelin.framework.common;

/**
 * Told when the user confirms a dialog; gets the extra the dialog was opened with.
 */
public interface OnConfirmListener<T> {
    void confirm(T extra);
}
