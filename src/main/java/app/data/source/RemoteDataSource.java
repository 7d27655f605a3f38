/*
 * Sends each DataSource request to the server as a JSON POST and reports the outcome through the
 * caller's callback. Every public method builds a RequestTask from a base URL, an endpoint name,
 * the request object and the expected response class, then runs it at once. The task serializes
 * the body with the shared Gson instance and parses the reply into that class, falling back to the
 * common BaseResponse shape to extract a server message when parsing fails.
 */
package app.data.source;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.GetSignDocListReq;
import com.elvelin.framework.repository.bean.request.GetSignedDocListReq;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.bean.response.BooleanResponse;
import com.elvelin.framework.repository.bean.response.GetSignDocListRes;
import com.elvelin.framework.repository.bean.response.GetSignedDocFiltersRes;
import com.elvelin.framework.repository.bean.response.UploadPicRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import config.ApiConstants;

public class RemoteDataSource extends BaseDataSource {
    public static RemoteDataSource instance;
    public Gson gson = new Gson();

    /**
     * Inner class so it can reach the outer Gson; it holds everything one POST needs and serves a
     * single request.
     */
    public class RequestTask {
        public String baseUrl;
        public ICallback callback;
        public Object body;
        public String endpoint;
        public Class responseType;

        public RequestTask(String baseUrl, String endpoint, Object body, ICallback callback, Class responseType) {
            this.baseUrl = baseUrl;
            this.endpoint = endpoint;
            this.body = body;
            this.callback = callback;
            this.responseType = responseType;
        }

        /**
         * Callback order: onStart first; then onCall followed by onEnd for a parsed reply, onEnd
         * alone for a null body, or onError alone on failure, with no onEnd after an error.
         */
        public void execute() {
            this.callback.onStart();
            // The JSON string, endpoint and base URL go over as separate arguments; the listener
            // runs when the reply or failure arrives.
            AsyncHttpUtils.postRequestSafely(RemoteDataSource.this.gson.toJson(this.body), this.endpoint, this.baseUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override // com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener
                public void onResponse(String str, Throwable th) {
                    if (th != null) {
                        RequestTask.this.callback.onError(th);
                    } else if (str != null) {
                        try {
                            RequestTask.this.callback.onCall(RemoteDataSource.this.gson.fromJson(str, RequestTask.this.responseType));
                            RequestTask.this.callback.onEnd();
                        } catch (JsonSyntaxException e) {
                            // The body may be an error response instead of the expected type
                            try {
                                BaseResponse baseResponse = RemoteDataSource.this.gson.fromJson(str, BaseResponse.class);
                                // A body that reads as BaseResponse and reports success still
                                // failed the expected type, so the original parse error is
                                // forwarded instead of a server message.
                                if (baseResponse.isSuccess()) {
                                    RequestTask.this.callback.onError(e);
                                } else {
                                    // The server's Message text becomes the error's message.
                                    RequestTask.this.callback.onError(new RuntimeException(baseResponse.Message));
                                }
                            } catch (JsonSyntaxException unused) {
                                RequestTask.this.callback.onError(e);
                            }
                        }
                    } else {
                        // No error and no body: the request ends without any onCall.
                        RequestTask.this.callback.onEnd();
                    }
                }
            });
        }
    }

    public static RemoteDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void getSignedDocFilters(ICallback iCallback) {
        // Gson writes new Object() as an empty JSON object, so the filter request carries no
        // fields.
        new RequestTask(ApiConstants.SIGN_DOC_URL, "Yqz_Condition_YQ", new Object(), iCallback, GetSignedDocFiltersRes.class).execute();
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
        // Both getSignedDocList overloads parse into GetSignDocListRes but post to different
        // endpoints; which runs depends on the request's declared type.
        new RequestTask(ApiConstants.SIGN_DOC_URL, "Yqz_FileList_YQ", getSignDocListReq, iCallback, GetSignDocListRes.class).execute();
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void getUnSignDocList(GetSignDocListReq getSignDocListReq, ICallback iCallback) {
        new RequestTask(ApiConstants.SIGN_DOC_URL, "Yqz_FileList_DQ", getSignDocListReq, iCallback, GetSignDocListRes.class).execute();
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void advice(AdviceRequest adviceRequest, ICallback iCallback) {
        // Feedback and image calls go to ADVICE_URL rather than SIGN_DOC_URL; this reply is read
        // as BooleanResponse.
        new RequestTask(ApiConstants.ADVICE_URL, "AddReBackInfo", adviceRequest, iCallback, BooleanResponse.class).execute();
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void uploadImg(UploadPicRequest uploadPicRequest, ICallback iCallback) {
        new RequestTask(ApiConstants.ADVICE_URL, "AddReBackImgs", uploadPicRequest, iCallback, UploadPicRes.class).execute();
    }

    @Override // app.data.source.BaseDataSource, com.elvelin.framework.repository.source.DataSource
    public void getSignedDocList(GetSignedDocListReq getSignedDocListReq, ICallback iCallback) {
        new RequestTask(ApiConstants.SIGN_DOC_URL, "Yqz_FileList_YQ_New", getSignedDocListReq, iCallback, GetSignDocListRes.class).execute();
    }
}
