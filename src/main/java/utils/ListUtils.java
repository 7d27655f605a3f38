/*
 * Holds no state. Being abstract with only static members, it is used without instances. Besides
 * the groups the header lists, it builds FileProvider URIs, copies streams, puts plain text on the
 * clipboard and formats bank numbers through the bank-card list adapter's formatter. The groups
 * are independent of each other: the only calls between methods are aliases to their group's core
 * method, plus the file encoder's hop onto BackgroundExecutor. Changing a core method therefore
 * changes every alias of it.
 */
package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.bank_card.BankCardsListAdapter;
import com.elvelin.framework.etc.executor.BackgroundExecutor;
import com.elvelin.framework.util.DecimalUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

/**
 * 零散的静态工具：列表长度/取值、dp 换算、两位补零、金额字符串判断、文件转 Base64 等。
 * 同一用途的多个名字都委托给同一个实现。
 */
public abstract class ListUtils {

    /* ---------------- 列表 ---------------- */

    /**
     * null 安全的长度，null 返回 0
     */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int sizeOf(Collection<?> list) {
        return size(list);
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    /**
     * null 安全的取值，列表为 null 或下标越界时返回 null
     */
    public static Object get(List<?> list, int index) {
        // Both bounds are checked before list.get, so -1 or size() return null instead of
        // throwing. A null element stored in the list also comes back as null, so the result
        // cannot tell it apart from an out-of-range index.
        if (list == null || index < 0 || index >= list.size()) return null;
        return list.get(index);
    }

    public static Object getItem(List<?> list, int index) {
        return get(list, index);
    }

    /* ---------------- dp 转 px ---------------- */

    /**
     * 按 DisplayMetrics.density 换算，四舍五入到整像素
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 and then casting truncates toward zero, which rounds half up for positive dp.
        // For 10dp at density 2.75: 27.5 + 0.5 = 28.0, giving 28 px. For negative dp the cast
        // moves toward zero instead, so -10dp gives (int)(-27.0) = -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /* ---------------- 两位补零 ---------------- */

    /**
     * 不足两位前面补 0，例如 3 -> "03"，12 -> "12"
     */
    public static String padTwoDigits(long value) {
        // Only 0 to 9 get a leading zero: 3 becomes "03" and 10 stays "10". The lower bound keeps
        // -5 as "-5", and longer values are not trimmed, so 123 stays "123".
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    public static String twoDigits(long value) {
        return padTwoDigits(value);
    }

    public static String pad(long value) {
        return padTwoDigits(value);
    }

    public static String format(long value) {
        return padTwoDigits(value);
    }

    /* ---------------- 金额字符串 ---------------- */

    /**
     * 能按数字解析时为 true，null 和空串为 false
     */
    public static boolean isNumeric(String s) {
        // Empty input is rejected before parsing, and trim lets " 12.5 " pass. BigDecimal accepts
        // forms such as "1e3" and "-0.5" but not "1,200.50", so an amount written with grouping
        // commas reads as false.
        if (StringUtil.isEmpty(s)) return false;
        try {
            new BigDecimal(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmpty(String s) {
        // Both pass straight through to StringUtil, so how they treat blank and whitespace-only
        // text is whatever StringUtil decides.
        return StringUtil.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtil.isNotEmpty(s);
    }

    /* ---------------- 字符串转 int ---------------- */

    /**
     * 解析失败（含 null）返回 0
     */
    public static int parseInt(String s) {
        // Failures and a real "0" both return 0, so a caller cannot tell them apart from the
        // result alone.
        return DecimalUtil.parseIntSafe(s);
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    public static int convertQty(String s) {
        return parseInt(s);
    }

    public static int getStateCode(String s) {
        return parseInt(s);
    }

    /* ---------------- 文件转 Base64 ---------------- */

    /**
     * 在后台线程读取文件并编码，结果用 postValue 发出；读取失败时发出 null
     */
    public static LiveData<String> toBase64(final String path) {
        // Returned empty, before the background work has run. postValue fills it later on the main
        // thread. Observers attached before or after that post both receive the value, since
        // LiveData keeps the last one.
        final MutableLiveData<String> result = new MutableLiveData<>();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on BackgroundExecutor's thread, so reading the file never blocks the
                // caller. postValue is used because setValue may only be called on the main
                // thread.
                result.postValue(SystemUtil.fileToBase64(path));
            }
        });
        return result;
    }

    public static LiveData<String> upload(String path) {
        return toBase64(path);
    }

    public static LiveData<String> encodeBase64(String path) {
        return toBase64(path);
    }

    public static LiveData<String> encodeFile(String path) {
        return toBase64(path);
    }

    public static LiveData<String> uploadImage(String path) {
        return toBase64(path);
    }

    public static LiveData<String> wrap(String path) {
        return toBase64(path);
    }

    /* ---------------- FileProvider ---------------- */

    /**
     * authority 为 包名 + ".fileprovider"
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority has to equal the one declared for FileProvider in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException. The file must also lie under a path that
        // provider's configuration exposes.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileUri(context, file);
    }

    /* ---------------- 其他 ---------------- */

    /**
     * 复制流，不关闭两个流
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads up to 4096 bytes at a time and writes only the len bytes actually read, so a short
        // final read does not copy stale bytes left in the buffer. The loop ends on -1, the
        // end-of-stream mark.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; the text is then not copied and no error is raised.
        // The clip label is null.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 银行卡号每 4 位加空格，replaceWithStar 为 true 时只露出最后三位
     */
    public static String formatBankNo(String bankNo, boolean replaceWithStar) {
        return BankCardsListAdapter.formatBankCardNO(bankNo, replaceWithStar);
    }
}
