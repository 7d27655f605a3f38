/*
 * Uploads all stored LogEntity rows in one request and deletes them locally once the server
 * accepts them. A start runs LoadLogTask, which reads the rows in the background and, on the main
 * thread, either stops the service or starts the typed UploadTask. UploadTask posts the rows with
 * the action "UploadLog" and handles the reply in onPostExecute. The service stops itself at the
 * end of each path.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.elvelin.framework.db.LogDao;
import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.LogUtils;
import com.elvelin.framework.util.RemoteRequest;
import com.elvelin.framework.util.SystemUtil;

import java.io.Serializable;
import java.util.List;

import config.ApiConstants;

/**
 * 上传日志的服务类
 */
public class UploadLogService extends Service {

	private String tag = getClass().getSimpleName();
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.log(tag, "onCreate");
		
	}

	@Override
	public void onDestroy() {
		LogUtils.log(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.log(tag, "onStartCommand");
		// An empty String[] is passed so the (String[]) cast in doInBackground succeeds.
		new LoadLogTask().execute(new String[0]);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class LoadLogTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadLogs((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread with the rows read by loadLogs.
			handleLogs((List<LogEntity>) result);
		}
		
		protected List<LogEntity> loadLogs(String... params){
			
			return LogDao.getInstance().getAll();
		}
		
		protected void handleLogs(List<LogEntity> list){
			// Stops when there are no logs or no network is available; otherwise uploads them.
			if(list==null||list.size()==0){
				stopSelf();
			}else{
				if(!SystemUtil.isNetworkAvailable()){
					stopSelf();
				}else{
					// The typed varargs execute makes the list lists[0] in doInBackground.
					new UploadTask().execute(list);
				}
			}
		}
		
	}
	
	class UploadTask extends AsyncTask<List<LogEntity>, Void, String>{
		
		@Override
		protected String doInBackground(List<LogEntity>... lists) {
			UploadRequest request = new UploadRequest();
			request.data = lists[0];
			// The rows go in the data field of the wrapper; success is then judged by
			// BaseResponse.isSuccess.
			return new RemoteRequest().post(JsonUtils.toJson(request), "UploadLog", ApiConstants.API_URL);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The rows are deleted only once the server has taken them; the service stops either way.
			BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
			if(response!=null&&response.isSuccess()){
				LogDao.getInstance().deleteAll();
			}
			stopSelf();
		}
	}
	
	/**
	 * Serialised wrapper whose data field carries the rows to the server.
	 */
	class UploadRequest implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public List<LogEntity> data;
	}
}
