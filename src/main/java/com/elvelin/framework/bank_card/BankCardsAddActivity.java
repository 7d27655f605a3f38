/*
 * Screen for adding a bank card: the user picks a bank in SelectBankActivity, a location in
 * SelectPCASDialog and types a number, and the confirm button hands all three to
 * AddBankCardViewModel. The view model's LiveData holds the choices (pendingState for the bank,
 * statusLive for the province and city pair) and drives the labels, so picks coming back from the
 * other screen or dialog only need to set those fields. vm is created at the end of onCreate,
 * after the click listeners that use it are attached, which works because no click can run before
 * onCreate returns.
 */
package com.elvelin.framework.bank_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.ui22.personal.bankcard.BankCardValidateActivity;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;
import app.databinding.AddBankCardBinding;

public class BankCardsAddActivity extends AppCompatActivity implements SelectPCASDialog.OnSelectedPCAListener {
    AddBankCardViewModel vm;
    private AddBankCardBinding binding;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                vm.pendingState.setValue((BankItemsForChoiceRes.Item) data.getSerializableExtra("data"));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddBankCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.confirmButton.setActivated(true);
        binding.bankLocTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity implements the dialog's OnSelectedPCAListener, so a pick arrives
                // in onSelectedPCAS below.
                SelectPCASDialog.newInstanceWithType(2, 1, 0).
                        show(getSupportFragmentManager(), SelectPCASDialog.class.getSimpleName());
            }
        });
        binding.bankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BankCardsAddActivity.this, SelectBankActivity.class), 0);
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order bank, trimmed card number, location; the first missing
                // one shows a toast and nothing is sent.
                BankItemsForChoiceRes.Item bank = vm.pendingState.getValue();
                if (bank == null) {
                    ToastUtil.showMessage("请填写开户行及编码");
                    return;
                }
                String bankCardNo = binding.bankCardInput.getText().toString().trim();
                if (StringUtil.isEmpty(bankCardNo)) {
                    ToastUtil.showMessage("请填写银行卡号");
                    return;
                }
                Pair<LocDataSource.Loc, LocDataSource.Loc> pcaPair = vm.statusLive.getValue();
                if (pcaPair == null) {
                    ToastUtil.showMessage("请选择开户行所在地");
                    return;
                }
                vm.addBankCard(bank, bankCardNo, pcaPair);
            }
        });

        vm = new ViewModelProvider(getViewModelStore(),
                new ViewModelProvider.AndroidViewModelFactory(getApplication())).
                get(AddBankCardViewModel.class);
        vm.addResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.nameText.setText(s);
            }
        });
        vm.pendingState.observe(this, new Observer<BankItemsForChoiceRes.Item>() {
            @Override
            public void onChanged(BankItemsForChoiceRes.Item item) {
                binding.bankName.setText(item == null? "":item.Name + "\n" + item.Code);
            }
        });
        vm.statusLive.observe(this, new Observer<Pair<LocDataSource.Loc,LocDataSource.Loc>>() {
            @Override
            public void onChanged(Pair<LocDataSource.Loc, LocDataSource.Loc> pair) {
                binding.bankLocation.setText(pair == null? "":
                        (pair.first.getName() + pair.second.getName()));
            }
        });
        // While addingState is true the button is deactivated and shows the loading text; null
        // counts as not adding.
        vm.addingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                boolean v = Boolean.TRUE.equals(b);
                binding.confirmButton.setActivated(!v);
                binding.confirmButton.setText(v? R.string.loading:R.string.confirm);
            }
        });
        // Event type 4 carries an order id and a bank string as a Pair; they become extras for the
        // validation screen, and finishing this activity keeps back navigation from returning to
        // the form.
        vm.getEventLive().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent event) {
                if (event != null && event.type == 4) {
                    Pair<String, String> orderIdAndType = (Pair<String, String>) event.data;
                    startActivity(new Intent(BankCardsAddActivity.this, BankCardValidateActivity.class).
                            putExtra("orderId", orderIdAndType.first).
                            putExtra("bank", orderIdAndType.second));
                    finish();
                }
            }
        });
    }

    @Override
    public void onSelectedPCAS(int pc, LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc area, LocDataSource.Loc street) {
        // Only province and city are kept; pc, area and street are dropped, and the label shows
        // the two names joined with no separator.
        vm.statusLive.setValue(new Pair<>(province, city));
    }
}
