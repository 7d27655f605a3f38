/*
 * Carries everything RequestSender needs for one call. Its fields are public, so callers may
 * change them after construction. The type parameter ties responseClass to the reply type that the
 * returned Call carries.
 */
package request;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 一次接口调用：服务地址、方法名（请求头 Method）、参数（序列化为 JSON 请求体）和返回类型。
 */
public class BaseRequest<R extends BaseResponse> {
    public String url;
    public String method;
    public Serializable param;
    public Class<R> responseClass;
    /**
     * 开启时以 mockResponse() 的返回代替服务端的返回（返回 null 时仍请求服务端）。
     */
    public boolean mockEnabled;
    public boolean needLogin = true;

    public BaseRequest(String url, String method, Serializable param, Class<R> responseClass) {
        this.url = url;
        this.method = method;
        this.param = param;
        this.responseClass = responseClass;
    }

    /**
     * Returns null here, so enabling mock has no effect unless a subclass overrides this to return
     * a reply.
     */
    public R mockResponse() {
        return null;
    }

    public void setMockEnabled(boolean mockEnabled) {
        this.mockEnabled = mockEnabled;
    }

    public void setMock(boolean mock) {
        setMockEnabled(mock);
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
