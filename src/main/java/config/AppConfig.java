/*
 * Each URL is HOST, inherited from ApiConstants, followed by a fixed path; extending ApiConstants
 * lets these names use HOST unqualified.
 */
package config;

/**
 * 旧代码所用的服务地址，与 ApiConstants 同在 HOST 之下。
 */
public class AppConfig extends ApiConstants {
    public static final String DOC_SIGN_URL = HOST + "/api/doc_sign_url";
    public static final String CREDIT_SERVICE = HOST + "/api/credit_service";
    /**
     * A page, not an /api path.
     */
    public static final String orderHelpUrl = HOST + "/page/order_help.html";
    public static final String UPLOAD_HOST = HOST + "/api/upload_host";
    public static final String HOME_HOST = HOST + "/api/home_host";
    public static final String CONTACT_HOST = HOST + "/api/contact_host";
    public static final String FEEDBACK_URL = HOST + "/api/feedback_url";
    public static final String apiPath = HOST + "/api/api_path";
}
