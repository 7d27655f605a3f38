/*
 * Fetches the vendor text for the current organisation and saves it in preferences under
 * "vendor_text". Each start launches a VendorTask: doInBackground posts
 * {"goodAction":"get_vendor","OrganID":n} to the vendor endpoint when the network is available,
 * and onPostExecute parses the reply as a VendorResponse and stores its Data.text. If the fetch or
 * parse gives nothing, the stored value is left as it was.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import config.ApiConstants;
import com.elvelin.framework.http.response.VendorResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.RemoteRequest;
import com.elvelin.framework.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家信息的接口
 */
public class GetVendorService extends IntentService {
	
	private static String tag = "GetVendorService";

	public GetVendorService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// An empty String[] is passed so the (String[]) cast in doInBackground succeeds.
		new VendorTask().execute(new String[0]);
	}
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	public class VendorTask extends AsyncTask
	{
		private String className = getClass().getSimpleName();
		
		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchVendor((String[])params);
		}   

		@Override
		protected void onPostExecute(Object result)
		{
			saveVendor((String)result); 
		}
		
		protected String fetchVendor(String... params) 
		{
			String result = null;
			try 
			{
				if(SystemUtil.isNetworkAvailable()){
					JSONObject object = new JSONObject();  
					object.put("goodAction", "get_vendor");
					// An unset OrganID is sent as 0.
					object.put("OrganID", AppPreferences.getInstance().getPreferences().getInt("OrganID", 0));
					
					RemoteRequest request = new RemoteRequest();
					result = request.post(object.toString(),ApiConstants.VENDOR_ACTION,ApiConstants.VENDOR_ADDRESS);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void saveVendor(String result)
		{
			// The result is null when offline or on a JSON error; vendor_text is written only when
			// both the response and its Data are present.
			VendorResponse response = JsonUtils.fromJson(result, VendorResponse.class);
			if(response!=null&&response.Data!=null){
				AppPreferences.getInstance().put("vendor_text", response.Data.text);
			}
		}
	}

}
