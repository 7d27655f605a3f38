/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

public class UserListResult extends SignetResultInfo {
    /** The users whose certificates this device holds: msspID -> name. */
    private HashMap<String, String> userListMap = new HashMap<>();

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }
}
