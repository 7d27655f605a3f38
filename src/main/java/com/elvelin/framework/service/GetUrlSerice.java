/*
 * Fetches one of three URLs named by the "action" extra and caches it in preferences. Each task
 * posts {"key": name} to the URL endpoint in doInBackground, and onPostExecute cuts the reply at
 * its first "{", stores the prefix under the same name and broadcasts the same action string.
 * Receivers of the broadcast can therefore read the new value from preferences. Starts with no
 * action, an empty action or an unknown action do nothing.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import config.ApiConstants;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.RemoteRequest;
import com.elvelin.framework.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品基础地址、商品地址和店铺地址的服务
 */
public class GetUrlSerice extends Service {

	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		
		if(intent!=null){
			// Only the three known action strings start a task, and each task's key is also the
			// preference key it writes.
			if(intent.hasExtra("action")&&!TextUtils.isEmpty(intent.getStringExtra("action"))){
				/*
				 * 将传过来的 action 封装到一个字符串中
				 */
				String action = intent.getStringExtra("action");
				/*
				 * 根据 action 的值执行相应的方法，下面是三个分别对应三个接口
				 */
				if (action.equals("com.elvelin.vip.ACTION_GET_PRODUCTBASEURL"))
					new ProductBaseUrlTask().execute(new String[]{"produbasecturl"});
				else if (action.equals("com.elvelin.vip.ACTION_GET_PRODUCTURL"))
					new ProductUrlTask().execute(new String[]{"producturl"});
				else if (action.equals("com.elvelin.vip.ACTION_GET_SHOPURL"))
					new ShopUrlTask().execute(new String[]{"shopurl"});
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public class ProductBaseUrlTask extends AsyncTask
	{
		private String className = getClass().getSimpleName();
		
		@Override
		protected Object doInBackground(Object[] params)
		{
			// The cast works because onStartCommand passes a real String[] to execute; calling
			// execute with separate arguments would pass an Object[] and throw here.
			return fetchProductBaseUrl((String[])params);
		}   

		@Override
		protected void onPostExecute(Object result)
		{
			// The result is null when offline or when the JSON fails; storeProductBaseUrl then
			// returns at once.
			storeProductBaseUrl((String)result); 
		}
		
		protected String fetchProductBaseUrl(String... params) 
		{
			String result = null;
			try 
			{
				// Without network no request is made and null is returned.
				if(SystemUtil.isNetworkAvailable()){
					String key = params[0];
					JSONObject object = new JSONObject();  
					object.put("key", key);
					RemoteRequest request = new RemoteRequest();
					result = request.post(object.toString(),ApiConstants.GET_URL_ACTION,ApiConstants.GET_URL_ADDRESS);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void storeProductBaseUrl(String result)
		{
			if(TextUtils.isEmpty(result))
				return;

			try
			{
				// Only the base URL has "#" turned into "&", e.g. "a?x=1#y=2{...}" becomes
				// "a?x=1&y=2".
				result = result.replaceAll("#", "&");
				// Keeps the text before the first "{"; with no "{" indexOf gives -1, substring
				// throws, the catch runs and nothing is stored or broadcast.
				result = result.substring(0, result.indexOf("{"));
				if(!TextUtils.isEmpty(result)){
					AppPreferences.getInstance().put("produbasecturl", result);
					// Broadcast after the store, so listeners that read "produbasecturl" see the
					// new value.
					sendBroadcast(new Intent("com.elvelin.vip.ACTION_GET_PRODUCTBASEURL"));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

	}
	
	public class ProductUrlTask extends AsyncTask
	{
		private String className = getClass().getSimpleName();
		
		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchProductUrl((String[])params);
		}   

		@Override
		protected void onPostExecute(Object result)
		{
			storeProductUrl((String)result); 
		}
		
		protected String fetchProductUrl(String... params) 
		{
			String result = null;
			try 
			{
				if(SystemUtil.isNetworkAvailable()){
					String key = params[0];
					JSONObject object = new JSONObject();  
					object.put("key", key);
					RemoteRequest request = new RemoteRequest();
					result = request.post(object.toString(),ApiConstants.GET_URL_ACTION,ApiConstants.GET_URL_ADDRESS);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void storeProductUrl(String result)
		{
			if(TextUtils.isEmpty(result))
				return;

			try
			{
				// Same cut as for the base URL, but "#" is kept as is.
				result = result.substring(0, result.indexOf("{"));
				if(!TextUtils.isEmpty(result)){
					AppPreferences.getInstance().put("producturl", result);
					sendBroadcast(new Intent("com.elvelin.vip.ACTION_GET_PRODUCTURL"));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public class ShopUrlTask extends AsyncTask
	{
		private String className = getClass().getSimpleName();
		
		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchShopUrl((String[])params);
		}   

		@Override
		protected void onPostExecute(Object result)
		{
			storeShopUrl((String)result); 
		}
		
		protected String fetchShopUrl(String... params) 
		{
			String result = null;
			try 
			{
				if(SystemUtil.isNetworkAvailable()){
					String key = params[0];
					JSONObject object = new JSONObject();  
					object.put("key", key);
					RemoteRequest request = new RemoteRequest();
					result = request.post(object.toString(),ApiConstants.GET_URL_ACTION,ApiConstants.GET_URL_ADDRESS);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void storeShopUrl(String result)
		{
			if(TextUtils.isEmpty(result))
				return;

			try
			{
				result = result.substring(0, result.indexOf("{"));
				if(!TextUtils.isEmpty(result)){
					// OrganID defaults to 0 when unset and is appended to the prefix, e.g. "P"
					// with OrganID 12 stores "P12".
					int organID = AppPreferences.getInstance().getPreferences().getInt("OrganID", 0);
					AppPreferences.getInstance().put("shopurl", result+organID);
					sendBroadcast(new Intent("com.elvelin.vip.ACTION_GET_SHOPURL"));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

}
