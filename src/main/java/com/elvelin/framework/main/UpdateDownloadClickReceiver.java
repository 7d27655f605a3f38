/*
 * On a download broadcast, checks whether its id is the app-update download saved in AppPrefs. If
 * DownloadManager reports that download successful, the package installer is launched on the
 * downloaded file.
 */
package com.elvelin.framework.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.util.Pair;

import com.elvelin.framework.boot.AppPrefs;

public class UpdateDownloadClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Pair<String, Long> download = AppPrefs.getDownloadApp(context);
        // A stored id of 0 or less means no update download is recorded.
        if(download.second > 0L){
            // The default of 0 never equals a positive stored id, so broadcasts without the extra
            // are ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
            if(downloadId == download.second){
                // try-with-resources closes the cursor even when the installer launch throws.
                try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(download.second))) {
                if(cursor.moveToFirst()){
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if(status == DownloadManager.STATUS_SUCCESSFUL){
                        // NEW_TASK is required because a receiver's context is not an activity.
                        // Running, paused or failed downloads fall through without any action.
                        context.startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE)
                                .setData(downloadManager.getUriForDownloadedFile(download.second))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                }
            }
        }
    }

}
