/*
 * Pings the API host once and broadcasts a connectivity alert when it does not answer.
 * onHandleIntent starts an AsyncTask. Its background step runs the ping process and waits for the
 * exit code. Its post-execute step, on the main thread, sends the alert broadcast for any non-zero
 * code.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

import config.ApiConstants;

public class CheckConnectivityService extends IntentService {
	private static String tag = "CheckConnectivityService";

	public CheckConnectivityService() {
		super(tag);
	}

	private void startConnectivityAlertService() {
		Intent intent = new Intent("com.elvelin.vip.ACTION_CONNECTVITY_ALERT");
		this.sendBroadcast(intent);
	}
	
	public class ConnectivityCheckTask extends AsyncTask<String, Void, Integer>{
		public String className = getClass().getSimpleName();
		
		public Integer pingServer(String... params) {
			// Stays -1 if exec or waitFor throws, so a failure to run ping at all also counts as
			// unreachable and raises the alert.
			int exVal = -1;
			Process p = null;
			try {
				p = Runtime.getRuntime().exec("ping -c 1 " + Uri.parse(ApiConstants.HOST).getHost());
				// 0 连接  
				// 1 失败
				exVal = p.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// All three process streams are closed before destroy, so the pipes are released
				// whether ping succeeded, failed or threw.
				if (p != null) {
					try {
						p.getInputStream().close();
						p.getErrorStream().close();
						p.getOutputStream().close();
					} catch (IOException ignored) {
					}
					p.destroy();
				}
			}
			
			return exVal;
		}
		
		public void showAlertIfFailed(Integer exVal){
			if(exVal != 0){
				startConnectivityAlertService();
			}
		}
		
		@Override
		public Integer doInBackground(String... params) {
			return pingServer(params);
		}
		
		@Override
		public void onPostExecute(Integer result) {
			showAlertIfFailed(result);
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		new ConnectivityCheckTask().execute();
	}
}
