/*
 * Adapts the cloud-sign screen callback to an ICloudSignAgent: each callback method forwards its
 * arguments to the agent, passing loginCallback for login and callback for the three findback
 * requests.
 */
package com.elvelin.framework.cloud_sign.agent;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;

import cloudsign.CloudSignAgentProvider;

import java.util.HashMap;

/**云签组件代理桥接，将CloudSignCallback的调用转发给云签代理处理*/
public class CloudSignAgentBridge implements CloudSignCommonwork.CloudSignCallback {
    public SuperActivity activity;
    public ICloudSignAgent.Callback loginCallback;
    public ICloudSignAgent.Callback callback;
    public ICloudSignAgent agent;
    public CloudSignAgentBridge(SuperActivity activity, ICloudSignAgent.Callback loginCallback, ICloudSignAgent.Callback callback){
        this.activity=activity;
        // The agent is fetched once from the provider with the activity as context, and every
        // later call reuses it.
        this.agent= CloudSignAgentProvider.getAgent(activity);
        this.loginCallback=loginCallback;
        this.callback=callback;
    }

    @Override
    public void findbackEnterprise(String company, String userName, String phone) {
        agent.findbackEnterprise(company,userName,phone,callback);
    }

    @Override
    public void findbackEnterpriseBySignet() {
        agent.findbackEnterpriseBySignet(callback);
    }

    @Override
    public void findbackUser(String name, String idCardNo, String idCardType) {
        agent.findbackUser(name,idCardNo,idCardType,callback);
    }

    @Override
    public SuperActivity getSuperActivity() {
        return activity;
    }

    @Override
    public HashMap getUserList() {
        return agent.getUserList();
    }

    @Override
    public void onLogin(String userId, String userPin) {
        // Only login results go to loginCallback; findback results all go to callback, so the two
        // flows reach different handlers.
        agent.login(userId,userPin,loginCallback);
    }
}
