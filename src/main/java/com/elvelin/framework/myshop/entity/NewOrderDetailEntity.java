/*
 * Holds one order's detail fields together with a delivery address, and is Serializable so it can
 * travel between screens. It supplies the recipient name and a joined address string through the
 * PayDetailActivity.AddrInfo interface. The only constructor copies the address fields from an
 * AddressEntity and leaves every order field at its Java default.
 */
package com.elvelin.framework.myshop.entity;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.PayDetailActivity;
import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class NewOrderDetailEntity implements PayDetailActivity.AddrInfo, Serializable {

    public int Status;// 订单状态
    public int Type; // 订单类型
    public String PayOrderid;//支付订单号
    public String Note;//用户备注
    public int DistributionStatus; // 配送状态
    public String CreateTime;// 下单时间
    public String OrderNO;//订单编号
    public String OrderLogiUrl; // 物流链接
    public String Invoice; // 发票方式
    public String InvoiceType; // 发票类型
    public String InvoiceTitle; // 发票抬头
    public String FreightCode; // 快递公司代码
    public String FreightName; // 快递公司名称
    public String DeliveryCode; // 快递单号
    public String Freightinstr; // 快递说明
    public double OrderAmount; // 原价
    public double PayableAmount; // 支付金额
    public double PayableFreight; // 运费
    public int OrderProfits;//预计收益
    public String SellerID;
    public String SellerName;
    public String BusiOrgId;//企业C端ID
    public String BusiOrgName;//企业C端名称
    public String SupplyOrganID;//供应商ID
    public String SupplyOrganName;//供应商名字

    public String UserID;
    public List<NewGoodsEntity> Goods;// 商品
    public List<PayEntity> Pay;//付款

    public String Postscript;//买家附言

    /**
     * An inner, non-static class, so each PayEntity keeps a reference to its enclosing
     * NewOrderDetailEntity, and serializing a PayEntity also serializes that outer object.
     */
    public class PayEntity implements Serializable {
        public double Amount;
        public String Name;
    }


    public String AcceptName;
    public String AreaName;
    public String Area;
    public String CityName;
    public String City;
    public String ProvinceName;
    public String Province;
    public String Country;
    public String Default;
    public String Address;
    public String ID;
    public String Mobile;
    public String Telphone;
    public String Zip;

    @Override
    public String getAddrName() {
        return AcceptName;
    }

    @Override
    public String getAddr() {
        // Appends province, city, area and street in that order, with no separator added between
        // the parts.
        return StringUtils.builder().append(ProvinceName).append(CityName).append(AreaName).append(Address).build();
    }

    /**
     * Copies the address fields one by one; status, amounts, goods and the other order fields are
     * not touched.
     */
    public NewOrderDetailEntity(AddressEntity addressEntity) {
        this.AcceptName = addressEntity.AcceptName;
        this.AreaName = addressEntity.AreaName;
        this.Area = addressEntity.Area;
        this.CityName = addressEntity.CityName;
        this.City = addressEntity.City;
        this.ProvinceName = addressEntity.ProvinceName;
        this.Province = addressEntity.Province;
        this.Country = addressEntity.Country;
        // The source's IsDefault flag is stored under the name Default.
        this.Default = addressEntity.IsDefault;
        this.Address = addressEntity.Address;
        this.ID = addressEntity.ID;
        this.Mobile = addressEntity.Mobile;
        this.Telphone = addressEntity.Telphone;
        this.Zip = addressEntity.Zip;
    }
}
