/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

public class UserListResult extends SignetResultInfo {
    /** No certificate is stored on this device. */
    private HashMap<String, String> userListMap = new HashMap<>();

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }
}
