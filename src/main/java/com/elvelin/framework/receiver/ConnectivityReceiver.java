/*
 * Restarts network-dependent background work on each broadcast. When the network is available it
 * starts the IP lookup service and three URL fetches. It starts the log upload service when that
 * is not already running, and it broadcasts a connectivity alert when a connection exists but is
 * not reported available.
 */
package com.elvelin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.service.GetNetIPService;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.service.TimeTickService;
import com.elvelin.framework.service.UploadLogService;
import com.elvelin.framework.util.LogUtils;
import com.elvelin.framework.util.SystemUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

    /*
    log标签
     */
    private String logTag;

    public ConnectivityReceiver() {
        logTag = getClass().getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log(logTag, "onReceive()");
        if (SystemUtil.isNetworkAvailable()) {
            context.startService(new Intent(context, GetNetIPService.class));
            // GetUrlSerice runs one fetch per start, named by its "action" extra.
            context.startService(new Intent(context, GetUrlSerice.class).putExtra("action", "com.elvelin.vip.ACTION_GET_PRODUCTBASEURL"));
            context.startService(new Intent(context, GetUrlSerice.class).putExtra("action", "com.elvelin.vip.ACTION_GET_PRODUCTURL"));
            context.startService(new Intent(context, GetUrlSerice.class).putExtra("action", "com.elvelin.vip.ACTION_GET_SHOPURL"));
        }
        // Checked by class name so that repeated broadcasts do not send extra start requests to an
        // upload service that is already running.
        if (!SystemUtil.isServiceRunning(UploadLogService.class.getName()))
            context.startService(new Intent(context, UploadLogService.class));

        SystemUtil.isServiceRunning(TimeTickService.class.getName());

        // The two checks are separate, so the alert covers only a network that is connected but
        // not reported available.
        if (!SystemUtil.isNetworkAvailable() && SystemUtil.isNetworkConnected()) {
            context.sendBroadcast(new Intent("com.elvelin.vip.ACTION_CONNECTVITY_ALERT"));
        }
    }
}
