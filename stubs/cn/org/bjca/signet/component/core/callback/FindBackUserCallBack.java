/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

/**
 * Finds a certificate back onto this device. The certificate service names an enterprise's
 * certificate by its organisation code and a person's by the ID card number: "MSSP-" + that.
 */
public abstract class FindBackUserCallBack extends SignetBaseCallBack {
    private final String name;
    private final String msspID;

    public FindBackUserCallBack(Context context, String enterpriseName, String idCardNumber, String enterpriseOrg) {
        super(context);
        this.name = enterpriseName;
        this.msspID = "MSSP-" + enterpriseOrg;
    }

    /** The SDK's own form asks whom to find back; that form is not here, so nothing is found. */
    public FindBackUserCallBack(Context context, FindBackType type) {
        super(context);
        this.name = null;
        this.msspID = null;
    }

    public FindBackUserCallBack(Context context, String name, String idCardNo, IdCardType idCardType) {
        super(context);
        this.name = name;
        this.msspID = "MSSP-" + idCardNo;
    }

    public abstract void onFindBackResult(FindBackUserResult result);

    @Override
    public void answer() {
        FindBackUserResult result = new FindBackUserResult(msspID);
        if (msspID == null) {
            result.setErrCode("0x81200002");
            result.setErrMsg("未填写要找回的企业信息");
        } else {
            SignetToolApi.hold(context, msspID, name);
        }
        onFindBackResult(result);
    }
}
