package com.elvelin.framework.common;

/**
 * Told when the user chooses the cancel action of a dialog (see ui22.widget.ConfirmDialog).
 */
public interface OnCancelListener {
    void cancel();
}
