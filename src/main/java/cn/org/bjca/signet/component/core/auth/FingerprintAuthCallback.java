/*
 * Receives FingerprintManager results for the decrypt path of
 * FingerprintAuth.authenticateWithFingerprintManager and reports to two handlers. Popup status
 * goes to authMessageHandler as codes 0, 1 and -1, while the outcome goes to the outer handler. On
 * a match it closes the popup, decrypts the user's stored _FINGER_ENC_RESULT with the supplied
 * cipher and posts the plaintext as 2119.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.popup.ProgressPopup;
import cn.org.bjca.signet.component.core.storage.SecureStorage;

import javax.crypto.Cipher;

final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    final Handler authMessageHandler;
    final ProgressPopup popupWindow;
    final Handler handler;
    final Context context;
    final Cipher cipher;
    final String mssp;

    public FingerprintAuthCallback(Handler authMessageHandler, ProgressPopup popupWindow, Handler handler, Context context, Cipher cipher, String mssp) {
        this.authMessageHandler = authMessageHandler;
        this.popupWindow = popupWindow;
        this.handler = handler;
        this.context = context;
        this.cipher = cipher;
        this.mssp = mssp;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Lockout is forwarded as -1, so AuthMessageHandler closes the popup and opens keyboard
        // entry on its own looper. Every other error closes the popup right here and posts 2115.
        if (errMsgId == 7) {//错误次数超限
            Message msg = new Message();
            msg.what = -1;
            authMessageHandler.sendMessage(msg);
            return;
        }
        ProgressPopup.dismissAllowed = false;
        popupWindow.dismiss();
        CommonUtils.sendMessage(2115, null, handler);
    }

    @Override
    public void onAuthenticationFailed() {
        //失败
        Message msg = new Message();
        // Each non-matching finger posts 0, which refills the popup with failure text while
        // listening continues.
        msg.what = 0;
        authMessageHandler.sendMessage(msg);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Message msg = new Message();
        // The close request is posted before decrypting, so the popup goes away even if doFinal
        // fails and an error message is sent in place of 2119.
        msg.what = 1;
        authMessageHandler.sendMessage(msg);
        byte[] bytes = null;
        try {
            bytes = cipher.doFinal(StringUtils.hexToBytes(SecureStorage.getInstance(context).get(mssp, "_FINGER_ENC_RESULT")));
        } catch (Exception e) {
            CommonUtils.sendErrorMessage(new SignetException(e.getMessage()), handler);
            return;
        }
        CommonUtils.sendMessage(2119, new String(bytes), handler);
    }
}
