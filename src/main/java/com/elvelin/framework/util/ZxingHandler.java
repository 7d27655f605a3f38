/*
 * Holds fields read from a scanned QR code and opens a screen chosen by Type: "1" opens an order
 * detail, "2" cloud-sign data and "4" scan login. handle returns true only when it started an
 * activity, so a caller can treat false as an unhandled code.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.cloud_sign.CloudSignDataActivity;
import com.elvelin.framework.code.ScanLoginActivity;
import com.elvelin.framework.ui22.order.detail.OrderDetailActivity;

import java.io.Serializable;

public class ZxingHandler implements Serializable{
    public String Type;
    public String OrderID;
    public String Url;
    public String Content;
    public String data;//扫描的二维码的参数
    public String operType;//操作类型
    public String version;

    public boolean handle(Context c){
        if("1".equals(Type)){
            if(OrderID != null && OrderID.length()>0) {
                c.startActivity(new Intent(c, OrderDetailActivity.class).putExtra("OrderId", OrderID));
                return true;
            }
        }
        else if ("2".equals(Type)){
            if(data != null && data.length()>0) {
                c.startActivity(new Intent(c, CloudSignDataActivity.class).putExtra("data", data));
                return true;
            }
        }else if("4".equals(Type)){//APP登陆扫码
            // Unlike types "1" and "2", type "4" starts its screen even when data is null or
            // empty.
            c.startActivity(new Intent(c, ScanLoginActivity.class).putExtra("data", data));
            return true;
        }
        return false;
    }
}
