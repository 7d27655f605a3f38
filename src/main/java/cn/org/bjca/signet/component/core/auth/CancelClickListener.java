/*
 * Handles the prompt's negative button by posting message 2115 with no payload, the same code sent
 * for non-lockout biometric errors.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.DialogInterface;
import android.os.Handler;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Handler handler;

    public CancelClickListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.sendMessage(2115, null, handler);
    }
}
