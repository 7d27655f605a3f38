/*
 * Implements the cloud-sign agent on top of the Signet component. Each asynchronous operation
 * builds a Signet callback object from the stored context and the arguments, hands it to
 * SignetCoreApi.useCoreFunc, and in its result hook wraps the error code and message into a
 * CloudSignResult, or into a CloudSignAgentResult that also carries a payload such as an msspID,
 * seal info or the best face, before calling the given Callback. After starting the request, each
 * of these methods logs a label through CloudSignApi.reportSdkApiLog; clearCert and getUserList
 * instead log first and then call SignetToolApi synchronously.
 */
package com.elvelin.framework.cloud_sign.agent;

import android.content.Context;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.LiveCheckCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.RegisterType;

import com.elvelin.framework.cloud_sign.CloudSignApi;

import cloudsign.CloudSignAgentResult;

import java.util.HashMap;

/**
 * 基于Signet组件的云签代理
 */
public class SignetCloudSignAgent implements ICloudSignAgent {
    public Context context;
    public SignetCloudSignAgent(Context context){
        this.context=context;
    }

    @Override
    public void clearCert(String userId){
        CloudSignApi.reportSdkApiLog("本地注销证书");
        // Passes CertType.ALL_CERT, so every certificate type stored locally for this userId is
        // targeted, not just one.
        SignetToolApi.clearCert(context,userId, CertType.ALL_CERT);
    }

    @Override
    public void enterpriseSeal(String mssPid,final Callback callback){
        SignetCoreApi.useCoreFunc(new EnterpriseSealTotalCallBack(context,mssPid) {
            @Override
            public void onEnterpriseSealTotal(EnterpriseSealTotalInfo info) {
                // The result keeps the enterprise seal info as its payload, on top of the code and
                // message.
                callback.onResult(new CloudSignAgentResult(info.getErrCode(),info.getErrMsg(),info.getEnterPriseResultInfo()));
            }
        });
        // Logging comes after useCoreFunc returns, so the log line is written only once the
        // request has been handed off without throwing.
        CloudSignApi.reportSdkApiLog("查询企业完整签章信息");
    }

    @Override
    public void face(final Callback callback){
        // The constant 3 is handed to the live-check constructor unchanged; the result hook
        // forwards getBestFace as the payload.
        SignetCoreApi.useCoreFunc(new LiveCheckCallBack(context,3) {
            @Override
            public void onLiveCheckResult(LiveCheckResult result) {
                callback.onResult(new CloudSignAgentResult(result.getErrCode(),result.getErrMsg(),result.getBestFace()));
            }
        });
        CloudSignApi.reportSdkApiLog("活体检测");
    }

    @Override
    public void findbackEnterprise(String enterpriseName,String legalName,String tel,final Callback callback){
        // Enterprise findback by name, legal person and phone; the msspID from the result becomes
        // the payload.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context,enterpriseName,legalName,tel) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                callback.onResult(new CloudSignAgentResult(result.getErrCode(),result.getErrMsg(),result.getMsspID()));
            }
        });
        CloudSignApi.reportSdkApiLog("企业信息下证");
    }

    @Override
    public void findbackEnterpriseBySignet(final Callback callback){
        // No enterprise details are passed here; only FindBackType.FINDBACK_ENTERPRISE selects the
        // flow, and the msspID again becomes the payload.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context,FindBackType.FINDBACK_ENTERPRISE) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                callback.onResult(new CloudSignAgentResult(result.getErrCode(),result.getErrMsg(),result.getMsspID()));
            }
        });
        CloudSignApi.reportSdkApiLog("填写信息下证");
    }

    @Override
    public void findbackUser(String name,String certNo,String caCertType,final Callback callback){
        // IdCardType.valueOf needs caCertType to match a constant name exactly; otherwise it
        // throws IllegalArgumentException, or NullPointerException for null, before any request
        // starts or any log is written.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context,name,certNo, IdCardType.valueOf(caCertType)) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                callback.onResult(new CloudSignAgentResult(result.getErrCode(),result.getErrMsg(),result.getMsspID()));
            }
        });
        CloudSignApi.reportSdkApiLog("个人信息下证");
    }

    @Override
    public HashMap getUserList(){
        CloudSignApi.reportSdkApiLog("获取本地用户列表");
        // Returns the map straight from SignetToolApi, so the caller sees whatever entries the
        // Signet store lists for this context.
        return SignetToolApi.getUserList(context).getUserListMap();
    }

    @Override
    public void login(String phone,String password,final Callback callback){
        SignetCoreApi.useCoreFunc(new LoginCallBack(context,phone,password) {
            @Override
            public void onLoginResult(LoginResult result) {
                // Login reports only code and message, so the callback gets a plain
                // CloudSignResult with no payload.
                callback.onResult(new CloudSignResult(result.getErrCode(), result.getErrMsg()));
            }
        });
        CloudSignApi.reportSdkApiLog("登录认证");
    }

    @Override
    public void qrSignData(String signData,final Callback callback){
        // Built without a signet ID, unlike signData, which passes one as the third constructor
        // argument.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context,signData) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                callback.onResult(new CloudSignResult(result.getErrCode(), result.getErrMsg()));
            }
        });
        CloudSignApi.reportSdkApiLog("扫描二维码签名");
    }

    @Override
    public void register(String inviteCode,final Callback callback){
        // Registration uses the invite code with RegisterType.COORDINATE, and the resulting msspID
        // becomes the payload.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context,inviteCode, RegisterType.COORDINATE) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                callback.onResult(new CloudSignAgentResult(result.getErrCode(),result.getErrMsg(),result.getMsspID()));
            }
        });
        CloudSignApi.reportSdkApiLog("邀请码下证");
    }

    @Override
    public void signData(String signData,String signetID,final Callback callback){
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context,signData,signetID) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                callback.onResult(new CloudSignResult(result.getErrCode(), result.getErrMsg()));
            }
        });
        CloudSignApi.reportSdkApiLog("数据签名");
    }
}
