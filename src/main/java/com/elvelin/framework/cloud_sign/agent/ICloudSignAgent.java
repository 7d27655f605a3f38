/*
 * Declares the cloud-sign operations a backing component must provide; most report through a
 * Callback holding a CloudSignResult, while clearCert and getUserList return directly.
 */
package com.elvelin.framework.cloud_sign.agent;

import java.util.HashMap;

/**
 * 云签功能代理接口
 */
public interface ICloudSignAgent {
    interface ICloudSignResult{
        boolean isSuccess();
    }

    interface Callback {
        /**
         * Implementations may pass a subclass carrying extra data, as the Signet agent does with
         * CloudSignAgentResult.
         */
        void onResult(final CloudSignResult result);
    }

    void clearCert(String userId);

    void enterpriseSeal(String mssPid,final Callback callback);

    void face(final Callback callback);

    void findbackEnterprise(String enterpriseName,String legalName,String tel,final Callback callback);

    void findbackEnterpriseBySignet(final Callback callback);

    void findbackUser(String name,String certNo,String caCertType,final Callback callback);

    HashMap<String, String> getUserList();

    void login(String phone,String password,final Callback callback);

    void qrSignData(String data,final Callback callback);

    void register(String inviteCode,final Callback callback);

    void signData(String data,String signetID,final Callback callback);
}
