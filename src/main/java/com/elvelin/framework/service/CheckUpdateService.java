/*
 * Asks the server for version information each time the service is started and broadcasts the
 * answer under the action com.elvelin.vip.ACTION_APP_UPDATE. onHandleIntent hands the request to
 * AsyncHttpUtils, and the listener parses the body into an UpdateResponse and attaches it as the
 * "response" extra.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import config.ApiConstants;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;

/**
 * 检查更新的服务
 */
public class CheckUpdateService extends IntentService {

	private static String tag = "CheckUpdateService";
	
	public CheckUpdateService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		getVerion();
	}

	public void getVerion() 
	{
		try 
		{
			AsyncHttpUtils.sendRequest("", "GetVersion", ApiConstants.URL_GET_VERSION, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					try 
					{
						UpdateResponse result = null;
						// An empty body still sends the broadcast, with a null "response", so
						// receivers must treat null as "no update information"; a parse exception
						// is caught and sends nothing.
						if (!TextUtils.isEmpty(content))
							result = JsonUtils.fromJson(content, UpdateResponse.class);
						sendBroadcast(new Intent("com.elvelin.vip.ACTION_APP_UPDATE").putExtra("response", result));
					} 
					catch (Exception e1) 
					{
						e1.printStackTrace();
					}

				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

}
