/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {
    public EnterpriseSealTotalCallBack(Context context, String msspID) {
        super(context);
    }

    public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo result);

    @Override
    public void deliverUnavailable() {
        onEnterpriseSealTotal(new EnterpriseSealTotalInfo());
    }
}
