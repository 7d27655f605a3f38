/*
 * A plain record shared by several replies: ResourceDetailRes and ResourcesListRes carry whole
 * records, and ResourceImgUploadRes carries one Img.
 */
package com.elvelin.framework.submit_resources;

import java.io.Serializable;
import java.util.List;

/**
 * 一条资料（信用资料单据）：类型、单据号、状态、时间、预览 PDF 和图片。
 */
public class ResResource implements Serializable {
    public int CreditType;
    public String CreditTypeName;
    public String OrderId;
    public int OrderState;
    public String OrderStateText;
    public String CreateTime;
    public String SubmitTime;
    public String AuditTime;
    public String PdfUrl;
    /**
     * Holds Img entries of the same type the upload reply returns, so an uploaded image can be
     * added to this list as it is.
     */
    public List<Img> CreditPhotoVOs;

    /**
     * 已上传到服务端的一张图片。
     */
    public static class Img implements Serializable {
        public String ImageUrl;
        public String ImageId;
    }
}
