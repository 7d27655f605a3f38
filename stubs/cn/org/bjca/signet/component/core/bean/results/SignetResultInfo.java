/* Stand-in for the BJCA signet cloud-signing SDK (not available here): the certificate service is
 * a sign-in service that cannot be reached, so every SDK call answers "unavailable". */
package cn.org.bjca.signet.component.core.bean.results;

public class SignetResultInfo {
    /** The SDK's error code when its service cannot be reached. */
    public static final String ERR_UNAVAILABLE = "0x81200003";
    public static final String MSG_UNAVAILABLE = "云签章服务暂不可用";

    private String errCode = ERR_UNAVAILABLE;
    private String errMsg = MSG_UNAVAILABLE;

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
