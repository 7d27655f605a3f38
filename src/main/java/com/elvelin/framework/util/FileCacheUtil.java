/*
 * Measures and clears the app's storage: the internal files and cache directories, their external
 * counterparts when external storage is mounted, and the app_webview directory beside the files
 * directory. getFileSize and deleteFile walk directory trees recursively. getCacheSize sums the
 * same roots that clearAll empties and formats the total for display.
 */
package com.elvelin.framework.util;

import android.os.Environment;
import android.text.TextUtils;

import com.elvelin.framework.boot.App;

import java.io.File;
import java.math.BigDecimal;

public class FileCacheUtil {
    public static FileCacheUtil getInstance() {
        // Returns the stored instance if one is set; while instance is null each call builds a new
        // object, which carries no fields of its own.
        return instance == null ? new FileCacheUtil() : instance;
    }

    public static FileCacheUtil instance = null;

    /***
     * 计算文件夹及文件夹里面文件的总大小
     */
    public long getFileSize(File file) {
        long result = 0;
        if (file == null || !file.exists()) {
            return result;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and that subtree then
            // counts as 0 bytes.
            File[] files = file.listFiles();
            if (files == null) {
                return result;
            }
            for(File ch : files) {
                result += getFileSize(ch);
            }
            return result;
        }
        if (file.isFile()) {
            result = file.length();
        }
        return result;
    }

    /***
     * 计算缓存文件的总大小
     */
    public String getCacheSize() {
        String strSize = null;
        try {
            long cacheTotals = 0;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheTotals += getFileSize(App.getInstance().getExternalFilesDir(""));
                cacheTotals += getFileSize(App.getInstance().getExternalCacheDir());
            }
            cacheTotals += getFileSize(App.getInstance().getFilesDir());
            cacheTotals += getFileSize(App.getInstance().getCacheDir());
            // getWebViewDir creates the directory if it is missing, so measuring can leave an
            // empty folder behind.
            cacheTotals += getFileSize(getWebViewDir());

            // Units step by 1024, e.g. 1,572,864 bytes divided by 1024² is 1.5, rounded half-up to
            // two places, and doubleValue drops the trailing zero to give "1.5M". Totals under
            // 1024 bytes match no branch and leave strSize null.
            if (cacheTotals >= 1024 * 1024 * 1024) {
                double dCacheTotals = cacheTotals / (1024.0 * 1024 * 1024);
                strSize = new BigDecimal(dCacheTotals).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "G";
            } else if (cacheTotals >= 1024 * 1024) {
                double dCacheTotals = cacheTotals / (1024.0 * 1024);
                strSize = new BigDecimal(dCacheTotals).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
            } else if (cacheTotals >= 1024) {
                double dCacheTotals = cacheTotals / 1024.0;
                strSize = new BigDecimal(dCacheTotals).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null strSize, from a total under 1024 bytes or from an exception, is shown as "0.00K".
        return TextUtils.isEmpty(strSize) ? "0.00K" : strSize;
    }

    /***
     * 删除这个文件夹及文件夹的文件
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Only regular files are deleted; directories, including the roots passed in, stay in
        // place with their files removed.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for(File ch : files) {
                deleteFile(ch);
            }
            return;
        }
        if (file.isFile()) {
            file.delete();
        }
    }

    /***
     * 清空缓存文件夹
     */
    public boolean clearAll(){
        try{
            // Uses the same roots as getCacheSize, so the size it reports covers the files this
            // call removes.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteFile(App.getInstance().getExternalFilesDir(""));
                deleteFile(App.getInstance().getExternalCacheDir());
            }
            deleteFile(App.getInstance().getFilesDir());
            deleteFile(App.getInstance().getCacheDir());
            deleteFile(getWebViewDir());
        }catch (Exception e){
            e.printStackTrace();
            // An exception stops the remaining deletions and returns false; files already deleted
            // stay deleted.
            return false;
        }
        return true;
    }

    public final File getWebViewDir() {
        // app_webview sits in the app's data directory, the parent of getFilesDir().
        File file = new File(App.getInstance().getFilesDir().getParent() + File.separator + "app_webview");
        file.mkdirs();
        return file;
    }
}
