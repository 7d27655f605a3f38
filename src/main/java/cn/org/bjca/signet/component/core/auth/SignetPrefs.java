/*
 * Wraps two SharedPreferences stores and holds the key names used with them: the private
 * SIGNET_CONFIG file through putConfig and getConfig, and the app's default preferences through
 * putDefaultPref and getDefaultPref. migrateOldData moves data from the old default-preference
 * layout into the new stores. It fills the two static suffix maps and copies the seed and the
 * decrypted app policy into SIGNET_CONFIG. Then it clears SecureStorage for each user in the old
 * user list and rewrites each old entry under its new suffix.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.org.bjca.signet.component.core.bean.params.ParamUserRef;
import cn.org.bjca.signet.component.core.storage.SecureStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SignetPrefs {
    public static final String APP_ID_KEY = "APP_ID";
    public static final String APP_POLICY_KEY = "APP_POLICY";
    public static final String SERV_URL_KEY = "SERV_URL";
    public static final String OCR_CONFIG_KEY = "OCR_CONFIG";
    public static final String SYMM_ENC_KEY_NAME = "SYMM_ENC_KEY";
    /*** 默认用户标识*/
    public static final String CURRENT_MSSP_ID_KEY = "CURRENT_MSSP_ID";
    public static final String UPDATE_FROM_OLD_VERSION_KEY = "UPDATE_DATA_FROM_OLDVERSION";
    public static final String UPDATE_FROM_OLD_VERSION_FINISH_KEY = "UPDATE_DATA_FROM_OLDVERSION_FINISH";
    /*** IMEI配置*/
    public static final String IMEI_CONFIG_KEY = "IMEI_CONFIG";
    public static final String SEED_RANDOM_KEY = "SEED_RANDOM";
    public static final String USE_SELF_SIGN_CERT_KEY = "USE_SELF_SIGN_CERT";
    public static final String CONFIG_FILE_VERSION_KEY = "CONFIG_FILE_VERSION";
    public static final String SDK_VERSION = "2.2.0";
    public static final String PIN_GEN_CERT_KEY = "PIN_GEN_CERT";
    public static final String SHOW_PRIVACY_MODE_KEY = "SHOW_PRIVACY_MODE";
    public static final String QR_CODE_SERV_URL_KEY = "QR_CODE_SERV_URL";

    private static final String PREFS_NAME = "SIGNET_CONFIG";

    /**
     * These maps take old default-preference key prefixes to the SecureStorage suffixes they move
     * to. Only migrateOldData fills them, so they are empty until it runs, and repeated runs just
     * overwrite the same entries.
     */
    public static final Map<String, String> USER_INFO_SUFFIX_MAP = new HashMap<>();
    public static final Map<String, String> KEY_SUFFIX_MAP = new HashMap<>();


    public static void migrateOldData(Context context) {
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_LOGIN_RSA", "_RSA_OFFLINE_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_LOGIN_SM2", "_SM2_OFFLINE_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_SIGN_RSA", "_RSA_OFFLINE_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_SIGN_SM2", "_SM2_OFFLINE_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_LOGIN_RSA", "_RSA_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_SIGN_RSA", "_RSA_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_LOGIN_SM2", "_SM2_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_SIGN_SM2", "_SM2_SIGN_RANDOM");

        KEY_SUFFIX_MAP.put("KEY_LOGIN_RANDOM", "_RANDOM_PIN");

        // KEY_USER_NAME_INFO here and KEY_USER_NAME in KEY_SUFFIX_MAP both target _USER_NAME. The
        // key-map loop runs second, so its decrypted value is the one kept.
        USER_INFO_SUFFIX_MAP.put("KEY_USER_NAME_INFO", "_USER_NAME");
        USER_INFO_SUFFIX_MAP.put("KEY_USER_IDNUM_INFO", "_ID_CARD_NUM");

        KEY_SUFFIX_MAP.put("KEY_FINGER_IV", "_FINGER_IV");
        KEY_SUFFIX_MAP.put("KEY_FINGER_ENC_RESULT", "_FINGER_ENC_RESULT");
        KEY_SUFFIX_MAP.put("KEY_ACCESS_TOKEN", "_TOKEN");
        KEY_SUFFIX_MAP.put("KEY_USER_NAME", "_USER_NAME");
        KEY_SUFFIX_MAP.put("KEY_SIGN_IMAGE", "_HANDWRITE_IMG");
        KEY_SUFFIX_MAP.put("KEY_USER_MOBILE", "_USER_PHONE");

        KEY_SUFFIX_MAP.put("CERT_OFFLINE_LOGIN_RSA", "_RSA_OFFLINE_AUTH_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_SIGN_RSA", "_RSA_OFFLINE_SIGN_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_LOGIN_SM2", "_SM2_OFFLINE_AUTH_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_SIGN_SM2", "_SM2_OFFLINE_SIGN_CERT");
        KEY_SUFFIX_MAP.put("RSA_LOGIN_CERT", "_RSA_AUTH_CERT");
        KEY_SUFFIX_MAP.put("RSA_SIGN_CERT", "_RSA_SIGN_CERT");
        KEY_SUFFIX_MAP.put("SM2_LOGIN_CERT", "_SM2_AUTH_CERT");
        KEY_SUFFIX_MAP.put("SM2_SIGN_CERT", "_SM2_SIGN_CERT");

        // Each step depends on the previous one succeeding. Any exception, such as a decrypt
        // failure, aborts the rest of the migration and is only printed.
        try {
            String keyRandom = SignetPrefs.getDefaultPref(context, "KEY_SEED_RANDOM");
            SignetPrefs.putConfig(context, SignetPrefs.SEED_RANDOM_KEY, keyRandom);

            String appPolicy = SignetPrefs.getDefaultPref(context, SignetPrefs.APP_POLICY_KEY);
            SignetPrefs.putConfig(context, SignetPrefs.APP_POLICY_KEY, CryptoUtils.decrypt(context, appPolicy));

            String refJson = SignetPrefs.getDefaultPref(context, "KEY_USER_LIST");
            refJson = CryptoUtils.decrypt(context, refJson);
            if(!StringUtils.isEmpty(refJson)) {
                // Text before the first '{' is dropped, and entries are split on "&&". For
                // example, "x{a}&&{b}" yields "{a}" and "{b}". Without a '{', indexOf returns -1,
                // substring throws, and the migration stops.
                refJson = refJson.substring(refJson.indexOf("{"), refJson.length());
                String[] refArray;
                if(refJson.contains("&&")) {
                    refArray = refJson.split("&&");
                } else {
                    refArray = new String[1];
                    refArray[0] = refJson;
                }

                // A set, so a user listed twice is cleared twice but migrated once.
                Set<String> mssps = new HashSet<>();

                for (int i = 0; i < refArray.length; i++) {
                    String refItem = refArray[i];
                    ParamUserRef paramUserRef = JsonUtils.fromJson(refItem, ParamUserRef.class);
                    // Every listed user is cleared before any values are written, so old
                    // SecureStorage content for these users is replaced rather than merged.
                    SecureStorage.getInstance(context).clear(paramUserRef.getMsspID());
                    mssps.add(paramUserRef.getMsspID());
                }

                for (String mssp : mssps) {
                    for (String suffixKey : USER_INFO_SUFFIX_MAP.keySet()) {
                        String suffix = USER_INFO_SUFFIX_MAP.get(suffixKey);
                        // The old key is the map key with the user id appended; for example,
                        // KEY_USER_IDNUM_INFO plus the id lands under that user with suffix
                        // _ID_CARD_NUM. User-info values are copied as stored, while the key-map
                        // values below go through CryptoUtils.decrypt first.
                        SecureStorage.getInstance(context).put(mssp, suffix, SignetPrefs.getDefaultPref(context, suffixKey
                                + mssp));
                    }
                }

                for (String mssp : mssps) {
                    for (String suffixKey : KEY_SUFFIX_MAP.keySet()) {
                        String suffix = KEY_SUFFIX_MAP.get(suffixKey);
                        SecureStorage.getInstance(context).put(mssp, suffix, CryptoUtils.decrypt(context, SignetPrefs.getDefaultPref(context, suffixKey
                                + mssp)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存配置
     *
     * @param context
     * @param key     key
     * @param value   value
     */
    public static void putConfig(Context context, String key, String value) {
        // MODE_PRIVATE keeps the file to this app. commit writes synchronously, and its boolean
        // result is ignored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取配置
     *
     * @param context
     * @param key     key
     * @return value
     */
    public static String getConfig(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public static void putDefaultPref(Context context, String key, String value) {
        // Same write as putConfig, but to the app-wide default preference file that migrateOldData
        // and buildDeviceInfo read from.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor defaultEditor = defaultPrefs.edit();
        defaultEditor.putString(key, value);
        defaultEditor.commit();
    }

    public static String getDefaultPref(Context context, String key) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // new String() is an empty string, so a missing key reads as empty here too.
        return defaultPrefs.getString(key, new String());
    }
}
