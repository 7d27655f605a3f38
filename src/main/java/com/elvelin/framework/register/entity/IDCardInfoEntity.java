/*
 * A plain holder of four text fields with no logic, shaped like the business licence entity.
 */
package com.elvelin.framework.register.entity;

import java.io.Serializable;

/**
 * 身份证照片上传后识别出的信息，以及服务端保存的图片地址。
 */
public class IDCardInfoEntity implements Serializable {
    public String name;//姓名
    public String idNumber;//身份证号
    public String addressStr;//住址
    public String licenseImgUrl;//图片地址
}
