package com.elvelin.framework.cloud_sign;

import androidx.lifecycle.Observer;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignGetEpInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignGetMsspIdRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignIsIndividualRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRegProtocalRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BoolRes;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.in24.sub_auth.GetMsspIdReq;

import java.io.Serializable;

import config.ApiConstants;
import request.BaseRequest;
import request.RequestSender;

/**
 * The cloud-sign server calls. Each shows the presenter's progress while it runs and then hands the
 * response's Data to the presenter, or the server's message as an error.
 */
public abstract class CloudSignApi {

    /** Picks what the presenter receives out of a successful response. */
    public interface DataOf<R> {
        Object get(R res);
    }

    public static class FaceRes extends BaseResponse {
        public CloudSignFaceResData Data;
    }

    public static class TokenParam implements Serializable {
        public String token;
        public int purpose;

        public TokenParam(String token, int purpose) {
            this.token = token;
            this.purpose = purpose;
        }
    }

    public static class LogParam implements Serializable {
        public String Content;

        public LogParam(String content) {
            Content = content;
        }
    }

    static <R extends BaseResponse> BaseRequest<R> yqz(String method, Serializable param, Class<R> responseClass) {
        return new BaseRequest<>(ApiConstants.YQZ_SERVICE, method, param, responseClass);
    }

    /**
     * A null response (network or parse failure) shows a network error; an unsuccessful one shows
     * the server's Message. The presenter delivers only while its host is alive.
     */
    public static <R extends BaseResponse> void call(BaseRequest<R> req, final BasePresenter presenter, final DataOf<R> dataOf) {
        presenter.onFinish();
        RequestSender.send(req).observe(new Observer<R>() {
            @Override
            public void onChanged(R res) {
                if (presenter.getHost() == null) {
                    presenter.cancel();
                    return;
                }
                presenter.onPrepare();
                if (res == null) {
                    presenter.showError("网络连接失败，请稍后重试");
                } else if (!res.isSuccess()) {
                    presenter.showError(res.Message);
                } else {
                    presenter.deliver(dataOf.get(res));
                }
            }
        });
    }

    /** Yqz_ClientUseState: Integer 0 not applied, 1 to be activated, 2 normal. */
    public static void getClientUseState(BasePresenter presenter) {
        call(yqz("Yqz_ClientUseState", null, IntRes.class), presenter, new DataOf<IntRes>() {
            @Override
            public Object get(IntRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientCompanyType: CloudSignIsIndividualRes.Data. */
    public static void getCompanyType(BasePresenter presenter) {
        call(yqz("Yqz_ClientCompanyType", null, CloudSignIsIndividualRes.class), presenter, new DataOf<CloudSignIsIndividualRes>() {
            @Override
            public Object get(CloudSignIsIndividualRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientBankCheck: CloudSignIsIndividualRes.Data, result false when the bank account must be changed. */
    public static void getBankResult(BasePresenter presenter) {
        call(yqz("Yqz_ClientBankCheck", null, CloudSignIsIndividualRes.class), presenter, new DataOf<CloudSignIsIndividualRes>() {
            @Override
            public Object get(CloudSignIsIndividualRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientCanJoin: Boolean, whether the client may activate the cloud seal. */
    public static void checkClientCanJoin(BasePresenter presenter) {
        call(yqz("Yqz_ClientCanJoin", null, BoolRes.class), presenter, new DataOf<BoolRes>() {
            @Override
            public Object get(BoolRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AuthInfoState: Integer -1 no permission, 0 not activated, 1 activated. */
    public static void getAuthInfoState(BasePresenter presenter) {
        call(yqz("Yqz_AuthInfoState", null, IntRes.class), presenter, new DataOf<IntRes>() {
            @Override
            public Object get(IntRes res) {
                return res.Data;
            }
        });
    }

    /**
     * The mssp id (String) of the client (yqz true) or of the authorized person; a false result
     * shows its msg instead.
     */
    public static void getMsspId(boolean yqz, final BasePresenter presenter) {
        call(new GetMsspIdReq(yqz), presenter, new DataOf<CloudSignGetMsspIdRes>() {
            @Override
            public Object get(CloudSignGetMsspIdRes res) {
                return res.Data == null ? null : res.Data.msspid;
            }
        });
    }

    /** Yqz_RegisterProtocol: CloudSignRegProtocalRes.Data. */
    public static void getRegisterProtocol(BasePresenter presenter) {
        call(yqz("Yqz_RegisterProtocol", null, CloudSignRegProtocalRes.class), presenter, new DataOf<CloudSignRegProtocalRes>() {
            @Override
            public Object get(CloudSignRegProtocalRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_RiskBook: CloudSignRegProtocalRes.Data. */
    public static void getRiskBook(BasePresenter presenter) {
        call(yqz("Yqz_RiskBook", null, CloudSignRegProtocalRes.class), presenter, new DataOf<CloudSignRegProtocalRes>() {
            @Override
            public Object get(CloudSignRegProtocalRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_GetClientCert: CloudSignGetEpInfoRes.Data. */
    public static void getClientCert(BasePresenter presenter) {
        call(yqz("Yqz_GetClientCert", null, CloudSignGetEpInfoRes.class), presenter, new DataOf<CloudSignGetEpInfoRes>() {
            @Override
            public Object get(CloudSignGetEpInfoRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_GetSignToken: String token for the certificate login. */
    public static void getSignToken(BasePresenter presenter) {
        call(yqz("Yqz_GetSignToken", null, StringRes.class), presenter, new DataOf<StringRes>() {
            @Override
            public Object get(StringRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_CheckFaceVerify {token, purpose}: CloudSignFaceResData. */
    public static void checkFaceVerify(String token, int purpose, BasePresenter presenter) {
        call(yqz("Yqz_CheckFaceVerify", new TokenParam(token, purpose), FaceRes.class), presenter, new DataOf<FaceRes>() {
            @Override
            public Object get(FaceRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AddSdkApiLog {Content}: records which SDK call is made; the reply is ignored. */
    public static void reportSdkApiLog(String content) {
        RequestSender.send(yqz("Yqz_AddSdkApiLog", new LogParam(content), BaseResponse.class));
    }
}
