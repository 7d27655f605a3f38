/*
 * Wraps the cloud-sign server's methods as static calls. Each builds a BaseRequest, mostly through
 * yqz for ApiConstants.YQZ_SERVICE, sends it with RequestSender and observes the reply. Three
 * shared paths handle replies: call delivers a part of the response that a DataOf picks, run calls
 * presenter.run without data, and result reduces a CommonRes to a Boolean. queryFileDetail and
 * checkSignPermission handle their replies themselves. Every method that takes a presenter calls
 * onFinish before sending, and on the reply cancels the presenter if its host is gone, or else
 * calls onPrepare before any error or delivery.
 */
package com.elvelin.framework.cloud_sign;

import androidx.lifecycle.Observer;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes2;
import com.elvelin.framework.cloud_sign.Bean.CloudSignApplyInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthListRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthTypesRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthorizedPersonRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignBankRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignCodeRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRes;
import com.elvelin.framework.cloud_sign.Bean.UploadImageBean;
import com.elvelin.framework.cloud_sign.Bean.UserApplicationInfo;
import com.elvelin.framework.cloud_sign.Bean.CloudSignGetEpInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignGetMsspIdRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignIsIndividualRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRegProtocalRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BoolRes;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.http.response.IntRes;
import com.elvelin.framework.http.response.StringRes;
import com.elvelin.framework.in24.sub_auth.GetMsspIdReq;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
        /**
         * Only called for a non-null, successful response, so implementations may read res.Data
         * directly. Data itself can still be null, and whatever is returned goes to
         * presenter.deliver unchanged.
         */
        Object get(R res);
    }

    /**
     * Reply class for both face calls, so Data parses as CloudSignFaceResData.
     */
    public static class FaceRes extends BaseResponse {
        public CloudSignFaceResData Data;
    }

    /**
     * Body of Yqz_CheckFaceVerify. The token and purpose code are sent exactly as the caller
     * passes them.
     */
    public static class TokenParam implements Serializable {
        public String token;
        public int purpose;

        public TokenParam(String token, int purpose) {
            this.token = token;
            this.purpose = purpose;
        }
    }

    /**
     * Body of Yqz_AddSdkApiLog; Content is the caller's text, sent as given.
     */
    public static class LogParam implements Serializable {
        public String Content;

        public LogParam(String content) {
            Content = content;
        }
    }

    /**
     * All requests built here go to the same service; only the method name, the body object and
     * the reply class differ.
     */
    static <R extends BaseResponse> BaseRequest<R> yqz(String method, Serializable param, Class<R> responseClass) {
        return new BaseRequest<>(ApiConstants.YQZ_SERVICE, method, param, responseClass);
    }

    /**
     * A null response (network or parse failure) shows a network error; an unsuccessful one shows
     * the server's Message. The presenter delivers only while its host is alive.
     */
    public static <R extends BaseResponse> void call(BaseRequest<R> req, final BasePresenter presenter, final DataOf<R> dataOf) {
        // Called before sending. In ProgressCallback this shows the loading dialog when the
        // presenter has a message.
        presenter.onFinish();
        RequestSender.send(req).observe(new Observer<R>() {
            @Override
            public void onChanged(R res) {
                // The host may be gone by the time the reply arrives. The presenter is then
                // cancelled, and nothing is shown or delivered.
                if (presenter.getHost() == null) {
                    presenter.cancel();
                    return;
                }
                // Runs on every reply that reaches a live host, so the loading dialog is hidden
                // before any error text or result appears.
                presenter.onPrepare();
                if (res == null) {
                    presenter.showError("网络连接失败，请稍后重试");
                } else if (!res.isSuccess()) {
                    presenter.showError(res.Message);
                } else {
                    // Receives whatever dataOf picks, which may be null. ProgressCallback casts it
                    // to its type parameter and calls onResult only while its fragment is added.
                    presenter.deliver(dataOf.get(res));
                }
            }
        });
    }

    /** Yqz_ClientUseState: Integer 0 not applied, 1 to be activated, 2 normal. */
    public static void getClientUseState(BasePresenter presenter) {
        // Data is delivered as it was parsed, and the presenter branches on the state number.
        call(yqz("Yqz_ClientUseState", null, IntRes.class), presenter, new DataOf<IntRes>() {
            @Override
            public Object get(IntRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientCompanyType: CloudSignIsIndividualRes.Data. */
    public static void getCompanyType(BasePresenter presenter) {
        // Same reply class as getBankResult. Here the presenter uses type and needCompleteInfo
        // through isIndividual, isNotIndividual and notNeedCompleteInfo.
        call(yqz("Yqz_ClientCompanyType", null, CloudSignIsIndividualRes.class), presenter, new DataOf<CloudSignIsIndividualRes>() {
            @Override
            public Object get(CloudSignIsIndividualRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientBankCheck: CloudSignIsIndividualRes.Data, result false when the bank account must be changed. */
    public static void getBankResult(BasePresenter presenter) {
        // Parses into the company-type reply class. This check is read through result and msg of
        // the same Data.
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
                // Delivered directly as Data, without checking its value.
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
        // GetMsspIdReq builds its own request from the flag, so this call does not go through yqz,
        // but it still uses the shared call path.
        call(new GetMsspIdReq(yqz), presenter, new DataOf<CloudSignGetMsspIdRes>() {
            @Override
            public Object get(CloudSignGetMsspIdRes res) {
                // A successful reply without Data delivers null instead of throwing.
                return res.Data == null ? null : res.Data.msspid;
            }
        });
    }

    /** Yqz_RegisterProtocol: CloudSignRegProtocalRes.Data. */
    public static void getRegisterProtocol(BasePresenter presenter) {
        // The protocol and the risk book share one reply shape, so one presenter type can handle
        // both.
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
                // Delivers the holder record; the presenter uses isPersonal or isEnterprise on it
                // to pick how to find the certificate.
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
        // Uses the same FaceRes reply as addFaceVerify, so both face calls deliver a
        // CloudSignFaceResData.
        call(yqz("Yqz_CheckFaceVerify", new TokenParam(token, purpose), FaceRes.class), presenter, new DataOf<FaceRes>() {
            @Override
            public Object get(FaceRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AddSdkApiLog {Content}: records which SDK call is made; the reply is ignored. */
    public static void reportSdkApiLog(String content) {
        // Takes no presenter, so no loading dialog or error text appears for this call.
        RequestSender.send(yqz("Yqz_AddSdkApiLog", new LogParam(content), BaseResponse.class));
    }
    // ---- requests of the apply, activate, authorize and sign screens ----

    public static class ClientParam implements Serializable {
        /** true: the client's own record (legal person); false: an authorized person's. */
        public boolean IsClient;

        public ClientParam(boolean isClient) {
            IsClient = isClient;
        }
    }

    /**
     * Body for the authorized-person calls. Callers leave unused fields null: getAuthInfo and
     * removeAuth send AuthPhone and Type, and getAuthInfoNoActive sends only AuthCart.
     */
    public static class AuthParam implements Serializable {
        public String AuthPhone;
        public String AuthCart;
        public String Type;

        public AuthParam(String authPhone, String authCart, String type) {
            AuthPhone = authPhone;
            AuthCart = authCart;
            Type = type;
        }
    }

    /**
     * Body for the order calls. SubType is null and SignType is 0 wherever a call does not set
     * them, as in auditAuthInfo.
     */
    public static class OrderParam implements Serializable {
        public String OrderNo;
        public String SubType;
        public int SignType;

        public OrderParam(String orderNo, String subType, int signType) {
            OrderNo = orderNo;
            SubType = subType;
            SignType = signType;
        }
    }

    /**
     * Body for the SMS calls. The constructor sets only Phone and Type, so Code and Money go out
     * null from here.
     */
    public static class CodeParam implements Serializable {
        public String Phone;
        public String Type;
        public String Code;
        public String Money;

        public CodeParam(String phone, String type) {
            Phone = phone;
            Type = type;
        }
    }

    /** The form's fields, as the server names them; null images are left out. */
    public static class InfoParam implements Serializable {
        /**
         * IsClient and IsModify are not copied from the form. Callers set them after construction,
         * and otherwise they stay false, as in updateBank and addAuthInfoAll.
         */
        public boolean IsClient;
        public boolean IsModify;
        public String Name;
        public String IdCard;
        public String Phone;
        public String Type;
        public String TypeName;
        public String CompanyName;
        public String OrgCode;
        public String BankNo;
        public String BankName;
        public String BankProvince;
        public String BankCity;
        public int BankType;
        public boolean IsIndividual;
        /**
         * Left null by the constructor. Only addAuthInfoAll and changeAuthInfo fill it, with
         * toImgs.
         */
        public List<Img> Imglist;

        /**
         * Copies the form's fields into the names the server reads. isSlave and
         * notNeedCompeleteInfo of the form are not copied.
         */
        public InfoParam(UserApplicationInfo info) {
            Name = info.name;
            IdCard = info.id;
            Phone = info.phone;
            Type = info.type;
            TypeName = info.typeName;
            CompanyName = info.enterpriseName;
            OrgCode = info.orgCode;
            BankNo = info.bankCard;
            BankName = info.bank;
            BankProvince = info.bankProvince;
            BankCity = info.bankCity;
            BankType = info.bankAccountType;
            IsIndividual = info.isIndividual;
        }
    }

    /** A photo to upload: kind (type), style 1 front / 2 back / 3 face, its Base64 and owner phone. */
    public static class Img implements Serializable {
        public int type;
        public int style;
        public String base64;
        public String phone;

        /**
         * style tells front, back and face apart for the server, and phone ties the photo to its
         * owner.
         */
        public Img(int type, int style, String base64, String phone) {
            this.type = type;
            this.style = style;
            this.base64 = base64;
            this.phone = phone;
        }
    }

    /**
     * Body of Yqz_UploadAuthImages; the list comes from toImgs and is never null.
     */
    public static class ImagesParam implements Serializable {
        public boolean IsClient;
        public List<Img> Imglist;

        public ImagesParam(boolean isClient, List<Img> imglist) {
            IsClient = isClient;
            Imglist = imglist;
        }
    }

    /**
     * Body of Yqz_AddFaceVerify. base64 holds whatever string addFaceVerify settled on: the file's
     * Base64 or the path as given.
     */
    public static class FaceParam implements Serializable {
        public boolean IsClient;
        public String base64;
        public int purpose;

        public FaceParam(boolean isClient, String base64, int purpose) {
            IsClient = isClient;
            this.base64 = base64;
            this.purpose = purpose;
        }
    }

    /**
     * Typed wrapper, so the apply-info Data parses as CloudSignApplyInfoRes.Data.
     */
    public static class ApplyInfoRes extends BaseResponse {
        public CloudSignApplyInfoRes.Data Data;
    }

    /**
     * The photos that still have to be sent, read from their files as Base64. Slots already on the
     * server (uploadSuccess) and empty slots are skipped.
     */
    static List<Img> toImgs(UploadImageBean[] images) {
        // Always returns a list, so a null array or one whose slots are all uploaded still sends
        // an empty Imglist.
        List<Img> list = new ArrayList<>();
        if (images != null) {
            for (UploadImageBean image : images) {
                // Example: for the slots [front already uploaded, back with a path, null], only
                // the back photo is read and sent.
                if (image == null || image.uploadSuccess || image.path == null) {
                    continue;
                }
                // Each file is read into Base64 here, in the caller's thread, before the request
                // is built.
                list.add(new Img(image.type, image.style, SystemUtil.fileToBase64(image.path), image.phone));
            }
        }
        return list;
    }

    /**
     * Like call, for steps that return nothing: on success the presenter runs (its execute, while
     * its host is alive).
     */
    public static <R extends BaseResponse> void run(BaseRequest<R> req, final BasePresenter presenter) {
        // Same host check and error handling as call; only the success branch differs.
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
                    // Nothing is delivered, and the reply's Data is never read.
                    presenter.run();
                }
            }
        });
    }

    /**
     * A CommonRes step: the presenter receives Data.result (Boolean); a false result also shows
     * Data.msg.
     */
    public static void result(String method, Serializable param, final BasePresenter presenter) {
        presenter.onFinish();
        RequestSender.send(yqz(method, param, CommonRes.class)).observe(new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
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
                    // A successful reply without Data counts as false but shows no message, since
                    // there is no msg to show.
                    boolean ok = res.Data != null && res.Data.result;
                    if (!ok && res.Data != null) {
                        presenter.showError(res.Data.msg);
                    }
                    // Delivered for both true and false, after any message, so the presenter
                    // decides what a false result leads to.
                    presenter.deliver(ok);
                }
            }
        });
    }

    /** Yqz_ClientApplyInfo: CloudSignApplyInfoRes.Data, what the client already entered. */
    public static void getApplyInfo(BasePresenter presenter) {
        call(yqz("Yqz_ClientApplyInfo", null, ApplyInfoRes.class), presenter, new DataOf<ApplyInfoRes>() {
            @Override
            public Object get(ApplyInfoRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_BankList: List of CloudSignBankRes.Bank. */
    public static void getBankList(BasePresenter presenter) {
        call(yqz("Yqz_BankList", null, CloudSignBankRes.class), presenter, new DataOf<CloudSignBankRes>() {
            @Override
            public Object get(CloudSignBankRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AddClientInfo: the full application (legal person and bank account). */
    public static void addClientInfo(UserApplicationInfo info, BasePresenter presenter) {
        InfoParam param = new InfoParam(info);
        // Forced to true for the client's own application, while IsModify stays false.
        param.IsClient = true;
        run(yqz("Yqz_AddClientInfo", param, BaseResponse.class), presenter);
    }

    /** Yqz_AddClientInfoFreeSign: the application without the person and photos. */
    public static void addClientInfoFreeSign(UserApplicationInfo info, BasePresenter presenter) {
        InfoParam param = new InfoParam(info);
        // Same flags as addClientInfo; only the server method differs.
        param.IsClient = true;
        run(yqz("Yqz_AddClientInfoFreeSign", param, BaseResponse.class), presenter);
    }

    /** Yqz_UpdateBank: the application's bank account. */
    public static void updateBank(UserApplicationInfo info, BasePresenter presenter) {
        // IsClient is left false here, unlike in the two addClientInfo calls.
        run(yqz("Yqz_UpdateBank", new InfoParam(info), BaseResponse.class), presenter);
    }

    /** Yqz_UploadAuthImages: the ID card photos of the client (isClient) or authorized person. */
    public static void uploadAuthImages(boolean isClient, UploadImageBean[] images, BasePresenter presenter) {
        // toImgs drops slots marked uploadSuccess, so a repeated call sends only the photos not
        // yet on the server.
        run(yqz("Yqz_UploadAuthImages", new ImagesParam(isClient, toImgs(images)), BaseResponse.class), presenter);
    }

    /** Yqz_AddFaceVerify: the face image read from path; CloudSignFaceResData. */
    public static void addFaceVerify(boolean isClient, String path, int purpose, BasePresenter presenter) {
        // An existing file path is read as Base64. A null path, or a string that is not a file, is
        // sent unchanged.
        String base64 = path != null && new java.io.File(path).isFile() ? SystemUtil.fileToBase64(path) : path;
        call(yqz("Yqz_AddFaceVerify", new FaceParam(isClient, base64, purpose), FaceRes.class), presenter, new DataOf<FaceRes>() {
            @Override
            public Object get(FaceRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AuthTypes: List of CloudSignAuthTypesRes.AuthType. */
    public static void getAuthTypes(BasePresenter presenter) {
        call(yqz("Yqz_AuthTypes", null, CloudSignAuthTypesRes.class), presenter, new DataOf<CloudSignAuthTypesRes>() {
            @Override
            public Object get(CloudSignAuthTypesRes res) {
                // Delivers the list itself, or null when Data is missing.
                return res.Data == null ? null : res.Data.TypeList;
            }
        });
    }

    /** Yqz_AuthorizedPersons: List of CloudSignAuthorizedPersonRes.AuthorizedPerson. */
    public static void getAuthorizedPersons(BasePresenter presenter) {
        call(yqz("Yqz_AuthorizedPersons", null, CloudSignAuthorizedPersonRes.class), presenter, new DataOf<CloudSignAuthorizedPersonRes>() {
            @Override
            public Object get(CloudSignAuthorizedPersonRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_GetAuthInfo {AuthPhone, Type}: CloudSignActiveInfoRes2.Data. */
    public static void getAuthInfo(String phone, String type, BasePresenter presenter) {
        // Only AuthPhone and Type are set; AuthCart stays null.
        call(yqz("Yqz_GetAuthInfo", new AuthParam(phone, null, type), CloudSignActiveInfoRes2.class), presenter, new DataOf<CloudSignActiveInfoRes2>() {
            @Override
            public Object get(CloudSignActiveInfoRes2 res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ClientInfo_JH: CloudSignActiveInfoRes.Data, the legal person and the card photos. */
    public static void getClientInfo(BasePresenter presenter) {
        call(yqz("Yqz_ClientInfo_JH", null, CloudSignActiveInfoRes.class), presenter, new DataOf<CloudSignActiveInfoRes>() {
            @Override
            public Object get(CloudSignActiveInfoRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_GetAuthInfoNoActive {AuthCart}: CloudSignActiveInfoRes.Data of a not yet active person. */
    public static void getAuthInfoNoActive(String authCart, BasePresenter presenter) {
        // Looks the person up by AuthCart alone; phone and type stay null.
        call(yqz("Yqz_GetAuthInfoNoActive", new AuthParam(null, authCart, null), CloudSignActiveInfoRes.class), presenter, new DataOf<CloudSignActiveInfoRes>() {
            @Override
            public Object get(CloudSignActiveInfoRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_AddAuthInfo: the person of the client (isClient) or an authorized person; nothing back. */
    public static void addAuthInfo(boolean isClient, boolean isModify, UserApplicationInfo info, BasePresenter presenter) {
        InfoParam param = new InfoParam(info);
        param.IsClient = isClient;
        // Unlike addClientInfo, both flags come from the caller, so the same method serves the
        // client and an authorized person.
        param.IsModify = isModify;
        run(yqz("Yqz_AddAuthInfo", param, BaseResponse.class), presenter);
    }

    /** Yqz_AddAuthInfoAll: an authorized person with the card photos; CloudSignAuthRes.Data. */
    public static void addAuthInfoAll(UserApplicationInfo info, UploadImageBean[] images, BasePresenter presenter) {
        InfoParam param = new InfoParam(info);
        // Here the photos go in the same request as the person's fields, not through
        // uploadAuthImages.
        param.Imglist = toImgs(images);
        call(yqz("Yqz_AddAuthInfoAll", param, CloudSignAuthRes.class), presenter, new DataOf<CloudSignAuthRes>() {
            @Override
            public Object get(CloudSignAuthRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ChangeAuthInfo: replaces the authorized person; Boolean. */
    public static void changeAuthInfo(UserApplicationInfo info, UploadImageBean[] images, BasePresenter presenter) {
        InfoParam param = new InfoParam(info);
        param.Imglist = toImgs(images);
        // Goes through result, so the presenter receives a Boolean and sees Data.msg on a false
        // result.
        result("Yqz_ChangeAuthInfo", param, presenter);
    }

    /** Yqz_ActivateClient: records the activation; CloudSignRes.CloudSignResData. */
    public static void activateClient(boolean isClient, BasePresenter presenter) {
        // The flag tells the server whether the client or the authorized person is the one
        // activating.
        call(yqz("Yqz_ActivateClient", new ClientParam(isClient), CloudSignRes.class), presenter, new DataOf<CloudSignRes>() {
            @Override
            public Object get(CloudSignRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_SendMobileMsg {Phone, Type}: CloudSignCodeRes.Data, with the code sent. */
    public static void sendMobileCode(int type, String phone, BasePresenter presenter) {
        // The int type is sent as a string. For example, 3 goes out as "3", the same value
        // changeAuthInfoPhone sends.
        call(yqz("Yqz_SendMobileMsg", new CodeParam(phone, String.valueOf(type)), CloudSignCodeRes.class), presenter, new DataOf<CloudSignCodeRes>() {
            @Override
            public Object get(CloudSignCodeRes res) {
                return res.Data;
            }
        });
    }

    /** Yqz_ChangeAuthInfoPhone {Phone}: Boolean. */
    public static void changeAuthInfoPhone(String phone, BasePresenter presenter) {
        // Reuses CodeParam with Type fixed to "3"; Code and Money stay null.
        result("Yqz_ChangeAuthInfoPhone", new CodeParam(phone, "3"), presenter);
    }

    /** Yqz_Register: confirms the register protocol; Boolean. */
    public static void register(BasePresenter presenter) {
        // Sends no body object; only the method name differs from addRiskBook and resetSigning.
        result("Yqz_Register", null, presenter);
    }

    /** Yqz_AddRiskBook: confirms the risk book; Boolean. */
    public static void addRiskBook(BasePresenter presenter) {
        result("Yqz_AddRiskBook", null, presenter);
    }

    /** Yqz_ResetSigning: resets the client's cloud seal; Boolean. */
    public static void resetSigning(BasePresenter presenter) {
        result("Yqz_ResetSigning", null, presenter);
    }

    /** Yqz_AuditAuthInfo {OrderNo}: the legal person approves an authorization; Boolean. */
    public static void auditAuthInfo(String orderNo, BasePresenter presenter) {
        result("Yqz_AuditAuthInfo", new OrderParam(orderNo, null, 0), presenter);
    }

    /** Yqz_CheckLogistics {OrderNo, SignType 1 sign / -1 deny}: Boolean. */
    public static void checkLogistics(String orderNo, int signType, BasePresenter presenter) {
        // signType is passed through as given.
        result("Yqz_CheckLogistics", new OrderParam(orderNo, null, signType), presenter);
    }

    /** Yqz_QueryFileStatus {OrderNo, SubType}: whether the signed document is recorded; Boolean. */
    public static void queryFileStatus(String orderNo, String subType, BasePresenter presenter) {
        result("Yqz_QueryFileStatus", new OrderParam(orderNo, subType, 0), presenter);
    }

    /**
     * Yqz_QueryFileDetail {OrderNo, SubType}: the signed order. The presenter gets the whole
     * SubmitOrderResponse (null on a network failure) and judges it itself.
     */
    public static void queryFileDetail(String orderNo, String subType, final BasePresenter presenter) {
        // Unlike call, no path here calls showError. A null or failed reply reaches deliver after
        // onPrepare, just as a good one does.
        presenter.onFinish();
        RequestSender.send(yqz("Yqz_QueryFileDetail", new OrderParam(orderNo, subType, 0), SubmitOrderResponse.class)).observe(new Observer<SubmitOrderResponse>() {
            @Override
            public void onChanged(SubmitOrderResponse res) {
                if (presenter.getHost() == null) {
                    presenter.cancel();
                    return;
                }
                presenter.onPrepare();
                presenter.deliver(res);
            }
        });
    }

    /**
     * Yqz_CheckSignPermission: whether the current user may sign (Boolean). A refusal is shown in
     * a dialog on the activity.
     */
    public static void checkSignPermission(final SuperActivity activity, String loadingText, final BasePresenter presenter) {
        presenter.onFinish();
        RequestSender.send(yqz("Yqz_CheckSignPermission", null, CommonRes.class)).observe(new Observer<CommonRes>() {
            @Override
            public void onChanged(CommonRes res) {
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
                    boolean ok = res.Data != null && res.Data.result;
                    // The dialog is skipped while the activity is finishing, but the false result
                    // is still delivered.
                    if (!ok && res.Data != null && !activity.isFinishing()) {
                        new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setMessage(res.Data.msg)
                                .setPositiveButton("确定", null)
                                .show();
                    }
                    // Delivered for both outcomes, after any refusal dialog has been shown.
                    presenter.deliver(ok);
                }
            }
        });
    }
    /** As ActiveCloudSignValidationReq sends it: Code the register code, Mcode the SMS code. */
    public static class ValidationParam implements Serializable {
        public String Code;
        public String Mcode;
        public String Money;

        public ValidationParam(String mcode, String money, String code) {
            // A null SMS code is sent as an empty string, while Money and Code pass through as
            // given. Note that the argument order differs from the field order: the SMS code comes
            // first and the register code last.
            Mcode = mcode == null ? "" : mcode;
            Money = money;
            Code = code;
        }
    }

    /**
     * Body of Yqz_DenyOrder. Goods is the caller's list, passed through with its element type
     * unchecked.
     */
    public static class DenyParam implements Serializable {
        public String OrderNo;
        public List<?> Goods;

        public DenyParam(String orderNo, List<?> goods) {
            OrderNo = orderNo;
            Goods = goods;
        }
    }

    /** Yqz_ClientBankCheckMoney {Code, Mcode, Money}: the micro-deposit check; Boolean. */
    public static void checkValidation(String phoneCode, String money, String code, BasePresenter presenter) {
        result("Yqz_ClientBankCheckMoney", new ValidationParam(phoneCode, money, code), presenter);
    }

    /** Yqz_AuthList: List of CloudSignAuthListRes.Auth. */
    public static void getAuthList(BasePresenter presenter) {
        call(yqz("Yqz_AuthList", null, CloudSignAuthListRes.class), presenter, new DataOf<CloudSignAuthListRes>() {
            @Override
            public Object get(CloudSignAuthListRes res) {
                // Delivers the list. The presenter checks isUnConfirmed on each entry to find
                // letters that are still open.
                return res.Data;
            }
        });
    }

    /** Yqz_RemoveAuth {AuthPhone, Type}: Boolean. */
    public static void removeAuth(String phone, String type, BasePresenter presenter) {
        // Same AuthParam fields as getAuthInfo: phone and type, with no AuthCart.
        result("Yqz_RemoveAuth", new AuthParam(phone, null, type), presenter);
    }

    /** Yqz_DenyOrder {OrderNo, Goods}: String, the path of the refusal document to sign. */
    public static void denyOrder(String orderNo, List<?> goods, BasePresenter presenter) {
        call(yqz("Yqz_DenyOrder", new DenyParam(orderNo, goods), StringRes.class), presenter, new DataOf<StringRes>() {
            @Override
            public Object get(StringRes res) {
                // The path is delivered as a String, for the presenter to open the refusal
                // document for signing.
                return res.Data;
            }
        });
    }

    // The "my" screens call some of the above under other names.

    /** getClientUseState. */
    public static void getSignStatus(BasePresenter presenter) {
        // Pure delegation: a change to getClientUseState also changes what this and
        // queryManagerStatus deliver.
        getClientUseState(presenter);
    }

    /** getClientUseState. */
    public static void queryManagerStatus(BasePresenter presenter) {
        getClientUseState(presenter);
    }

    /** getAuthInfoState. */
    public static void checkPermission(BasePresenter presenter) {
        // checkPermission, queryPermission and queryCloudSignStatus all reach getAuthInfoState, so
        // each delivers the same -1, 0 or 1 Integer.
        getAuthInfoState(presenter);
    }

    /** getAuthInfoState. */
    public static void queryPermission(BasePresenter presenter) {
        getAuthInfoState(presenter);
    }

    /** getAuthInfoState. */
    public static void queryCloudSignStatus(BasePresenter presenter) {
        getAuthInfoState(presenter);
    }

    /** checkClientCanJoin. */
    public static void checkActivable(BasePresenter presenter) {
        // Both names deliver the Boolean from Yqz_ClientCanJoin unchanged.
        checkClientCanJoin(presenter);
    }

    /** checkClientCanJoin. */
    public static void queryActivable(BasePresenter presenter) {
        checkClientCanJoin(presenter);
    }

    /** getBankResult. */
    public static void checkNeedModify(BasePresenter presenter) {
        // Both names send Yqz_ClientBankCheck, so presenters read result and msg from the
        // delivered Data.
        getBankResult(presenter);
    }

    /** getBankResult. */
    public static void queryNeedModify(BasePresenter presenter) {
        getBankResult(presenter);
    }

    /** getCompanyType. */
    public static void queryCompanyType(BasePresenter presenter) {
        // Delivers CloudSignIsIndividualRes.Data, the same as getCompanyType.
        getCompanyType(presenter);
    }
}
