/* Stand-in for the BJCA signet SDK's older entry point (not available here): an instance for an
 * app id, which the app only holds; its calls go through the core API's stand-in. */
package cn.org.bjca.signet.sdk;

public class SignetSDKInstance {
    private final String appId;

    private SignetSDKInstance(String appId) {
        this.appId = appId;
    }

    public static SignetSDKInstance getInstance(String appId) {
        return new SignetSDKInstance(appId);
    }
}
