/*
 * When the popup closes by any route other than the cancel button, cancels and clears the static
 * fingerprint signal and sends 2115 to the builder's handler.
 */
package cn.org.bjca.signet.component.core.popup;

import android.os.CancellationSignal;
import android.os.Message;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.auth.FingerprintAuth;

class DismissListener implements PopupWindow.OnDismissListener {
    final ProgressPopup.Builder builder;

    public DismissListener(ProgressPopup.Builder builder) {
        this.builder = builder;
    }

    public void onDismiss() {
        // CancelClickListener sets this flag to false before dismissing, and ProgressPopup.build()
        // sets it back to true for each new popup.
        if (ProgressPopup.dismissAllowed) {
            CancellationSignal signal = FingerprintAuth.cancellationSignal;
            if (signal != null) {
                FingerprintAuth.cancellationSignal.cancel();
            }

            signal = null;
            FingerprintAuth.cancellationSignal = signal;
            Message message = Message.obtain();
            message.what = 2115;
            ProgressPopup.Builder.getHandler(this.builder).sendMessage(message);
        }

    }
}
