/*
 * Holds one order's detail as received fields, plus three view flags that the order-detail view
 * holders read and toggle. It serves as an address source through AddrInfo by returning LinkMan
 * and LinkAddress. It also computes the payable amount from SumMoney.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.pickshopping.ui.PayDetailActivity;
import com.elvelin.framework.util.MoneyFormat;
import com.elvelin.vip.DensityUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderDetailModel implements PayDetailActivity.AddrInfo, Serializable {

    public String CreateTime;
    public String LinkAddress;
    public String LinkMan;
    public String LinkTel;
    public String Orderid;
    public List<OrderGoodsInfoModel> GoodsList;//在售商品
    public List<OrderGoodsInfoModel> CancelGoodsList;//取消商品
    public List<OrderGoodsInfoModel> PendingGoodsList;//待处理商品


    public String GoodsMoney;//商品总额
    public String PendingQty;//待处理商品数量
    public String PendingMoney;//待处理商品总额

    public String LosMessage;
    public String LosTime;
    public String State;
    public Boolean BoolParentOrderid;

    public String ZR;
    public String ED;
    public String ZZ;
    public String YE;

    public String ReturnMoney;
    public String SumMoney;
    public String YQZFILE;

    public String OnLine;
    public String CancelTime;
    public String PayTime;

    /**
     * showGoods starts true, so the goods list is expanded on first display.
     * OrderDetailGoodsViewHolder flips it when the title is tapped.
     */
    public Boolean showGoods = true;
    public Boolean showRelateOrders = false;
    public Boolean showMoneyItem = false;
    public List<MainRelateOrderModel> RelateOrderList;



    @Override
    public String getAddrName() {
        return LinkMan;
    }


    @Override
    public String getAddr() {
        return LinkAddress;
    }

    public BigDecimal getRealPayAmount()
    {
        // Subtracts the sum of ZZ, ZR, ED and YE from SumMoney and clamps the result at zero. For
        // example, SumMoney 100 with deductions 30, 20, 0 and 60 gives -10, which is returned as
        // 0.
        BigDecimal sum = MoneyFormat.toBigDecimal(SumMoney)
                .subtract(MoneyFormat.toBigDecimal(ZZ).add(MoneyFormat.toBigDecimal(ZR)).add(MoneyFormat.toBigDecimal(ED)).add(MoneyFormat.toBigDecimal(YE)));
        return sum.max(BigDecimal.ZERO);
    }

    public boolean isAmountAvailable()
    {
        // Availability is decided only from SumMoney. When it is false, getUnavailableAmount
        // returns SumMoney unchanged.
        return DensityUtil.isNumeric(SumMoney);
    }

    public String getUnavailableAmount()
    {
        return SumMoney;
    }

}
