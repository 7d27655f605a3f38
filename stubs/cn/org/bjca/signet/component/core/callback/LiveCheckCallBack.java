/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;

public abstract class LiveCheckCallBack extends SignetBaseCallBack {
    /** The face this device's camera "takes": a plain one-colour picture. */
    static final String FACE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4dmIVAATwAln1dpWOAAAAAElFTkSuQmCC";

    public LiveCheckCallBack(Context context, int faceType) {
        super(context);
    }

    public abstract void onLiveCheckResult(LiveCheckResult result);

    @Override
    public void answer() {
        onLiveCheckResult(new LiveCheckResult(FACE));
    }
}
