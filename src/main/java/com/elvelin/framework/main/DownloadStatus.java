/*
 * Holds one download's progress fields and turns its reason code into a Chinese message for
 * display.
 */
package com.elvelin.framework.main;

import android.app.DownloadManager;

/**
 * Snapshot of one DownloadManager entry: total size (-1 while unknown), bytes so far, status and
 * reason code.
 */
public class DownloadStatus {
    public long totalBytes;
    public long bytes;
    public int status;
    /**
     * Meaning depends on status: a DownloadManager ERROR_ code when failed, a PAUSED_ code when
     * paused, or an HTTP status.
     */
    public int reason;

    public DownloadStatus(long totalBytes, long bytes, int status, int reason) {
        this.totalBytes = totalBytes;
        this.bytes = bytes;
        this.status = status;
        this.reason = reason;
    }

    /**
     * Known ERROR_ and PAUSED_ constants map to fixed labels. Any other value below 1000 is
     * reported as an HTTP status, so 404 gives "http码404". Anything else gives "未知原因".
     */
    public String describeReason(){
        switch (reason){
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "不能恢复";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "设备未找到";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "文件已存在";
            case DownloadManager.ERROR_FILE_ERROR:
                return "文件错误";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "http数据异常";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "空间不足";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "太多重定向";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "未处理的http码";
            case DownloadManager.ERROR_UNKNOWN:
                return "未知原因";
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                return "等待WIFI";
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                return "等待网络";
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                return "等待重试";
            case DownloadManager.PAUSED_UNKNOWN:
                return "未知原因";
        }
        // The switch must run first because the PAUSED_ constants are small numbers that would
        // otherwise be shown as HTTP codes.
        if(reason < 1000){
            return "http码" + reason;
        }
        return "未知原因";
    }
}
