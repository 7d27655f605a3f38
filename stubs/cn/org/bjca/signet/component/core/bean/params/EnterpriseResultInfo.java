/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseResultInfo {
    private List<EnterPriseImage> value = new ArrayList<>();

    public List<EnterPriseImage> getValue() {
        return value;
    }
}
