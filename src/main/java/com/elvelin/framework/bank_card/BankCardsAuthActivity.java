/*
 * Lets the user confirm a pending card by entering the amount deposited to it. The order id and
 * card number come from the launching Intent's "orderId" and "bank" extras, which
 * BankCardsListActivity.onAuth supplies. confirm sends them with the entered amount; on success it
 * posts 1 to AppConfig.bankCardEvent and closes the screen.
 */
package com.elvelin.framework.bank_card;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.framework.webservices.req.CertifiedBankAccountReq;
import com.elvelin.vip.R;

public class BankCardsAuthActivity extends AppCompatActivity{

  @BindView(R.id.amount)
  TextView amount;
  @BindView(R.id.notice)
  TextView notice;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth_bank_card);
    ButterKnife.bind(this);

    // The notice asks the user to check whether the card submitted earlier received a deposit and
    // to enter that amount. It warns that five failed verifications block further changes.
    notice.setText("温馨提示：\n"
        + "        请留意上一步操作中所提交的银行卡是否收到我司打款，如已收到请在上方填写收取金额，验证总失败次数为五次，将禁止维护，请注意填写。\n"
        + "        给您带来的不便请谅解，谢谢！" );
  }

  @OnClick(R.id.confirm)
  void confirm(){
    String amountStr = amount.getText().toString();
    // Only empty input is rejected locally with a toast; any other text is sent to the server as
    // typed.
    if(StringUtils.isEmpty(amountStr)){
      ToastUtils.show("未输入金额");
      return;
    }
    WebServiceClient.certifiedBankAccount(new CertifiedBankAccountReq(
        getIntent().getStringExtra("orderId"),
        getIntent().getStringExtra("bank"),
        amountStr
    )).enqueue(new ApiCallbacks.ResponseCallback<BaseResponse>() {
      @Override
      public void onSuccess(@NonNull BaseResponse response) {
        // After an add, 0 is posted; here 1 is posted, so listeners can tell a verification from
        // an add.
        AppConfig.bankCardEvent.post(1);
        finish();
      }
    });
  }

  @OnClick(R.id.close)
  void close(){
    finish();
  }
}
