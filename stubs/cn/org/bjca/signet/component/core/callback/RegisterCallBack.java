/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.enums.RegisterType;

public abstract class RegisterCallBack extends SignetBaseCallBack {
    public RegisterCallBack(Context context, String inviteCode, RegisterType type) {
        super(context);
    }

    public abstract void onRegisterResult(RegisterResult result);

    @Override
    public void deliverUnavailable() {
        onRegisterResult(new RegisterResult());
    }
}
