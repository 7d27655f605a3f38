/*
 * Looks up the device's public network address text and saves it in preferences under "ip".
 * onHandleIntent only adds a Volley request to the app's queue; the listener later decodes the
 * reply, takes the text between the first "[" and the first "]", and stores it.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.LogUtils;
import com.elvelin.framework.boot.App;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.apache.commons.io.Charsets;

import config.ApiConstants;

/**
 * 获取动态IP的服务类
 */
public class GetNetIPService extends IntentService {
 
	private static String tag = "GetNetIPService";
	
	public GetNetIPService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getNetIP(ApiConstants.HOST + "/ip2city.asp");
	}

	private void getNetIP(String url) {
		JsonStringRequest jsonStringRequest = new JsonStringRequest(
				Request.Method.GET, url, new JsonStringRequest.onResponseListener() {

					@Override
					public void onResponse(String response, VolleyError error) 
					{
						try 
						{
						    // Turning the string back into bytes with ISO-8859-1 restores the raw
						    // bytes one-to-one when the reply was read as Latin-1, and they are
						    // then decoded as GBK; a null response throws here and the catch
						    // leaves the stored value unchanged.
						    String	result = new String(response.getBytes(Charsets.ISO_8859_1), "gbk");
						    // Both brackets must be present with "[" first, e.g. "x[ab]y" gives
						    // "ab"; for "]a[b]" the first "]" precedes "[", so nothing is stored.
						    if(!TextUtils.isEmpty(result)&&result.contains("[")&&result.contains("]")&&result.indexOf("[")<result.indexOf("]")){
							    result = result.substring(result.indexOf("[") + 1, result.indexOf("]"));
							    AppPreferences.getInstance().put("ip", result);
							    LogUtils.log(tag, "ip: "+result);
						    }
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});

		App.getInstance().addToRequestQueue(jsonStringRequest);
	}
}
