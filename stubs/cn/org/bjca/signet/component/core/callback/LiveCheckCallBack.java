/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;

public abstract class LiveCheckCallBack extends SignetBaseCallBack {
    public LiveCheckCallBack(Context context, int faceType) {
        super(context);
    }

    public abstract void onLiveCheckResult(LiveCheckResult result);

    @Override
    public void deliverUnavailable() {
        onLiveCheckResult(new LiveCheckResult());
    }
}
