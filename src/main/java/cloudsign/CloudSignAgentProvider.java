package cloudsign;

import android.content.Context;

import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.cloud_sign.agent.SignetCloudSignAgent;

/**
 * Hands out the cloud-sign agent, which works through the signet SDK.
 */
public abstract class CloudSignAgentProvider {
    public static ICloudSignAgent getAgent(Context context) {
        return new SignetCloudSignAgent(context);
    }

    public static ICloudSignAgent get(Context context) {
        return getAgent(context);
    }
}
