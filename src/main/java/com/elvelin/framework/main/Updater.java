/*
 * Fetches version information when its lifecycle owner is created, and shows an update dialog when
 * the reply carries a download URL. Accepting the update opens a progress dialog and starts a
 * DownloadTask. The task streams the archive into the cache directory and reports the total size,
 * the size text and the running byte count through LiveData that the dialog observes. When the
 * task finishes, it calls installApk through a weak reference. installApk closes the dialogs,
 * checks that the archive matches the installed app's package and signatures, and launches the
 * system installer. Destroying the owner dismisses the dialogs and cancels any running task.
 */
package com.elvelin.framework.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import config.ApiConstants;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

public class Updater implements LifecycleObserver {
    FragmentActivity activity;

    /**
     * Holds the update entity. Its observer uses the activity as owner, so the dialog appears only
     * while the activity is started.
     */
    MutableLiveData<UpdateResponse.UpdateEntity> updateData = new MutableLiveData<>();

    public Updater(FragmentActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        AsyncHttpUtils.request("", "GetVersion", ApiConstants.VERSION_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable error) {
                // Any exception while handling the reply is printed and dropped, so no dialog
                // appears.
                try {
                    handleResponse(responseString);
                } catch (Exception e) { e.printStackTrace(); }
            }

            private void handleResponse(String responseString) {
                UpdateResponse response = JsonUtils.fromJson(responseString, UpdateResponse.class);
                // A reply that does not parse is ignored. A failed reply shows the server message.
                // A reply with no data or an empty URL means there is no update.
                if (response == null) return;
                if (!response.isSuccess()) { ToastUtils.showText(response.Message); return; }
                if (response.Data == null || TextUtils.isEmpty(response.Data.URL)) return;
                updateData.setValue(response.Data);
            }
        });
        updateData.observe(activity, new Observer<UpdateResponse.UpdateEntity>() {
            @Override
            public void onChanged(@Nullable UpdateResponse.UpdateEntity update) {
                handleUpdate(update);
            }

            public void handleUpdate(@Nullable UpdateResponse.UpdateEntity update) {
                showUpdateDialog(update);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        dismissDialogs();
    }

    private void showUpdateDialog(UpdateResponse.UpdateEntity update) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back press cannot skip the dialog. When IsUpdate is not 0 there is no negative button,
        // so updating is the only way out.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.app_update_title);
        if (!TextUtils.isEmpty(update.Describe)) dialog.setMessage(update.Describe);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.app_update_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // IsDown decides whether the progress dialog offers a cancel button.
                showDownloadDialog(update.IsDown, update.URL);
                dialog.dismiss();
            }
        });
        // Only optional updates can be dismissed
        if (update.IsUpdate == 0) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
            });
        }
        dialog.show();
    }

    /**
     * Keeps the current download dialog and task so that dismissDialogs can close and cancel both.
     */
    AppCompatDialog progressDialog;
    DownloadTask task;
    private void showDownloadDialog(int isDown, String url) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        View cancelView = view.findViewById(R.id.dialog_update_cancel);
        // Only isDown == 0 shows the cancel button. Any other value makes the download impossible
        // to abort.
        cancelView.setVisibility(isDown == 0 ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismissDialogs(); }
        });
        final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.dialog_update_progressbar);
        final TextView percentView = (TextView) view.findViewById(R.id.dialog_update_percent);
        final TextView sizeView = (TextView) view.findViewById(R.id.dialog_update_size);
        progressDialog = new AppCompatDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(view);
        progressDialog.show();

        // A new task is created for each download, holding a weak reference back to this Updater
        // for the install step.
        task = new DownloadTask(activity, Updater.this);
        task.totalSize.observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                applyMax(integer);
            }

            public void applyMax(@Nullable Integer integer) {
                progressBar.setMax(integer);
            }
        });
        task.progress.observe(activity, new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable Integer integer) {
                applyProgress(integer);
            }

            public void applyProgress(@Nullable Integer integer) {
                progressBar.setProgress(integer);
            }
        });
        LD.observe3(task.totalSize, task.sizeText, task.progress, activity, new LD.OnChanged3<Integer, String, Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer, @Nullable String s, @Nullable Integer integer2) {
                combine(integer, s, integer2);
            }

            public void combine(@Nullable Integer integer, @Nullable String s, @Nullable Integer integer2) {
                // Waits until both the total size and a downloaded count are known.
                if (integer2 == null || integer == null) return;
                // For example, 524288 bytes downloaded of 2097152 gives 0.25 * 100 = 25%.
                int percent = (int) ((double) integer2 / (double) integer * 100);
                percentView.setText(percent + "%");
                // The downloaded count is formatted here, while the total's text comes from the
                // task. For example, this shows "512K/1.5M".
                sizeView.setText(formatSize(integer2) + "/" + s);
            }
        });
        task.execute(url);
    }

    private void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // cancel(true) interrupts the background thread. AsyncTask then skips onPostExecute, so a
        // cancelled download never reaches installApk.
        if (task != null) { task.cancel(true); task = null; }
    }

    /**
     * Static, so it holds no implicit reference to Updater. The weak reference lets a destroyed
     * Updater and its activity be collected while a download runs.
     */
    static class DownloadTask extends AsyncTask<String, Integer, String> {
        File apkFile;
        public MutableLiveData<Integer> totalSize = new MutableLiveData<>();
        public MutableLiveData<String> sizeText = new MutableLiveData<>();
        public MutableLiveData<Integer> progress = new MutableLiveData<>();
        public WeakReference<Updater> updaterRef;

        public DownloadTask(final Context context, Updater updater) {
            // Each download writes to the same file in the cache directory, named after the
            // package, replacing any earlier archive.
            this.apkFile = new File(context.getCacheDir(), context.getPackageName() + ".apk");
            updaterRef = new WeakReference<>(updater);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Running byte total. It is changed only in onProgressUpdate, which AsyncTask calls on the
         * main thread.
         */
        int downloaded;
        @Override
        protected String doInBackground(String... strings) {
            String str = null;
            InputStream is = null;
            BufferedOutputStream bos = null;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(strings[0]).openConnection();
                con.setConnectTimeout(10 * 1000);
                con.connect();

                // Only a 200 response writes the file. Any other code returns null, and installApk
                // reports an error.
                if (con.getResponseCode() == 200) {
                    // getContentLength returns -1 when the length is unknown, and formatSize(-1)
                    // yields null.
                    totalSize.postValue(con.getContentLength());
                    sizeText.postValue(formatSize(con.getContentLength()));

                    is = con.getInputStream();
                    bos = new BufferedOutputStream(new FileOutputStream(apkFile));

                    byte[] buffer = new byte[1024];
                    int len;
                    while(true) {
                        len = is.read(buffer);
                        if (len == -1) break;
                        // Each chunk's length is published and added up on the main thread. For
                        // example, chunks of 1024, 1024 and 512 bytes give 2560.
                        publishProgress(len);
                        bos.write(buffer, 0, len);
                    }
                    // The path is set only after the stream ends, so an exception part way leaves
                    // the result null.
                    str = apkFile.getAbsolutePath();
                }
            } catch (Exception e) { e.printStackTrace(); }
            finally {
                // Closing the buffered stream flushes its last bytes to the file.
                if (bos != null) try {
                    bos.close();
                } catch (IOException e) { e.printStackTrace(); }
                if (is != null) try {
                    is.close();
                } catch (IOException e) { e.printStackTrace(); }
            }
            return str;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            downloaded += values[0];
            progress.postValue(downloaded);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Updater updater = updaterRef.get();
            // If the Updater has been collected, the result is dropped.
            if (updater != null) updater.installApk(s);
        }
    }

    // Sizes under 1 MB in K, above in M; null otherwise
    private static String formatSize(int size) {
        final double m = 1024 * 1024;
        // 524288 gives "512K" through integer division, and 1572864 gives 1.5, shown as "1.5M".
        // Exactly 1048576 matches neither branch and returns null, as do 0 and negative sizes.
        return size > 0 && size < m ? size / 1024 + "K" : (size > m ? new DecimalFormat(".##").format(size / m) + "M" : null);
    }

    public void installApk(String path) {
        // The dialogs close first, whatever the outcome.
        dismissDialogs();
        if (TextUtils.isEmpty(path)) { ToastUtils.show(R.string.app_update_download_error); return; }
        File file = new File(path);
        // A missing file ends the method without a message.
        if (file.exists()) {
            if (!isSignedAsInstalledApp(path)) { ToastUtils.show(R.string.app_update_download_error); return; }
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            // From Android N on, the archive is shared through a FileProvider content URI with
            // authority package + ".fileprovider". The read-permission flag lets the installer
            // open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } else {
                // The installer runs as another app and must be able to read the archive.
                file.setReadable(true, false);
                uri = Uri.parse("file://" + path);
            }
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive parses, carries signatures, declares this app's package
     * name, and has a signature array equal element by element, in order, to the installed
     * package's. A lookup failure returns false.
     */
    private boolean isSignedAsInstalledApp(String path) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !activity.getPackageName().equals(archive.packageName)) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
