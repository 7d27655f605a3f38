/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.enums.RegisterType;

public abstract class RegisterCallBack extends SignetBaseCallBack {
    /** The invitation code the server handed out names the user the certificate is made for. */
    private final String inviteCode;

    public RegisterCallBack(Context context, String inviteCode, RegisterType type) {
        super(context);
        this.inviteCode = inviteCode;
    }

    public abstract void onRegisterResult(RegisterResult result);

    @Override
    public void answer() {
        RegisterResult result = new RegisterResult(inviteCode);
        if (inviteCode == null || inviteCode.isEmpty()) {
            result.setErrCode("0x81200001");
            result.setErrMsg("邀请码无效");
        } else {
            SignetToolApi.hold(context, inviteCode, inviteCode);
        }
        onRegisterResult(result);
    }
}
