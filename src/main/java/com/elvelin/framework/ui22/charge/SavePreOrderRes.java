/*
 * Response to SavePreOrderReq whose Data adds the created OrderID to the common result fields.
 */
package com.elvelin.framework.ui22.charge;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.CommonRes;

public class SavePreOrderRes extends BaseResponse {
	public Data Data;

	public static class Data extends CommonRes.Data {
		String OrderID;
	}
}
