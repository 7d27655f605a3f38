/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {
    /** The seal of a certificate: a plain one-colour picture. */
    static final String SEAL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4IScHAAK2AQU0pnWqAAAAAElFTkSuQmCC";
    private final String msspID;

    public EnterpriseSealTotalCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo result);

    /** The user's one seal, named after the certificate's holder. */
    @Override
    public void answer() {
        EnterpriseSealTotalInfo info = held(msspID, new EnterpriseSealTotalInfo());
        if (SignetToolApi.holds(context, msspID)) {
            info.getEnterPriseResultInfo().getValue().add(new EnterPriseImage(SignetToolApi.holder(context, msspID), SEAL));
        }
        onEnterpriseSealTotal(info);
    }
}
