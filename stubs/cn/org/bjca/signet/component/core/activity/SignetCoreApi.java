/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.activity;

import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;

public class SignetCoreApi {
    /** Runs the call and answers its callback on the main thread, as the SDK does. */
    public static void useCoreFunc(final SignetBaseCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.answer();
            }
        });
    }
}
