/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;

public abstract class LoginCallBack extends SignetBaseCallBack {
    private final String msspID;

    public LoginCallBack(Context context, String msspID, String pin) {
        super(context);
        this.msspID = msspID;
    }

    public abstract void onLoginResult(LoginResult result);

    @Override
    public void answer() {
        onLoginResult(held(msspID, new LoginResult()));
    }
}
