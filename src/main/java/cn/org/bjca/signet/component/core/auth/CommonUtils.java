/*
 * Static helpers for the auth flow: formatting durations, loading bundled certificates from
 * assets, recording errors, posting Handler messages, routing JavaScript bridge actions to a
 * JsCallbackTarget, building a DeviceInfo and configuring a WebView. Error reporting works through
 * shared state: setErrorResult and sendErrorMessage write ERR_CODE and ERR_MSG into the static
 * SdkResult.RESULT_MAP, and sendErrorMessage then posts message 2110 so the receiver can read them
 * from there.
 */
package cn.org.bjca.signet.component.core.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.callback.JsCallbackTarget;
import cn.org.bjca.signet.component.core.callback.SdkCallbacks;
import cn.org.bjca.signet.component.core.constant.ErrorCodes;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.result.SdkResult;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtils implements SdkCallbacks.ActionCallback, SdkCallbacks.NotifyCallback {
	
	/**
	 * The action names are compared with String.equals in dispatchCallback's switch, so case and
	 * spelling must match exactly.
	 */
	private static final String USER_ACTIVE_DEVICE_ACTION = "userActiveDevice";
	private static final String ENTERPRISE_ACTIVE_DEVICE_ACTION = "enterpriseActiveDevice";
	private static final String SIGN_SETTING_BACK_ACTION = "signSettingBack";
	private static final String BACK_TO_REGISTER_ACTION = "backToRegister";
	private static final String ALERT_WARNING_ACTION = "alertWarnig";
	private static final String SHOW_TOAST_ACTION = "showToast";
	private static final String MESSAGE_ERROR_BACK_ACTION = "messgeErrorBack";
	private static final String ON_SUBMIT_ID_INFO_ACTION = "onSubmitIDInfo";
	private static final String INPUT_NUMBER_ACTION = "inputNumber";
	private static final String REACTIVE_ACTION = "reactive";
	private static final String ACTIVE_USER_ACTION = "activeUser";

	/**
	 * 格式化时间 自动转换成 秒、分钟、小时格式
	 * @param duration
	 * @return
	 */
	public static String formatDuration(long duration) {
		// Integer division truncates: 5400 gives "1小时", 150 gives "2分钟" and 59 gives "59秒".
		// Negative input falls to the seconds branch.
		if (duration >= 3600) {// 一小时以上显示为小时
			return String.valueOf(duration / 3600) + "小时";
		} else if (duration >= 60 && duration <= 3600) {// 一分钟以上、一小时以内，显示为分钟
			return String.valueOf(duration / 60) + "分钟";
		} else {// 其他，都按秒来计
			return String.valueOf(duration) + "秒";
		}
	}

	/**
	 * 读取证书
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public static String[] readCertificates(Context ctx) throws Exception{
		// Each file under the MsspClient/certs asset folder is read in list order. Its PEM header,
		// footer and surrounding whitespace are stripped, leaving the base64 body, so the result
		// holds one entry per file.
		AssetManager mgr = ctx.getResources().getAssets();
		String[] files = mgr.list("MsspClient/certs");
		String[] certPEMs = new String[files.length];
		InputStream is = null;
		for (int i = 0; i < files.length; i++) {
			try {
				is = mgr.open("MsspClient/certs/" + files[i]);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				certPEMs[i] = new String(buffer, "UTF-8");
				certPEMs[i] = certPEMs[i].replace("-----BEGIN CERTIFICATE-----", "");
				certPEMs[i] = certPEMs[i].replace("-----END CERTIFICATE-----", "");
				certPEMs[i] = certPEMs[i].trim();
			} catch (IOException e) {
				// An IOException becomes the 2002 message from ErrorCodes, and any other exception
				// is rewrapped with its own message. The finally block closes each file's stream.
				throw new SignetException(ErrorCodes.ERROR_MESSAGES.get(2002));
			} catch(Exception e) {
				throw new SignetException(e.getMessage());
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		return certPEMs;
	}
	
	/**
	 * 设置错误结果
	 * @param e
	 */
	public static void setErrorResult(SignetException e) {
		// A code listed in ERROR_CODE_ALIASES is replaced by its alias before being stored. Other
		// codes are stored unchanged.
		String code = e.getCode();
		if(ErrorCodes.ERROR_CODE_ALIASES.containsKey(code)) {
			code = ErrorCodes.ERROR_CODE_ALIASES.get(code);
		}
		SdkResult.RESULT_MAP.put("ERR_CODE", code);
		SdkResult.RESULT_MAP.put("ERR_MSG", e.getMessage());
	}
	
	/**
	 * 构造异常消息
	 * @param e
	 * @param handler
	 */
	public static void sendErrorMessage(SignetException e, Handler handler) {
		String code = e.getCode();
		if(ErrorCodes.ERROR_CODE_ALIASES.containsKey(code)) {
			code = ErrorCodes.ERROR_CODE_ALIASES.get(code);
		}
		SdkResult.RESULT_MAP.put("ERR_CODE", code);
		SdkResult.RESULT_MAP.put("ERR_MSG", e.getMessage());
		// The code mapping is the same as in setErrorResult. The message carries no payload, so
		// the receiver of 2110 reads ERR_CODE and ERR_MSG from RESULT_MAP.
		Message msg = Message.obtain();
		msg.what = 2110;
		handler.sendMessage(msg);
	}

	/***
	 * 根据action类型触发对应的通知
	 *
	 * @param notifyCallback
	 * @param action    回调事件类型
	 * @param eventJson 回调数据
	 */
	public static void dispatchCallback(JsCallbackTarget notifyCallback, String action, String eventJson) {
		// Unknown actions are ignored. Both the back-to-register and sign-setting-back actions
		// invoke signSettingBack. A null action throws NullPointerException, as any switch on a
		// String does.
		switch (action) {
			case ACTIVE_USER_ACTION:
				notifyCallback.activeUser(eventJson);
				break;
			case REACTIVE_ACTION:
				notifyCallback.reactive();
				break;
			case INPUT_NUMBER_ACTION:
				notifyCallback.inputNumber(eventJson);
				break;
			case ON_SUBMIT_ID_INFO_ACTION:
				notifyCallback.onSubmitIDInfo(eventJson);
				break;
			case MESSAGE_ERROR_BACK_ACTION:
				notifyCallback.messgeErrorBack();
				break;
			case SHOW_TOAST_ACTION:
				notifyCallback.showToast(eventJson);
				break;
			case ALERT_WARNING_ACTION:
				notifyCallback.alertWarnig(eventJson);
				break;
			case BACK_TO_REGISTER_ACTION:
				notifyCallback.signSettingBack();
				break;
			case SIGN_SETTING_BACK_ACTION:
				notifyCallback.signSettingBack();
				break;
			case ENTERPRISE_ACTIVE_DEVICE_ACTION:
				notifyCallback.enterpriseActiveDevice(eventJson);
				break;
			case USER_ACTIVE_DEVICE_ACTION:
				notifyCallback.userActiveDevice(eventJson);
				break;
			default:
				break;
		}
	}

	/***
	 * 发送短消息
	 * @param what 消息标识
	 * @param obj 消息内容
	 * @param handler handler
	 */
	public static void sendMessage(int what, Object obj, Handler handler) {
		// The message comes from the platform pool. A null obj is simply not set, so the field
		// stays null.
		Message msg = Message.obtain();
		msg.what = what;
		if(obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * The IMEI gets the fixed SIGNET_SDK2.1 suffix only when KEY_SEED_RANDOM in the default
	 * preferences is non-empty. Otherwise the raw IMEI is used.
	 */
	public static DeviceInfo buildDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		if(!StringUtils.isEmpty(SignetPrefs.getDefaultPref(context, "KEY_SEED_RANDOM"))) {
			deviceInfo.setImei(DeviceUtils.getImei(context) + "SIGNET_SDK2.1");
		} else {
			deviceInfo.setImei(DeviceUtils.getImei(context));
		}
		deviceInfo.setImsi(DeviceUtils.getImsi(context));
		deviceInfo.setOsVersion(DeviceUtils.getOsVersion());
		deviceInfo.setDeviceName(DeviceUtils.getDeviceName());
		deviceInfo.setWifiSSID(DeviceUtils.getWifiSsid(context));
		deviceInfo.setWifiSSID("");
		deviceInfo.setAppVersion("");
		return deviceInfo;
	}
	
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void configureWebView(WebView webView, Context ctx) {
		// Turns off file and content access, including cross-origin access from file URLs. It
		// enables JavaScript, DOM storage, automatic image loading and windows opened by script,
		// turns password saving off and uses the default cache mode.
		webView.setWebChromeClient(new WebChromeClient());
	    webView.getSettings().setAllowFileAccess(false);
    	webView.getSettings().setAllowFileAccessFromFileURLs(false); //禁止WebView访问文件数据
    	webView.getSettings().setAllowContentAccess(false); //禁止WebView访问文件数据
    	webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    	webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    	webView.getSettings().setJavaScriptEnabled(true); //支持js
    	webView.getSettings().setDomStorageEnabled(true);
    	webView.getSettings().setSavePassword(false); //取消保存密码
    	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	webView.getSettings().setLoadsImagesAutomatically(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}
}
