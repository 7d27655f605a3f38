/*
 * Holds one order's detail as received, with money and time values kept as strings and goods
 * grouped into lists by receiving state. getRealPayAmount works out the amount actually paid from
 * the total and four deduction fields.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.util.DecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import utils.ListUtils;

public class OrderDetailData implements Serializable {
    public String OrderType;
    public String Orderid;
    public String State;
    public String CreateTime;
    public String PayTime;
    public String CancelTime;
    public String SigningTime;
    public String ED;
    public String ZZ;
    public String ZR;
    public String YE;
    public String ReturnMoney;
    public Boolean BoolParentOrderid;
    public String SumMoney;
    public String LosMoney;

    public String MaxPaymentTime;

    public int OrderTypeNum;

    public List<OrderGoodsInfoModel> GoodsList;

    /*待收货*/
    public List<OrderGoodsInfoModel> ToBeReceived;

    /*进行中*/
    public List<OrderGoodsInfoModel> Processing;

    /*已收货*/
    public List<OrderGoodsInfoModel> Received;

    /*已取消*/
    public List<OrderGoodsInfoModel> Cancel;

    public String LosTime;

    public String LosMessage;
    public String LosDesc;

    public String LinkMan;
    public String LinkTel;
    public String LinkAddress;
    public String YQZFILE;

    public String GoodsMoney;

    public String OnLine;

    public String BatchNumber;
    public String OrderPdfUrl;

    /**
     * 获取用户实际支付的金额（总金额减去各项抵扣，不小于 0）
     */
    public BigDecimal getRealPayAmount(){
        // Adds the four deduction amounts ZZ, ZR, ED and YE, each parsed through
        // DecimalUtil.parseDecimal.
        BigDecimal deducts=DecimalUtil.parseDecimal(ZZ).add(DecimalUtil.parseDecimal(ZR)).add(DecimalUtil.parseDecimal(ED)).add(DecimalUtil.parseDecimal(YE));
        BigDecimal realPay=DecimalUtil.parseDecimal(SumMoney).subtract(deducts);
        // Clamped at zero: SumMoney 100 with deductions 30, 20, 0 and 60 gives -10, which is
        // returned as 0.
        return realPay.max(BigDecimal.ZERO);
    }

    /**
     * 获取不可用金额
     */
    public String getUnavailableAmount(){
        // Returns SumMoney itself, with no parsing or deduction.
        return SumMoney;
    }

    /**
     * True only when SumMoney passes ListUtils.isNumeric.
     */
    public boolean isAmountAvailable(){
        return ListUtils.isNumeric(SumMoney);
    }
}
