/*
 * Receives BiometricPrompt results for the decrypt path started in
 * FingerprintAuth.authenticateWithPrompt. On success it runs the already initialised cipher over
 * the hex-encoded value stored under the user's _FINGER_ENC_RESULT entry and posts the plaintext
 * as message 2119. Errors post 2115, except lockout, which switches to keyboard entry.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Handler;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.SecureStorage;

import javax.crypto.Cipher;

final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    final Context context;
    final Handler handler;
    final Cipher cipher;
    final String mssp;

    public BiometricAuthCallback(Context context, Handler handler, Cipher cipher, String mssp) {
        this.context = context;
        this.handler = handler;
        this.cipher = cipher;
        this.mssp = mssp;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

        // 7 is the platform's lockout error code, and returning here means no 2115 message is
        // sent, only the keyboard fallback.
        if (errorCode == 7) {//错误次数超限
            PopupUtils.showKeyboard(context, handler);
            return;
        }
        CommonUtils.sendMessage(2115, null, handler);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

        byte[] bytes = null;
        try {
            // The cipher must already be in decrypt mode with the stored IV. Any exception from
            // reading, hex-decoding or doFinal becomes an error message, and then no 2119 is sent.
            bytes = cipher.doFinal(StringUtils.hexToBytes(SecureStorage.getInstance(context).get(mssp, "_FINGER_ENC_RESULT")));
        } catch (Exception e) {
            CommonUtils.sendErrorMessage(new SignetException(e.getMessage()), handler);
            return;
        }

        CommonUtils.sendMessage(2119, new String(bytes), handler);
    }

    /**
     * Left empty, so a rejected finger posts nothing and the prompt stays up for another try.
     */
    @Override
    public void onAuthenticationFailed() {
    }
}
