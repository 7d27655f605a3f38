/*
 * Sends signed JSON POST requests and file downloads through one shared OkHttp client, and hands
 * results back on the main thread through mainHandler. postRequest builds headers from the
 * app-wide CommonViewModel (token, account, selected sale type) plus a timestamp, a random nonce
 * and a signature, then enqueues the call. The response callback records the server clock offset
 * once and triggers the throttled login-expired dialog when the body carries that message. It then
 * posts the body or the error to an OnResponseListener. TypedCallback and its two subclasses turn
 * the body into a typed object first, and postRequestSafely and its three aliases swallow the
 * checked exceptions of postRequest.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.BootInfo;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.common.OnLoaded;
import com.elvelin.framework.webservices.res.SaleTypesRes;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class AsyncHttpUtils {

    public static String TAG = "AsyncHttpUtils";

    /**
     * Built once in the static block with 30-second connect, read and write timeouts, and shared
     * by downloadFile and postRequest.
     */
    public static OkHttpClient httpClient;

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30,TimeUnit.SECONDS);
        httpClient = builder.build();

    }

    /**
     * Runs asynchronously. The listener receives the written file on success, and null on a
     * network error, a non-2xx status or any exception while writing; every outcome goes through
     * deliver.
     */
    public static void downloadFile(String url, final File file, final OnLoaded<File> listener) {

        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream input = response.body().byteStream();
                BufferedOutputStream output = null;


                // Copies in 10 KB chunks; read returns -1 at end of stream, which ends the loop.
                byte[] buffer = new byte[1024 * 10];
                int len;
                try {
                    if (!response.isSuccessful()) {
                        deliver(null);
                        return;
                    }
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    while ((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    deliver(file);
                } catch (Exception e) {
                    deliver(null);
                } finally {
                    // Runs on every path, including the early return for an unsuccessful status,
                    // so the body stream and response are released in each case.
                    input.close();
                    response.close();
                    if (output != null) {
                        output.close();
                    }
                }

            }

            // Hops to the main thread because OkHttp runs onResponse and onFailure on its own
            // worker threads.
            private void deliver(final File result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onData(result);
                    }
                });
            }
        });
    }



    /**
     * Posts to the main thread, whichever thread first loads this class (a service's background
     * task may be the first).
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());



    public interface OnResponseListener {
        /**
         * 请求失败时 response 为 null，error 为异常；成功时 error 为 null
         */
        default void onResponse(String response,Throwable error) {
            // Maps the two-argument form onto the three-argument form, so a listener may implement
            // either overload.
            onResponse(error == null ? 200 : 0, response, error);
        }

        /**
         * 旧的回调形式：statusCode 在收到回复时为 200，请求失败时为 0。
         */
        default void onResponse(int statusCode, String response, Throwable error) {
        }
    }

    /**
     * 把回复解析为 T 再交给 onResult；没有回复或无法解析时不回调。
     */
    public static abstract class TypedCallback<T> implements OnResponseListener {
        private final Class<T> type;

        public TypedCallback(Class<T> type) {
            this.type = type;
        }

        @Override
        public void onResponse(String response, Throwable error) {
            // The error argument is ignored here. A caller that must react to failures has to
            // implement OnResponseListener directly instead of using these typed callbacks.
            T res = response == null ? null : JsonUtils.fromJson(response, type);
            if (res != null) {
                onResult(res);
            }
        }

        protected abstract void onResult(T res);
    }

    public static abstract class Callback<T> extends TypedCallback<T> {
        public Callback(Class<T> type) {
            super(type);
        }

        @Override
        protected void onResult(T res) {
            // Callback and ResponseHandler differ only in the name of the method a subclass
            // implements.
            onSuccess(res);
        }

        protected abstract void onSuccess(T res);
    }

    public static abstract class ResponseHandler<T> extends TypedCallback<T> {
        public ResponseHandler(Class<T> type) {
            super(type);
        }

        @Override
        protected void onResult(T res) {
            onResponse(res);
        }

        protected abstract void onResponse(T res);
    }

    public static String getTag() {
        return TAG;
    }

    // Shows the "login expired" dialog at most once per 4000 ms window
    public static ThrottledRunner loginExpiredHelper = new ThrottledRunner(new Runnable() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses whichever activity App currently records as resumed; when there is
                    // none, no dialog is shown.
                    Activity activity = App.getInstance().currentResumedActivity;
                    if(activity != null){
                        new AlertDialog.Builder(activity).setMessage("用户失效，请重新登陆").setTitle("提示")
                                .setPositiveButton("关闭所有页面并(自动)重新登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button calls BootMainActivity.start(false);
                                        // the negative button has no listener and only dismisses
                                        // the dialog.
                                        BootMainActivity.start(false);
                                    }
                                }).setNegativeButton("暂且关闭",null).show();
                    }
                }
            });


        }
    },4000);

    public static void postRequest(final String param, final String method, final String url, final OnResponseListener listener) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // startTime tags both the request log line and the response log line, so the two can be
        // paired and the elapsed time printed.
        final long startTime = System.currentTimeMillis();
        LogUtil.log(TAG,url + " " +  method + " request(" + startTime + ")(size:" + param.length() +  "): " + param);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),param) ;

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The same timespan value goes into the header and into the Sign input, so the receiver
        // can recompute the signature. Changing one without the other breaks the match.
        long timespan = System.currentTimeMillis();
        builder.addHeader("timespan",String.valueOf(timespan));
        // nextInt(899999) yields 0 to 899998, so the nonce is always six digits, from 100000 to
        // 999998.
        int nonce = NONCE_RANDOM.nextInt(899999) + 100000;
        builder.addHeader("Nonce",String.valueOf(nonce));
        builder.addHeader("Source","3");
        builder.addHeader("Method",method);
        builder.addHeader("Version", String.valueOf(AppVersionUtil.getVersionCode()));



        // Reads token, account and the selected sale type at send time. A request sent while
        // bootInfo is null carries empty Token and Account headers.
        final CommonViewModel commonViewModel = App.getInstance().getGlobalData();

        BootInfo bootInfo = commonViewModel.bootInfo;
        builder.addHeader("Token",bootInfo == null ? "" : bootInfo.token);
        // URL-encoding turns non-ASCII account names into ASCII, which OkHttp requires for header
        // values. This is where UnsupportedEncodingException is declared to arise.
        builder.addHeader("Account",bootInfo == null ? "" : URLEncoder.encode(bootInfo.account,"utf-8"));
        // Sign = upper-case hash of timespan + nonce + body + shared salt
        builder.addHeader("Sign",SystemUtil.md5(String.valueOf(timespan) + String.valueOf(nonce) + param + "SIGN_SALT_PLACEHOLDER").toUpperCase());
        builder.addHeader("App_Imei","");



        // ZoneType is sent only when a sale type is selected. The cast assumes that LiveData holds
        // a SaleTypesRes.Type.
        SaleTypesRes.Type selectedSaleType = (SaleTypesRes.Type) commonViewModel.selectedSaleType.getValue();

        if(selectedSaleType != null){
            builder.addHeader("ZoneType",selectedSaleType.Type+"");
        }


        builder.post(requestBody);



        Request request = builder.build();

        // enqueue returns at once. Both callbacks run on OkHttp worker threads and reach the
        // listener only through handleResponse.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleResponse(null,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Records the server clock once. This background check avoids posting for every
                // response, and the repeat check on the main thread stops several queued posts
                // from overwriting the first result.
                if(App.getInstance().getGlobalData().lastSyncTime == 0){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(App.getInstance().getGlobalData().lastSyncTime == 0){
                                try {
                                    // Parses the HTTP Date header in its RFC 1123 form.
                                    // lastRefreshTime stores server time minus device time in
                                    // milliseconds; a server about 5000 ms ahead gives about 5000.
                                    App.getInstance().getGlobalData().lastSyncTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(response.header("Date")).getTime();
                                    App.getInstance().getGlobalData().lastRefreshTime = App.getInstance().getGlobalData().lastSyncTime - System.currentTimeMillis();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }

                // Reads the whole body as a string. The HTTP status is not examined, so a non-2xx
                // reply with a body reaches the listener with a null error.
                handleResponse(response.body().string(),null);
            }


            private void handleResponse(final String response,final Throwable throwable){


                long now = System.currentTimeMillis();
                LogUtil.log(getTag(), "response(" + startTime + ")[" + (now - startTime) + "]: " + response);

                // Detects expiry by a substring match on the raw body, and the dialog still goes
                // through loginExpiredHelper's throttle. The listener is called either way.
                if(!TextUtils.isEmpty(response) && response.contains("用户失效，请重新登陆")){
                    loginExpiredHelper.runIfDue();
                }

                // On failure the listener gets a null response and the IOException. On success it
                // gets the body and a null error.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        listener.onResponse(response,throwable);
                    }
                });
            }



        });
    }


    /**
     * Any exception thrown while building or enqueuing is printed and swallowed, and the listener
     * is then never called.
     */
    public static void postRequestSafely(final String param, final String method, final String url, final OnResponseListener listener){
        try {
            postRequest(param, method, url, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * request, post and sendRequest are interchangeable entry points that all end in
     * postRequestSafely.
     */
    public static void request(String param, String method, String url, OnResponseListener listener) {
        postRequestSafely(param, method, url, listener);
    }

    public static void post(String param, String method, String url, OnResponseListener listener) {
        postRequestSafely(param, method, url, listener);
    }

    public static void sendRequest(String param, String method, String url, OnResponseListener listener) {
        postRequestSafely(param, method, url, listener);
    }


}
