/*
 * Unlocks a per-user value that is stored encrypted under an Android keystore AES key, with either
 * BiometricPrompt or the older FingerprintManager. Both entry points share one setup: read
 * REQ_CODE from SdkResult.RESULT_MAP and load the key. Request 1032 prepares an encrypt cipher,
 * overwrites the user's stored IV and ciphertext and posts 2022. Any other request builds a
 * decrypt cipher from the stored IV and waits for a finger, and the matching callback class
 * decrypts the stored ciphertext. Both methods share the static cancellationSignal.
 */
package cn.org.bjca.signet.component.core.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.popup.ProgressPopup;
import cn.org.bjca.signet.component.core.result.SdkResult;
import cn.org.bjca.signet.component.core.storage.SecureStorage;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuth {

    /**
     * 用于结束指纹监听
     */
    public static CancellationSignal cancellationSignal;

    /**
     * Needs API 28 for BiometricPrompt. The negative button and the authentication callbacks both
     * run on the context's main executor.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void authenticateWithPrompt(Context context, final Handler handler, final String mssp) {
        BiometricPrompt biometricPrompt = BiometricPromptFactory.newBuilder(context)
                .setTitle("验证指纹")
                .setDescription("使用指纹来验证身份")
                .setNegativeButton("取消", context.getMainExecutor(), new CancelClickListener(handler))
                .build();

        // The signal is created lazily, shared by both entry points and never replaced here, so
        // later calls reuse the same instance.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }

        // REQ_CODE must be in RESULT_MAP before this call. String.valueOf turns a missing entry
        // into "null", and parseInt then throws NumberFormatException, which is outside the try
        // block, so no error message is posted.
        int reqCode = Integer.parseInt(String.valueOf(SdkResult.RESULT_MAP.get("REQ_CODE")));
        try {
            KeyStore keyStoreTemp = KeyStore.getInstance("AndroidKeyStore");
            keyStoreTemp.load(null);
            // The key is looked up under the alias plus the user id first, falling back to the
            // bare alias. If neither exists, the key is null, cipher.init throws, and the outer
            // catch reports it as an error message.
            SecretKey secretKeyTemp = (SecretKey) keyStoreTemp.getKey("mytestkey" + mssp, null);

            if (secretKeyTemp == null) {
                secretKeyTemp = (SecretKey) keyStoreTemp.getKey("mytestkey", null);
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Request 1032 only initialises an encrypt cipher, which generates its own IV. It then
            // resets both stored entries for this user and posts 2022, and the cipher is not
            // passed on from here.
            if (reqCode == 1032) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeyTemp);
                try {
                    SecureStorage.getInstance(context).put(mssp, "_FINGER_IV", "");
                    SecureStorage.getInstance(context).put(mssp, "_FINGER_ENC_RESULT", "");
                } catch (SignetException e) {
                    CommonUtils.sendErrorMessage(e, handler);
                    return;
                }
                CommonUtils.sendMessage(2022, null, handler);
            } else {
                // Decryption needs the IV saved with the ciphertext. The IV is read from
                // SecureStorage and hex-decoded, and for AES-CBC it must be 16 bytes, otherwise
                // init throws and the outer catch reports it.
                cipher.init(Cipher.DECRYPT_MODE, secretKeyTemp, new IvParameterSpec(StringUtils.hexToBytes(SecureStorage.getInstance(context).get(mssp, "_FINGER_IV"))));
                //预热生物识别
                BiometricWarmup.prepare();

                // The cipher is wrapped in a CryptoObject so the prompt binds the authentication
                // to it. BiometricAuthCallback later calls doFinal on this same instance.
                BiometricPrompt.CryptoObject crypto = CryptoObjectFactory.create(cipher);

                FingerprintManager fingerprintManager;
                fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // A null FingerprintManager skips the enrolment check and goes straight to the
                // prompt. With no enrolled fingerprints, the flow switches to keyboard entry and
                // the prompt is never shown.
                if (fingerprintManager != null) {// 如果未录入指纹
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        PopupUtils.showKeyboard(context, handler);
                        return;
                    }
                }

                biometricPrompt.authenticate(
                        crypto, cancellationSignal, context.getMainExecutor(),
                        new BiometricAuthCallback(context, handler, cipher, mssp)
                );
            }
        } catch (Exception e) {
            CommonUtils.sendErrorMessage(new SignetException(e.getMessage()), handler);
        }
    }

    /**
     * Uses the same key lookup and request-code handling as authenticateWithPrompt, but with
     * FingerprintManager and a ProgressPopup. No API level check is made here.
     */
    @SuppressLint("NewApi")
    public static void authenticateWithFingerprintManager(Context context, final Handler handler, final String mssp) {

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }

        int reqCode = Integer.parseInt(String.valueOf(SdkResult.RESULT_MAP.get("REQ_CODE")));
        try {
            KeyStore keyStoreTemp = KeyStore.getInstance("AndroidKeyStore");
            keyStoreTemp.load(null);
            SecretKey secretKeyTemp = (SecretKey) keyStoreTemp.getKey("mytestkey" + mssp, null);

            if (secretKeyTemp == null) {
                secretKeyTemp = (SecretKey) keyStoreTemp.getKey("mytestkey", null);
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (reqCode == 1032) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeyTemp);
                try {
                    SecureStorage.getInstance(context).put(mssp, "_FINGER_IV", "");
                    SecureStorage.getInstance(context).put(mssp, "_FINGER_ENC_RESULT", "");
                } catch (SignetException e) {
                    CommonUtils.sendErrorMessage(e, handler);
                    return;
                }
                CommonUtils.sendMessage(2022, null, handler);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, secretKeyTemp, new IvParameterSpec(StringUtils.hexToBytes(SecureStorage.getInstance(context).get(mssp, "_FINGER_IV"))));
                // Decrypt path: the cipher is bound to a FingerprintManager.CryptoObject, and
                // FingerprintAuthCallback decrypts the stored ciphertext with it after a match.
                FingerprintManager.CryptoObject crypto = new FingerprintManager.CryptoObject(cipher);
                if (reqCode != 1032) {
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        PopupUtils.showKeyboard(context, handler);
                        return;
                    }

                    // The popup is built and filled with fingerprint text before listening starts.
                    // AuthMessageHandler is created on the calling thread's looper, so this must
                    // run on a thread that has one.
                    ProgressPopup.Builder builder = new ProgressPopup.Builder(context, handler);
                    ProgressPopup popupWindow = builder.build();
                    PopupUtils.fillFingerprintInfo(context, builder);
                    AuthMessageHandler authMessageHandler = new AuthMessageHandler(popupWindow, context, handler, builder);

                    // Flags are 0, and the callbacks are delivered through authMessageHandler. The
                    // same handler also receives the callback's 0, 1 and -1 status messages.
                    fingerprintManager.authenticate(crypto, cancellationSignal, 0,
                            new FingerprintAuthCallback(authMessageHandler, popupWindow, handler, context, cipher, mssp), authMessageHandler);
                } else {
                    try {
                        SecureStorage.getInstance(context).put(mssp, "_FINGER_IV", "");
                        SecureStorage.getInstance(context).put(mssp, "_FINGER_ENC_RESULT", "");
                    } catch (SignetException e) {
                        CommonUtils.sendErrorMessage(e, handler);
                    }
                    CommonUtils.sendMessage(2022, null, handler);
                }
            }
        } catch (Exception e) {
            CommonUtils.sendErrorMessage(new SignetException(e.getMessage()), handler);
        }
    }

}
