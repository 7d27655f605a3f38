/*
 * Holds the error code and message of a cloud-sign operation.
 */
package com.elvelin.framework.cloud_sign.agent;

/**云签操作返回值结构*/
public class CloudSignResult implements ICloudSignAgent.ICloudSignResult {
    public String errCode;
    public String errMsg;
    public CloudSignResult(String errCode, String errMsg){
        this.errCode=errCode;
        this.errMsg=errMsg;
    }
    @Override
    public boolean isSuccess(){return  "0x00000000".equalsIgnoreCase(errCode);}
}
