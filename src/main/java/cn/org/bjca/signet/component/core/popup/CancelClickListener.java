/*
 * Handles the popup's cancel button: cancels any pending fingerprint operation through
 * FingerprintAuth's static signal, clears that signal, dismisses the popup and sends message 2115
 * to the builder's handler.
 */
package cn.org.bjca.signet.component.core.popup;

import android.os.CancellationSignal;
import android.os.Message;
import android.view.View;

import cn.org.bjca.signet.component.core.auth.FingerprintAuth;

class CancelClickListener implements View.OnClickListener {
    final ProgressPopup.Builder builder;
    final ProgressPopup popup;

    public CancelClickListener(ProgressPopup.Builder builder, ProgressPopup popup) {
        this.builder = builder;
        this.popup = popup;
    }

    public void onClick(View view) {
        // Cleared before dismiss() so DismissListener skips its own cancel, and the handler gets
        // only one 2115 message.
        ProgressPopup.dismissAllowed = false;
        CancellationSignal signal = FingerprintAuth.cancellationSignal;
        if (signal != null) {
            FingerprintAuth.cancellationSignal.cancel();
        }

        signal = null;
        FingerprintAuth.cancellationSignal = signal;
        this.popup.dismiss();
        Message message = Message.obtain();
        message.what = 2115;
        ProgressPopup.Builder.getHandler(this.builder).sendMessage(message);
    }
}
