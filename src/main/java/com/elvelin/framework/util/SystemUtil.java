/*
 * Collects device, file, image, text and network helpers used across the app. File and bitmap
 * methods read or write through standard streams and return null, or throw IOException where
 * declared, on failure. Network checks look only at the ConnectivityManager's active network.
 * compressImages moves image shrinking onto an AsyncTask and reports the new paths through
 * OnSmallerSizeFilePath, and md5 with bytesToHex produces a lowercase hex digest.
 */
package com.elvelin.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.elvelin.framework.boot.App;

import digest.Md5Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class SystemUtil {

    /**
     * 文件转MD5
     */
    public static String getFileMd5(File file) {
        // The whole file is read into one buffer sized by available() and handed to Md5Encoder;
        // any exception, such as a missing file, returns null.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            Md5Encoder encoder = new Md5Encoder();
            return encoder.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件转MD5
     */
    public static String getFileMd5ByPath(String filePositon) {
        // Follows the same steps as getFileMd5 but opens the file from a path string, and a bad
        // path also gives null.
        try (FileInputStream inputStream = new FileInputStream(filePositon)) {
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            Md5Encoder encoder = new Md5Encoder();
            return encoder.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * bytes to hex string.
     */
    public static String bytesToHex(byte[] input) {
        String stmp = "";
        StringBuffer md5StrBuff = new StringBuffer();
        for (int n = 0; n < input.length; n++) {
            // Masking with 0xFF makes the byte unsigned before conversion, so -1 becomes "ff"
            // instead of a negative value; one-digit results like "a" are padded to "0a", giving
            // exactly two lowercase hex characters per byte.
            stmp = Integer.toHexString(input[n] & 0xFF);
            if (stmp.length() == 1) {
                md5StrBuff.append("0").append(stmp);
            } else {
                md5StrBuff.append(stmp);
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * dp px
     */
    public static int dpToPx(Context context, int dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density+ 0.5f);
    }

    /**
     * 屏幕宽高（像素）：{宽, 高}
     */
    public static int[] getScreenSize() {
        android.util.DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * file translate to base64
     */
    public static String fileToBase64(String file) {
        String base64 = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            // Copies in 2048-byte chunks until read reports no more bytes; Base64.DEFAULT inserts
            // line breaks into the output, unlike the NO_WRAP used by bitmapToBase64.
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            byte[] bytes = bos.toByteArray();
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            return base64;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /** A bitmap as JPEG, Base64 without line breaks (for the image upload Methods). */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality is 90 out of 100, and the bitmap itself is neither changed nor recycled.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static String toBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }

    /** Decodes the image a content or file Uri points at. */
    public static Bitmap getBitmapFromUri(Context context, android.net.Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null and decodeStream returns null for data it cannot
            // decode; both become IOException, so callers never receive a null bitmap.
            if (in == null) throw new IOException("cannot open " + uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not an image: " + uri);
            return bitmap;
        }
    }

    public static Bitmap getBitmap(Context context, android.net.Uri uri) throws IOException {
        return getBitmapFromUri(context, uri);
    }

    /** Writes the bitmap as a JPEG named fileName into the directory dir, making the directory. */
    public static void saveBitmap(Bitmap bitmap, String fileName, String dir) throws IOException {
        File folder = new File(dir);
        // mkdirs also creates missing parents; if the folder cannot be made, the method throws
        // before writing anything.
        if (!folder.exists() && !folder.mkdirs()) throw new IOException("cannot make " + dir);
        // FileOutputStream truncates an existing file of the same name, so an earlier image there
        // is overwritten.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * get file extension
     */
    public static String getFileExtension(String pathAndName) {
        if (pathAndName == null || pathAndName.length() < 1) return null;
        // lastIndexOf gives -1 when there is no dot, so substring(0) returns the whole string:
        // "photo.jpg" gives "jpg" and "README" gives "README".
        return pathAndName.substring(pathAndName.lastIndexOf(".") + 1);
    }

    /**
     * round double by scale
     */
    public static String roundToScale(String value, int scale) {
        if (TextUtils.isEmpty(value)) value = "0";
        // Rounds half up on the exact decimal parsed from the string, e.g. ("2.345", 2) gives
        // "2.35"; an empty value counts as "0", giving "0.00" at scale 2, and text that is not a
        // number throws NumberFormatException.
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /** The old name of roundToScale. */
    public static String formatDecimal(String value, int scale) {
        return roundToScale(value, scale);
    }

    /**
     * A server time for display: "/Date(ms)/" or plain milliseconds become "yyyy-MM-dd HH:mm:ss",
     * an ISO time loses its "T"; null gives "".
     */
    public static String formatDate(String time) {
        if (time == null) return "";
        // Strips the wrapper and any offset after the digits, e.g. "/Date(1234567890123+0800)/"
        // becomes "1234567890123"; a string not in that form passes through unchanged.
        String ms = time.replaceAll("^/Date\\((\\d+)[^)]*\\)/$", "$1");
        // Ten or more digits are read as milliseconds and formatted in the device's default time
        // zone; anything else falls through to the "T" replacement.
        if (ms.matches("\\d{10,}")) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(ms)));
        }
        return time.replace('T', ' ');
    }

    /**
     * True when the text holds a symbol not allowed in names and addresses (e.g. @ # $ % & * < > ! ？).
     */
    public static boolean containsSpecialChar(String text) {
        // matches requires the whole string to fit, so the character class is wrapped in .* on
        // both sides to find a symbol anywhere in the text.
        return text != null && text.matches(".*[`~!@#$%^&*+=|{}':;\\[\\]<>/?\\\\\"！￥…×【】‘’；：“”？、].*");
    }

    /**
     * True for a password of printable ASCII letters, digits and symbols only (no spaces, no other
     * characters).
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]+");
    }

    /**
     * True for an 11-digit mainland mobile number starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // The number is trimmed first, so leading or trailing spaces are accepted.
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    /**
     * @return true if network connected
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /** Whether the "no network" alert is due: no network is available. */
    public static boolean shouldShowConnectivityAlert() {
        return !isNetworkAvailable();
    }

    /** Whether the app's service of that class name is running. */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Class names are compared exactly, so the fully qualified name must be passed.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static boolean isWifiConnected() {
        return isConnectedBy(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected() {
        return isConnectedBy(ConnectivityManager.TYPE_MOBILE);
    }

    /** Whether the active network is of that type and connected. */
    private static boolean isConnectedBy(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; with no ConnectivityManager or no active network the
        // result is false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same test as isConnectedBy, but any network type counts.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public interface OnSmallerSizeFilePath {
        void onSmallerSizeFilePath(List<String> paths);
    }

    public static void compressImages(List<String> imagesPath, final int maxSize, final OnSmallerSizeFilePath listeritem) {
        // The callback must not be null: null or empty input calls it right away with null on the
        // caller's thread, before any background work.
        if (imagesPath == null || imagesPath.size() == 0) {
            listeritem.onSmallerSizeFilePath(null);
            return;
        }
        // Decoding and writing run in doInBackground, and onPostExecute hands the list back on the
        // main thread.
        new AsyncTask<List<String>, Object, List<String>>() {

            @Override
            protected List<String> doInBackground(List<String>... params) {
                List<String> paths = params[0];
                // result keeps the input's order and size, with each entry either a usable path or
                // null, so callers can match outputs to inputs by index.
                List<String> result = new ArrayList<>(paths.size());

                for (String path : paths) {
                    if (path == null) {
                        result.add(null);
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        result.add(null);
                        continue;
                    }
                    /* 不大于最大值，就直接返回 */
                    if (file.length() <= maxSize) {
                        result.add(path);
                        continue;
                    }
                    /* 图片采样 */
                    int inSamplerSize = (int)Math.ceil(Math.sqrt(file.length() / maxSize * 1.0f));
                    // The sample size is the ceiling of the square root of file length over
                    // maxSize, divided as integers first: 5,000,000 bytes with maxSize 1,000,000
                    // gives 5, square root 2.24, so 3, which BitmapFactory may round down to a
                    // power of two.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = inSamplerSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                    /* 保存 */
                    FileOutputStream fos = null;
                    try {
                        // The output goes to the cache directory, named by the current time in
                        // milliseconds plus "small.jpg" and re-encoded as JPEG at quality 80; its
                        // length is not checked against maxSize again.
                        File file2 = new File(App.getInstance().getCacheDir(), System.currentTimeMillis() + "small.jpg");
                        fos = new FileOutputStream(file2);
                        // If decodeFile returned null, this call throws NullPointerException,
                        // which the catch turns into a null entry.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        bitmap.recycle();
                        result.add(file2.getAbsolutePath());
                    } catch (Exception e) {
                        result.add(null);
                        e.printStackTrace();
                    } finally {
                        if (fos != null)
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<String> res) {
                listeritem.onSmallerSizeFilePath(res);
            }
        }.execute(imagesPath);
    }

    /**
     * 使用md5对待加密字符串进行加密
     *
     * @param value 带加密字符串
     * @return 加密后的字符串
     * @throws UnsupportedEncodingException  不支持编码异常
     * @throws NoSuchAlgorithmException      没有对应的算法异常
     */
    public static String md5(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");//获取MD5对象
        byte[] bs = md.digest(value.toString().getBytes("utf-8"));//转化为utf-8的byte数组并加密
        // The 16-byte digest becomes 32 lowercase hex characters through bytesToHex.
        return SystemUtil.bytesToHex(bs);
    }

    /** The password digest the old screens send: md5, as {@link #md5(String)}. */
    public static String encrypt(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return md5(value);
    }
}
