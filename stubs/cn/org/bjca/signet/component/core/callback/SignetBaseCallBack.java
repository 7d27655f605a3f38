/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.SignetResultInfo;

public abstract class SignetBaseCallBack {
    protected final Context context;

    protected SignetBaseCallBack(Context context) {
        this.context = context;
    }

    /** Does the call on this device and hands the callback its result. */
    public abstract void answer();

    /** The result for a call that needs the user's certificate: success when this device holds it. */
    protected <R extends SignetResultInfo> R held(String msspID, R result) {
        if (!SignetToolApi.holds(context, msspID)) {
            result.setErrCode(SignetResultInfo.ERR_NO_CERT);
            result.setErrMsg(SignetResultInfo.MSG_NO_CERT);
        }
        return result;
    }
}
