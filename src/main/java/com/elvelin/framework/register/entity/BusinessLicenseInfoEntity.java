/*
 * A plain holder of four text fields with no logic; nothing here checks or normalises the
 * recognised values.
 */
package com.elvelin.framework.register.entity;

import java.io.Serializable;

/**
 * 营业执照照片上传后识别出的信息，以及服务端保存的图片地址。
 */
public class BusinessLicenseInfoEntity implements Serializable {
    public String corporateName;//企业名称
    public String licenseNumber;//营业执照号
    public String licenseAddressStr;//营业执照地址
    public String licenseImgUrl;//图片地址
}
