/*
 * Tracks one DownloadManager download of the update package and publishes its state as
 * DownloadStatus values, or null when there is nothing to show. The download id is kept in
 * AppPrefs with the version it belongs to, so a new instance either resumes watching it or removes
 * it if the version changed. pollRunnable queries the download once and reschedules itself every
 * second through the handler until the download succeeds, fails or disappears; onCleared stops it.
 */
package com.elvelin.framework.main;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.boot.AppPrefs;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.ToastUtil;

import base.BaseViewModel;

public class UpdateViewModel extends BaseViewModel {
    public UpdateResponse.UpdateEntity updateEntity;
    public MediatorLiveData<DownloadStatus> statusLiveData = new MediatorLiveData<>();
    public long downloadId;
    /**
     * Created without a looper argument, so it posts to the thread that builds the view model, the
     * main thread when built from the fragment's onCreate; setValue below needs that.
     */
    public Handler handler = new Handler();
    // Reads the download's progress and keeps polling until it has succeeded or failed
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager downloadManager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                statusLiveData.setValue(new DownloadStatus(totalSize, downloadedSize, status, reason));
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) startPolling();
            } else {
                // No row for the id, for example after the download was removed elsewhere: null
                // tells the dialog to offer a fresh download, and polling stops.
                statusLiveData.setValue(null);
            }
            cursor.close();
        }
    };

    public UpdateViewModel(@NonNull Application application, UpdateResponse.UpdateEntity updateEntity) {
        super(application);
        this.updateEntity = updateEntity;

        // A stored download that belongs to another version is removed
        Pair<String, Long> pair = AppPrefs.getDownloadApp(application);
        // Same version, or no version stored, keeps the stored id; its value decides below whether
        // anything is watched.
        if (pair.first == null || pair.first.equals(updateEntity.Describe)) this.downloadId = pair.second;
        else {
            final DownloadManager downloadManager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(pair.second);
            downloadId = 0L;
        }

        if (downloadId > 0) {
            // One immediate read fills statusLiveData before the first one-second poll.
            pollRunnable.run();
            startPolling();
        } else {
            this.statusLiveData.setValue(null);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.handler.removeCallbacks(pollRunnable);
    }

    public void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only one download is tracked: the previous one is removed before the new one is
        // enqueued.
        if (downloadId > 0) downloadManager.remove(downloadId);
        this.downloadId = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(this.updateEntity.URL)));
        AppPrefs.setDownloadApp(getApplication(), this.updateEntity.Describe, this.downloadId);
        pollRunnable.run();
        this.startPolling();
        ToastUtil.showMessage("安装包下载中");
    }

    public final void startPolling() {
        // Removing first keeps at most one poll queued, since both run and startDownload call
        // this.
        this.handler.removeCallbacks(pollRunnable);
        this.handler.postDelayed(pollRunnable, 1000L);
    }
}
