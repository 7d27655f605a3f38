/*
 * Lets the user set store-type properties for one order. initData() reads the order number and
 * brand list from the launching Intent, and initView() shows the order number and only the
 * sections the brand list requires. confirm() checks the VAD choice and builds a request with up
 * to two property entries. It sends the request as JSON to the order service; the reply either
 * closes the screen or is shown as a toast. ButterKnife.bind must run before initView(), which
 * reads the bound views.
 */
package com.elvelin.framework.pickshopping.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.CommonRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 配置订单的门店属性
 */
public class ConfigOrderShopPropertyActivity extends SuperActivity {

  /**
   * Always set by initData() during onCreate, even when the Intent has no extras, in which case
   * both its fields are null.
   */
  ConfigOrderShopPropertyData data;
  @BindView(R.id.order_no) public TextView order_no;
  @BindView(R.id.radiogroup) RadioGroup radiogroup;
  @BindView(R.id.vad) View vad;
  @BindView(R.id.view1) RadioButton view1;
  @BindView(R.id.view2) RadioButton view2;
  @BindView(R.id.ry) View ry;
  @BindView(R.id.view3) CheckBox view3;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarTrans(false);
    setContentView(R.layout.config_order_shop_property);
    // Must precede initView(); otherwise order_no, ry and vad are still null when it touches them.
    ButterKnife.bind(this);
    initData();
    initView();
  }

  private void initView() {
    if (data != null) {
      order_no.setText(data.orderNo);
      // Example: brands ["128"] shows the ry checkbox section and hides the vad radio section;
      // ["128","129"] shows both.
      ry.setVisibility(data.needConfigRY() ? View.VISIBLE : View.GONE);
      vad.setVisibility(data.needConfigVad() ? View.VISIBLE : View.GONE);
    }
  }

  private void initData() {
    String orderNo = getIntent().getStringExtra("orderNo");
    ArrayList<String> brands = getIntent().getStringArrayListExtra("brands");
    // A null brands list makes both need checks false, so both sections stay hidden and nothing is
    // validated.
    data = new ConfigOrderShopPropertyData(orderNo, brands);
  }

  @OnClick(R.id.back) public void close() {
    finish();
  }

  @OnClick(R.id.confirm) public void confirm() {
    if (data == null) {
    } else if (data.needConfigVad() && radiogroup.getCheckedRadioButtonId() == View.NO_ID) {
      ToastUtils.show("请选择VAD属性");
    } else {
      try {
        ConfigOrderShopPropertyReq req = new ConfigOrderShopPropertyReq();
        req.OrderNO = data.orderNo;
        // Holds at most one VAD entry plus one RY entry. Example: brands ["128","129"], view2 and
        // view3 checked gives [("2", MONO店), ("3", 荣耀体验店)]. With brands ["128"] and the box
        // unchecked, an empty list is still sent.
        req.Type = new ArrayList<>(2);
        if (data.needConfigVad()) {
          if (radiogroup.getCheckedRadioButtonId() == R.id.view1) {
            //哪个按钮被选中了
            req.Type.add(new ConfigOrderShopPropertyReq.Type("1", "平行店"));
          } else if (radiogroup.getCheckedRadioButtonId() == R.id.view2) {
            req.Type.add(new ConfigOrderShopPropertyReq.Type("2", "MONO店"));
          }
        }
        if (data.needConfigRY() && view3.isChecked()) {
          req.Type.add(new ConfigOrderShopPropertyReq.Type("3", "荣耀体验店"));
        }
        // Sends the serialized request under the method name "SetOrderSotreType" to
        // ApiConstants.ORDER_SERVICE_URL; the listener below handles the reply.
        AsyncHttpUtils.request(JsonUtils.toJson(req), "SetOrderSotreType", ApiConstants.ORDER_SERVICE_URL,
            new AsyncHttpUtils.OnResponseListener() {
              // The code argument is not checked. A transport error or an unparsable reply is
              // shown to the user.
              @Override public void onResponse(int code, String json, Throwable error) {
                if (error != null) {
                  ToastUtils.show("保存失败，请检查网络");
                  return;
                }
                try {
                  parseResponse(json);
                } catch (Exception e) {
                  e.printStackTrace();
                  ToastUtils.show("保存失败，请重试");
                }
              }

              // A null parse result gets a generic retry toast, and a failed result shows the
              // server's Message. On success the screen closes only if Data.result is true, and
              // Data.msg is shown either way when non-empty.
              private void parseResponse(String json) throws JSONException {
                CommonRes res = JsonUtils.fromJson(json, CommonRes.class);
                if (res != null) {
                  if (res.isSuccess()) {
                    if (res.Data != null) {
                      if (res.Data.result) finish();
                      if (!TextUtils.isEmpty(res.Data.msg)) {
                        ToastUtils.show(res.Data.msg);
                      }
                    }
                  } else {
                    ToastUtils.show(res.Message);
                  }
                } else {
                  ToastUtils.show("保存失败，请重试");
                }
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static class ConfigOrderShopPropertyData implements Serializable {
    public String orderNo;
    public List<String> brands;

    public ConfigOrderShopPropertyData(String orderNo, List<String> brands) {
      this.orderNo = orderNo;
      this.brands = brands;
    }

    /**
     * True only when the list holds the exact string "128"; a null list counts as false.
     */
    public boolean needConfigRY() {
      return brands != null && brands.contains("128");
    }

    public boolean needConfigVad() {
      return brands != null && brands.contains("129");
    }
  }

  /**
   * Request body serialized by JsonUtils.toJson in confirm(); each Type pairs an id string with a
   * display name for one chosen property.
   */
  public static class ConfigOrderShopPropertyReq implements Serializable {
    public String OrderNO;
    public List<Type> Type;

    public static class Type implements Serializable {
      public String TypeID;
      public String TypeName;

      public Type(String typeId, String typeName) {
        TypeID = typeId;
        TypeName = typeName;
      }
    }
  }
}
