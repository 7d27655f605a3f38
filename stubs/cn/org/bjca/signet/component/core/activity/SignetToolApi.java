/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.UserListResult;
import cn.org.bjca.signet.component.core.enums.CertType;

public class SignetToolApi {
    /** Nothing is stored on the device, so there is nothing to clear. */
    public static void clearCert(Context context, String msspID, CertType certType) {
    }

    public static UserListResult getUserList(Context context) {
        return new UserListResult();
    }
}
