/*
 * Shows the user's bank cards in a pull-to-refresh list and controls when a new card can be added.
 * onCreate binds views, sets up the adapter, obtains BankCardsListVM and observes its LiveData.
 * bankListItems feeds the adapter, unAuthCards and authedCards together decide whether the add
 * button is shown, and loading drives the refresh spinner. Tapping a pending card opens
 * BankCardsAuthActivity with that card's order id and number.
 */
package com.elvelin.framework.bank_card;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

import java.util.List;

public class BankCardsListActivity extends AppCompatActivity implements BankCardsListAdapter.Listener{
  @BindView(R.id.add)
  View add;
  @BindView(R.id.refresh)
  SwipeRefreshLayout refresh;
  @BindView(R.id.rv)
  RecyclerView rv;

  BankCardsListVM vm;
  BankCardsListAdapter adpter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_cards_list);
    ButterKnife.bind(this);
    // The listener reads vm only when the user pulls to refresh, which can only happen after
    // onCreate has assigned vm below.
    refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        vm.refresh();
      }
    });

    //设置列表
    adpter = new BankCardsListAdapter(this);
    rv.setLayoutManager(new LinearLayoutManager(this));
    rv.setAdapter(adpter);

    //设置数据信息
    vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getApplication()))
        .get(BankCardsListVM.class);

    vm.bankListItems.observe(this, new Observer<List<BankCardsListAdapter.BankCardsListAdapterItem>>() {
      @Override
      public void onChanged(@Nullable List<BankCardsListAdapter.BankCardsListAdapterItem> unAuthBankCardsRes) {
        adpter.setData(unAuthBankCardsRes);
      }
    });

    //设置添加银行卡的按钮
    LD.observe2(vm.unAuthCards, vm.authedCards, this, new LD.OnChanged2<List<UnAuthBankCardsRes.BankCard>,List<AuthedBankCardsRes.BankCard>>() {
      @Override
      public void onChanged(@Nullable List<UnAuthBankCardsRes.BankCard> unAuthBankCardsRes, @Nullable List<AuthedBankCardsRes.BankCard> authedBankCardsRes) {
        add.setVisibility(unAuthBankCardsRes != null && authedBankCardsRes != null ? View.VISIBLE : View.GONE);//两个都获取到了的时候，才显示
      }
    });

    //设置下拉刷新的显示
    vm.loading.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean loading) {
        refresh.setRefreshing(Boolean.TRUE.equals(loading));
      }
    });
  }

  @OnClick(R.id.close)
  void close(){
    finish();
  }

  @OnClick(R.id.add)
  void add(){
    // At most one pending card is allowed, so any pending card blocks adding.
    if (vm.unAuthCards.getValue() != null &&  vm.unAuthCards.getValue().size() > 0) {
      ToastUtils.show("只能有一条待确认数据，只有认证成功之后，才可以再添加其他银行账户");
      return;
    }
    // At most ten verified cards are allowed, so adding is refused at 10 or more. The pending
    // check runs first, so if both limits are hit the user sees the pending message.
    if (vm.authedCards.getValue() != null && vm.authedCards.getValue().size() >= 10) {
      ToastUtils.show("每个客户只能保存十条银行账户信息");
      return;
    }

    startActivity(new Intent(this, BankCardsAddActivity.class));
  }

  //未认证的银行卡点击
  @Override
  public void onAuth(UnAuthBankCardsRes.BankCard bankCard){
    // The extra keys must match what BankCardsAuthActivity reads: "orderId", and "bank", which
    // carries the card number BANKNO.
    startActivity(
        new Intent(this, BankCardsAuthActivity.class)
            .putExtra("orderId", bankCard.ORDERID)
            .putExtra("bank", bankCard.BANKNO)
    );
  }
}
