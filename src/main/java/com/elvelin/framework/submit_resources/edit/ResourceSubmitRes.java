/*
 * Reply wrapping a nested Data object with a single field, PdfUrl, the address of the generated
 * PDF.
 */
package com.elvelin.framework.submit_resources.edit;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * PreviewCreditInformation 的返回：待确认签署的 PDF 地址。
 */
public class ResourceSubmitRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String PdfUrl;
    }
}
