/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

public abstract class SignetBaseCallBack {
    protected final Context context;

    protected SignetBaseCallBack(Context context) {
        this.context = context;
    }

    /** Hands the callback its "unavailable" result. */
    public abstract void deliverUnavailable();
}
