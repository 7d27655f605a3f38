/* Stand-in for the BJCA signet cloud-signing SDK (a sign-in service; not available here): this device
 * holds the certificates registered or found back on it (SignetToolApi), for the user the app's server
 * names; every call it is asked succeeds for a user it holds. */
package cn.org.bjca.signet.component.core.bean.results;

public class SignetResultInfo {
    public static final String OK = "0x00000000";
    public static final String ERR_NO_CERT = "0x81200006";
    public static final String MSG_NO_CERT = "设备信息查询失败";

    private String errCode = OK;
    private String errMsg = "成功";

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
