/*
 * Response wrapper whose Data holds the address list grouped into GroupedAddress entries.
 */
package com.elvelin.framework.goods.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ui22.address.GroupedAddress;

import java.util.List;

public class NewAddressResponse extends BaseResponse{
    public List<GroupedAddress> Data;
}
