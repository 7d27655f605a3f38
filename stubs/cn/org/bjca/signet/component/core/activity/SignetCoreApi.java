/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.activity;

import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;

public class SignetCoreApi {
    /** Answers the callback on the main thread, as the SDK does, with its "unavailable" result. */
    public static void useCoreFunc(final SignetBaseCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.deliverUnavailable();
            }
        });
    }
}
