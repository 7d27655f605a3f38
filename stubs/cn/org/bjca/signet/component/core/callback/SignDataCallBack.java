/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

public abstract class SignDataCallBack extends SignetBaseCallBack {
    public SignDataCallBack(Context context, String signData) {
        super(context);
    }

    public SignDataCallBack(Context context, String signData, String signetID) {
        super(context);
    }

    public abstract void onSignDataResult(SignDataResult result);

    @Override
    public void deliverUnavailable() {
        onSignDataResult(new SignDataResult());
    }
}
