/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class SignDataCallBack extends SignetBaseCallBack {
    private final String signData;
    private final String msspID;

    /** Scan-to-sign: the SDK's scanner reads the code and the user's certificate signs it. */
    public SignDataCallBack(Context context, String msspID) {
        this(context, "", msspID);
    }

    public SignDataCallBack(Context context, String signData, String signetID) {
        super(context);
        this.signData = signData;
        this.msspID = signetID;
    }

    public abstract void onSignDataResult(SignDataResult result);

    @Override
    public void answer() {
        onSignDataResult(held(msspID, new SignDataResult(sign(msspID + "\n" + signData))));
    }

    /** The signature: a SHA-256 digest of the user's id with the data, in hex. */
    static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
