package cloudsign;

import com.elvelin.framework.cloud_sign.agent.CloudSignResult;

/**
 * A cloud-sign SDK result that carries a payload: the enterprise seal info, the best face image or
 * the mssp id, depending on the call.
 */
public class CloudSignAgentResult extends CloudSignResult {
    public Object result;

    public CloudSignAgentResult(String errCode, String errMsg, Object result) {
        super(errCode, errMsg);
        this.result = result;
    }
}
