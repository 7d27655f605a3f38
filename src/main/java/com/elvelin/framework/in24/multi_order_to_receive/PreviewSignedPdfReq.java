/*
 * Sends the order identifier items as a Param to the PreviewSignedPdf method and parses the reply
 * as MultiReceive2Res, which carries contenturl.
 */
package com.elvelin.framework.in24.multi_order_to_receive;

import java.util.List;

import config.ApiConstants;
import request.BaseRequest;

public class PreviewSignedPdfReq extends BaseRequest {
	public PreviewSignedPdfReq(List<MultiReceiveReq.Item> items) {
		super(ApiConstants.PREVIEW_SIGNED_PDF_API, "PreviewSignedPdf",
				new MultiReceiveReq.Param(items), MultiReceive2Res.class);
	}
}
