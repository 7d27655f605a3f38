/*
 * Uploads all stored LogInfoEntity rows in one request and deletes them locally once the server
 * answers with code "0000". A start runs LoadLogInfoTask, which reads the rows in the background;
 * submitLogs then either stops the service or starts UploadTask, which posts the rows and hands
 * the reply to handleUploadResult. Each of these branches ends by calling stopSelf.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.entry.LogInfoEntity;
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
public class UploadLogInfoService extends Service {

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
		// An empty String[] is passed so the cast in doInBackground succeeds.
		new LoadLogInfoTask().execute(new String[0]);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class LoadLogInfoTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadLogInfos((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			submitLogs((List<LogInfoEntity>) result);
		}
		
		protected List<LogInfoEntity> loadLogInfos(String... params){
			
			return LogInfoDao.getInstance().getAll();
		}
		
		protected void submitLogs(List<LogInfoEntity> list){
		
			// With no rows, or no network, the service just stops and the rows wait for a later
			// start.
			if(list==null||list.size()==0){
				stopSelf();
			}else{
				if(!SystemUtil.isNetworkAvailable()){
					stopSelf();
				}else{
					// The list is wrapped in a List[] so the cast in uploadLogs works and lists[0]
					// is the list.
					new UploadTask().execute(new List[]{list});
				}
			}
		}
		
	}
	
	class UploadTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params) {
			
			return uploadLogs((List<LogInfoEntity>[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResult((String) result);
		}
		
		protected String uploadLogs(List<LogInfoEntity>... lists){
			UploadRequest request = new UploadRequest();
			request.data = lists[0];
			
			// The rows travel in the data field of the UploadRequest wrapper, sent with the action
			// "UploadLogInfo".
			return new RemoteRequest().post(JsonUtils.toJson(request), "UploadLogInfo", ApiConstants.API_URL);
		}
		
		protected void handleUploadResult(String result){
			BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
			// Only the code "0000" counts as success; anything else, or no parsed response, keeps
			// the rows for the next start.
			if(response!=null&&!TextUtils.isEmpty(response.Code)&&response.Code.equals("0000")){
				LogInfoDao.getInstance().deleteAll();
			}
			// Stops whether or not the upload succeeded.
			stopSelf();
		}
		
	}
	
	/**
	 * Serialised wrapper whose data field carries the rows to the server.
	 */
	class UploadRequest implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public List<LogInfoEntity> data;
	}
	
}
