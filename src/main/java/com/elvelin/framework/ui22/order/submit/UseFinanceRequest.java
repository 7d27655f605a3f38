/*
 * Builds a request for the GetUseFinance method on the finance API, sending a
 * GetExtraAmountReqParam and parsing the reply as AssetAvailableUsageRes. BaseRequest receives the
 * base URL, method name, parameter object and response class from the constructor. mockResponse
 * builds a canned reply from a JSON literal through GsonUtil, and the constructor turns mock mode
 * off with setMockEnabled(false).
 */
package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.pickshopping.response.AssetAvailableUsageRes;
import com.elvelin.framework.util.GsonUtil;
import config.ApiConstants;
import request.BaseRequest;

public class UseFinanceRequest extends BaseRequest {

    /**
     * The literal has a Code/Message envelope and a Data object whose UseFinance array holds six
     * entries, each with Money, Remark, State and IsUse fields. The cast assumes GsonUtil.fromJson
     * returns an instance of the class it is given.
     */
    @Override
    public AssetAvailableUsageRes mockResponse() {
        return (AssetAvailableUsageRes) GsonUtil.fromJson("{\"Code\":\"0000\",\"Message\":\"\",\"Data\":{\"result\":true,\"msg\":\"\",\"UseFinance\":[{\"mt\":\"2\",\"Money\":130,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf1\",\"BrandID\":\"\",\"BrandName\":\"\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用额度为¥0元,截至2022/10/9,您欠示例公司贷款为¥0元,可用额度为¥0元\",\"IsUse\":false},{\"mt\":\"2\",\"Money\":13100,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf2\",\"BrandID\":\"1\",\"BrandName\":\"品牌A\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用额度为¥0元,截至2022/10/9,您欠示例公司贷款为¥0元,可用额度为¥0元\",\"IsUse\":false},{\"mt\":\"3\",\"Money\":230,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf1\",\"BrandID\":\"\",\"BrandName\":\"\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用余额为100元\",\"IsUse\":false},{\"mt\":\"3\",\"Money\":231,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf2\",\"BrandID\":\"2\",\"BrandName\":\"品牌B\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用余额为100元\",\"IsUse\":false},{\"mt\":\"4\",\"Money\":330,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf1\",\"BrandID\":\"\",\"BrandName\":\"\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用额度为¥0元,截至2022/10/9,您欠示例公司贷款为¥0元,可用额度为¥0元\",\"IsUse\":false},{\"mt\":\"4\",\"Money\":331,\"zkdh\":\"a7244400-bd8c-4397-85b9-a06eefdf9cf2\",\"BrandID\":\"3\",\"BrandName\":\"品牌C\",\"SortID\":\"\",\"SortName\":\"\",\"GoodsID\":\"\",\"GoodsName\":\"\",\"KKEBE\":\"\",\"PRCTR\":\"\",\"State\":1,\"Remark\":\"您在示例公司可用额度为¥0元,截至2022/10/9,您欠示例公司贷款为¥0元,可用额度为¥0元\",\"IsUse\":false}]}}\n", AssetAvailableUsageRes.class);
    }

    /**
     * The parameter goes to BaseRequest unchanged. The response class given here must match the
     * cast in mockResponse so both paths yield the same type.
     */
    public UseFinanceRequest(GetExtraAmountReqParam param) {
        super(ApiConstants.FINANCE_API_URL, "GetUseFinance", param, AssetAvailableUsageRes.class);
        setMockEnabled(false);
    }
}
