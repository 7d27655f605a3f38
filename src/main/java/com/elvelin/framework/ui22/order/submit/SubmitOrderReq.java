/*
 * Describes the order API call SubmitOrder. The constructor folds its arguments into a Param tree
 * holding the Order header, the goods lines, the asset usage list and an OfflinePayment, and it
 * declares SubmitOrderResponse as the reply type. The nested types only store values, turning
 * flags and amounts into the string or int codes set in their constructors. mockResponse builds a
 * canned successful reply.
 */
package com.elvelin.framework.ui22.order.submit;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.entity.AssetInfoAndUsageSubItem;
import com.elvelin.framework.pickshopping.response.SubmitOrderResponse;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;

import config.AppConfig;
import request.BaseRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SubmitOrderReq extends BaseRequest {

    public SubmitOrderReq(String orderId, String addressId, String postscript, String sellerId, String busiOrgId, String orderType, boolean cancelOrder, boolean isUseMisellOrgId, List<Param.Good> goods, List<AssetInfoAndUsageSubItem> pay, BigDecimal offlinePayment) {
        // The Order header, the goods, the pay items and the offline payment are wrapped into one
        // Param; OfflinePayment derives its state from the amount.
        super(AppConfig.ORDER_API, "SubmitOrder", new Param(new Param.Order(orderId, addressId, postscript, sellerId, busiOrgId, orderType,
                        cancelOrder, isUseMisellOrgId), goods, pay, new Param.OfflinePayment(offlinePayment)),
                SubmitOrderResponse.class);
        setMock(false);
    }

    @Override
    public SubmitOrderResponse mockResponse() {
        SubmitOrderResponse demo = new SubmitOrderResponse();
        demo.Code = BaseResponse.CODE_SUCCESS;
        SubmitOrderResponse.SubmitOrderEntity data = new SubmitOrderResponse.SubmitOrderEntity();
        demo.Data = data;
        data.OrderID = "123";
        data.OrderNO = "123";
        data.PayOrderId = "456";
        data.PayMoney = "456.3";
        data.YqzState = "1";
        data.OrderPDFurl = "http://127.0.0.1";
        return demo;
    }

    /**
     * Request body holding the Order header, the goods lines, the asset usage and the offline
     * payment.
     */
    public static class Param implements Serializable {
        public Order Order;
        public List<Good> Goods;
        /*
         * 可使用资产信息,及抵扣金额
         */
        public List<AssetInfoAndUsageSubItem> Pay;
        /*
         * 离线支付
         */
        public OfflinePayment OfflinePayment;

        public Param(Order order, List<Good> goods, List<AssetInfoAndUsageSubItem> pay, OfflinePayment offlinePayment) {
            Order = order;
            Goods = goods;
            Pay = pay;
            OfflinePayment = offlinePayment;
        }

        public static class OfflinePayment implements Serializable {
            int State;
            String Money;

            /**
             * offlinePayment must be non-null, since compareTo is called on it. Money keeps the
             * scale from toString: 0.00 is sent as "0.00" with State 0, and 12.5 as "12.5" with
             * State 1; negative amounts also give State 1.
             */
            public OfflinePayment(BigDecimal offlinePayment) {
                // 只有在金额为0时，才表示不走线下支付。
                State = offlinePayment.compareTo(BigDecimal.ZERO) == 0 ? 0 : 1;
                Money = offlinePayment.toString();
            }
        }

        public static class Order implements Serializable {
            String OrderId;
            String AddressID;
            String Postscript;
            String SellerID;
            String BusiOrgId;
            String OrderType;
            /**
             * PayType and the Invoice fields below are fixed defaults; field initializers run
             * before the constructor body wherever they are declared, so every Order has them set.
             */
            String PayType = "1";
            String CancelOrder;
            String SalesType;

            // 构造函数
            public Order(String OrderId, String AddressID, String Postscript, String SellerID, String BusiOrgId, String OrderType,
                         boolean cancelOrder, boolean isUseMisellOrgId) {
                this.OrderId = OrderId;
                this.AddressID = AddressID;
                this.Postscript = Postscript;
                this.SellerID = SellerID;
                this.BusiOrgId = BusiOrgId;
                this.OrderType = OrderType;
                // The booleans are encoded as strings: cancelOrder as "1" or "0" in CancelOrder,
                // and isUseMisellOrgId as "y" or "n" in SalesType.
                this.CancelOrder = cancelOrder ? "1" : "0";
                this.SalesType = isUseMisellOrgId ? "y" : "n";
            }

            String Invoice = "0";
            String InvoiceTitle = "";
            String InvoiceType = "";
        }

        public static class Good implements Serializable {
            /*
             *            产品编码ID
             */

            int ProductID;

            double goodsmoney1;

            double goodsmoney2;
            /*
             *商品数量
             */

            int GoodsNums;
            /*
             *渠道ID
             */

            String channelid;
            /*
             *产品ID
             */

            String GoodsID;
            /*
             *供应商id
             */

            String SupplyOrganID;
            /*
             *分销结算组织
             */

            String Division;

            String ErpOrganId;
            /*
             *销售组织ID
             */

            String saleOrganId;

            String YfhPkid;

            /**
             * Copies one cart entry: both goodsmoney fields get SellPrice, and YfhPkid stays null
             * unless isShowYfhPkid is true.
             */
            public Good(ProductCartInfoEntity good, boolean isShowYfhPkid) {
                this.ProductID = good.ProductID;
                this.GoodsID = good.GoodsID;
                this.goodsmoney1 = this.goodsmoney2 = good.SellPrice;
                this.GoodsNums = good.Number;
                this.channelid = good.ChannelID;
                this.SupplyOrganID = good.SupplyOrganID;
                this.Division = good.Division;
                this.ErpOrganId = good.ErpOrganId;
                this.saleOrganId = good.saleOrganId;
                if (isShowYfhPkid) {
                    this.YfhPkid = good.YfhPkid;
                }
            }
        }
    }
}
