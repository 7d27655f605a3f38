/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.signet.component.core.bean.results.UserListResult;
import cn.org.bjca.signet.component.core.enums.CertType;

import java.util.Map;

public class SignetToolApi {
    /** The certificates this device holds: msspID -> the holder's name. */
    static SharedPreferences certs(Context context) {
        return context.getApplicationContext().getSharedPreferences("signet_certs", Context.MODE_PRIVATE);
    }

    public static void hold(Context context, String msspID, String holder) {
        certs(context).edit().putString(msspID, holder).apply();
    }

    public static boolean holds(Context context, String msspID) {
        return msspID != null && certs(context).contains(msspID);
    }

    public static String holder(Context context, String msspID) {
        return certs(context).getString(msspID, "");
    }

    public static void clearCert(Context context, String msspID, CertType certType) {
        certs(context).edit().remove(msspID).apply();
    }

    public static UserListResult getUserList(Context context) {
        UserListResult result = new UserListResult();
        for (Map.Entry<String, ?> cert : certs(context).getAll().entrySet()) {
            result.getUserListMap().put(cert.getKey(), String.valueOf(cert.getValue()));
        }
        return result;
    }
}
