/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.bean.results;

public class LiveCheckResult extends SignetResultInfo {
    /** The best picture of the face, as Base64 PNG. */
    private String bestFace;

    public LiveCheckResult(String bestFace) {
        this.bestFace = bestFace;
    }

    public String getBestFace() {
        return bestFace;
    }
}
