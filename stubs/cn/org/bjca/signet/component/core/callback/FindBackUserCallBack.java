/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

public abstract class FindBackUserCallBack extends SignetBaseCallBack {
    public FindBackUserCallBack(Context context, String enterpriseName, String legalName, String phone) {
        super(context);
    }

    public FindBackUserCallBack(Context context, FindBackType type) {
        super(context);
    }

    public FindBackUserCallBack(Context context, String name, String idCardNo, IdCardType idCardType) {
        super(context);
    }

    public abstract void onFindBackResult(FindBackUserResult result);

    @Override
    public void deliverUnavailable() {
        onFindBackResult(new FindBackUserResult());
    }
}
