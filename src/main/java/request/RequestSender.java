/*
 * Sends a BaseRequest through AsyncHttpUtils and delivers the parsed reply through a Call, a
 * MutableLiveData that is returned before the reply arrives. All work happens in send(req,
 * showError); every other static method is an alias that passes either false or its own flag. Call
 * adds observe variants that detach after the first value. That way a listener added to a shared
 * MediatorLiveData, or one added with observeForever, runs once per request and is not left
 * registered.
 */
package request;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 发送 BaseRequest：参数以 JSON 经 AsyncHttpUtils 发出，返回解析为 responseClass。
 * 返回的 Call 是这次返回的 LiveData：网络或解析失败时为 null，否则为服务端的返回（可能不成功）。
 */
public class RequestSender {
    /**
     * A single Gson serves both directions: the param is written with toJson, and the reply is
     * read into responseClass.
     */
    private static final Gson GSON = new Gson();

    public static <R extends BaseResponse> Call<R> send(BaseRequest<R> req) {
        return send(req, false);
    }

    /**
     * showError 为 true 时，不成功的返回会以 Toast 提示服务端的 Message。
     */
    public static <R extends BaseResponse> Call<R> send(final BaseRequest<R> req, final boolean showError) {
        // Created first so that the mock path and the network path both hand the same object back
        // to the caller.
        final Call<R> call = new Call<>();
        // mockResponse is only asked for when mockEnabled is set. A null mock falls through to the
        // real request, so enabling mock on a BaseRequest that does not override mockResponse
        // still reaches the server.
        R mock = req.mockEnabled ? req.mockResponse() : null;
        if (mock != null) {
            // The value is set before returning, and observers attach afterwards. LiveData keeps
            // this stored value and delivers it to each observer when it attaches, so the mock
            // reply is not lost.
            call.setValue(mock);
            return call;
        }
        // A null param sends an empty body rather than the JSON text null.
        String body = req.param == null ? "" : GSON.toJson(req.param);
        AsyncHttpUtils.postRequestSafely(body, req.method, req.url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(String response, Throwable error) {
                R res = null;
                // A transport error or a null body leaves res null, and so does any exception
                // thrown by Gson, which is printed and swallowed. Observers must therefore treat
                // null as failure and check isSuccess on a non-null reply.
                if (error == null && response != null) {
                    try {
                        res = GSON.fromJson(response, req.responseClass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The toast is only for a reply that parsed but reports failure. A null res never
                // toasts, so network and parse failures stay silent even when showError is true.
                if (showError && res != null && !res.isSuccess()) {
                    ToastUtil.showMessage(res.Message);
                }
                // Reached on every path through this listener, so each answer from AsyncHttpUtils,
                // failures included, sets a value on the Call.
                call.setValue(res);
            }
        });
        return call;
    }

    /**
     * create, requestLiveData and queryPaySituation all equal send(req) with showError false.
     * requestForCallback and confirmResourceSubmit pass their flag through to send(req,
     * showError).
     */
    public static <R extends BaseResponse> Call<R> create(BaseRequest<R> req) {
        return send(req);
    }

    public static <R extends BaseResponse> Call<R> requestLiveData(BaseRequest<R> req) {
        return send(req);
    }

    public static <R extends BaseResponse> Call<R> requestForCallback(BaseRequest<R> req, boolean showError) {
        return send(req, showError);
    }

    public static <R extends BaseResponse> Call<R> queryPaySituation(BaseRequest<R> req) {
        return send(req);
    }

    public static <R extends BaseResponse> Call<R> confirmResourceSubmit(BaseRequest<R> req, boolean showError) {
        return send(req, showError);
    }

    /**
     * 一次请求的返回。observe 有三种绑定：借宿主 MediatorLiveData 的观察、跟随 LifecycleOwner、
     * 或只收一次的直接观察。其余名称是同一绑定。
     */
    public static class Call<R> extends MutableLiveData<R> {

        /**
         * Rides on the host's addSource, so the reply is seen only while the host itself has an
         * active observer. The source is removed before the observer runs, so a later value set on
         * this Call no longer reaches the observer. The observer is raw and receives R unchecked.
         */
        public void observe(final MediatorLiveData host, final Observer observer) {
            host.addSource(this, new Observer<R>() {
                @Override
                public void onChanged(R r) {
                    host.removeSource(Call.this);
                    observer.onChanged(r);
                }
            });
        }

        @Override
        public void observe(LifecycleOwner owner, Observer observer) {
            // Plain lifecycle-bound observation. Unlike the other two bindings it does not detach
            // after the first value; it stays attached until the owner is destroyed.
            super.observe(owner, observer);
        }

        public void observe(final Observer observer) {
            // observeForever ignores lifecycles, so the wrapper removes itself before calling the
            // observer to avoid staying registered. If the Call already holds a value, LiveData
            // delivers it right away on registration.
            observeForever(new Observer<R>() {
                @Override
                public void onChanged(R r) {
                    removeObserver(this);
                    observer.onChanged(r);
                }
            });
        }

        /**
         * Each name below forwards to the observe overload that takes the same kind of argument. A
         * MediatorLiveData goes to the host binding, a LifecycleOwner to the lifecycle binding,
         * and an observer alone to the one-shot binding.
         */
        public void bindTo(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void subscribe(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void subscribe(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void subscribe(Observer observer) { observe(observer); }
        public void attachTo(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void observeIn(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void observeWith(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void observeWith(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void subscribeWith(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void addTo(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void enqueue(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void enqueue(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void enqueue(Observer observer) { observe(observer); }
        public void request(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void into(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void addSourceTo(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void observeResponse(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void observeInto(MediatorLiveData host, Observer observer) { observe(host, observer); }
        public void observeResult(LifecycleOwner owner, Observer observer) { observe(owner, observer); }
        public void setCallback(Observer observer) { observe(observer); }
    }
}
