/*
 * Stand-in for the pay plugin (the unify-pay SDK's entry point, a billing service no registry
 * serves). It takes the pay request and answers that nothing was paid: the listener, if one is
 * set, gets RESULT_UNPAID. It never charges anything.
 */
package payplugin;

import android.content.Context;

public class PayPlugin {
    public static final String RESULT_SUCCESS = "0000";
    public static final String RESULT_UNPAID = "1000";

    public interface Listener {
        void onResult(String resultCode, String resultInfo);
    }

    private static PayPlugin instance;

    private Listener listener;
    private PayRequest lastRequest;

    private PayPlugin() {
    }

    public static synchronized PayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(PayRequest request) {
        lastRequest = request;
        if (listener != null) {
            listener.onResult(RESULT_UNPAID, "未支付");
        }
    }

    /** The last request handed to the plugin, or null. */
    public PayRequest getLastRequest() {
        return lastRequest;
    }
}
