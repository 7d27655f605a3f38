/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;

public abstract class LoginCallBack extends SignetBaseCallBack {
    public LoginCallBack(Context context, String msspID, String pin) {
        super(context);
    }

    public abstract void onLoginResult(LoginResult result);

    @Override
    public void deliverUnavailable() {
        onLoginResult(new LoginResult());
    }
}
