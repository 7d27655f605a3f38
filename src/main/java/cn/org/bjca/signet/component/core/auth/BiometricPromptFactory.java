/*
 * Gives callers a fresh platform BiometricPrompt.Builder bound to the given context.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricPromptFactory {

    public static BiometricPrompt.Builder newBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
