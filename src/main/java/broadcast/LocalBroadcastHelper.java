/*
 * Wraps LocalBroadcastManager so that receivers and senders in this app go through one small API.
 * getInstance builds a new wrapper on each call, but the manager it wraps is the process-wide
 * instance from LocalBroadcastManager.getInstance. Intents sent here stay inside the process.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 应用内广播，转给 LocalBroadcastManager（它是 final，不能继承）。
 */
public class LocalBroadcastHelper {

    private final LocalBroadcastManager manager;

    /**
     * Private, so instances come only from getInstance.
     */
    private LocalBroadcastHelper(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /**
     * Must get the same receiver object that was registered.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns true only when at least one registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
