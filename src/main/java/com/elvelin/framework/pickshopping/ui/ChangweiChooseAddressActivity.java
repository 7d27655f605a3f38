/*
 * Returns an address to the caller by one of two routes, then finishes. On one tab the user picks
 * a listed address that has not expired. On the other tab the user fills in recipient, phone,
 * region and detail, and the screen either returns the prefilled entity unchanged or asks the view
 * model to add a new one. The view model is built with the busiOrgId from the launch intent and
 * holds the state the views observe: the active tab, the list, the prefill entity, the chosen
 * region, an adding-in-progress flag and action events. An add completes when an action event of
 * type 4 arrives, and in every case the result is RESULT_OK with the extras isDelegate and
 * AddressEntity.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.CloudSignCommonwork;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.viewmodel.AddressViewModel;
import com.elvelin.framework.ui22.address.AddressListAdapter;
import com.elvelin.framework.ui22.address.GroupedAddress;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import app.vip.ui.SimpleTextWatcher;
import base.ActionEvent;

import java.util.List;

public class ChangweiChooseAddressActivity extends SuperActivity implements AddressListAdapter.Listener, SelectPCASDialog.OnSelectedPCAListener {

    /**
     * These views are visible only while fetchModeData is not true.
     */
    TextView distributeTab;
    View distributeLayout;
    RecyclerView distributeRv;
    AddressListAdapter addressAdapter;

    TextView delegateTab;
    View delegateLayout;
    EditText name, phone, addrDetail;
    TextView pcasTv;

    View cancel, confirm;

    AddressViewModel vm;

    /**
     * Each flag is true when its field's trimmed text is non-empty, and all three feed the
     * activated state of confirm.
     */
    MutableLiveData<Boolean> nameLD = new MutableLiveData<>();
    MutableLiveData<Boolean> phoneLD = new MutableLiveData<>();
    MutableLiveData<Boolean> addrDetailLD = new MutableLiveData<>();

    @Override
    public void onItemClick(GroupedAddress groupedAddress) {
        AddressEntity addr = groupedAddress.UserAddress;
        if (!addr.Expired) {
            onAddress(false, addr);
        } else {
            ToastUtil.showMessage("地址已失效，请重新选择");
        }
    }

    /**
     * Every exit that produces a result goes through here, so callers can always read both extras
     * on RESULT_OK.
     */
    private void onAddress(boolean isDelegate, AddressEntity addr) {
        setResult(RESULT_OK, new Intent()
                .putExtra("isDelegate", isDelegate)
                .putExtra("AddressEntity", addr));
        finish();
    }

    @Override
    public void onEdit(GroupedAddress groupedAddress) {

    }

    @Override
    public void onSeeAuthFile(AddressEntity addressEntity) {
        // This does nothing while the view model reports that addresses are loading.
        if (vm.addressLoading) return;
        CloudSignCommonwork.showOpenPdfDialog(this, this, "授权书", addressEntity.PDFLink);
    }

    /**
     * The busiOrgId extra is read back by the view model factory in onCreate, and the result
     * reaches the caller with the given requestCode.
     */
    public static void startForResult(Activity from, String busiOrgId, int requestCode) {
        from.startActivityForResult(new Intent(from, ChangweiChooseAddressActivity.class)
                        .putExtra("busiOrgId", busiOrgId)
                ,
                requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changwei_address_list_activity);

        distributeTab = findViewById(R.id.tab1);

        // These lambdas refer to vm, which is assigned further down in onCreate; that works
        // because clicks can only happen after onCreate returns.
        distributeTab.setOnClickListener(v -> vm.fetchModeData.setValue(false));

        distributeLayout = findViewById(R.id.layout);
        distributeRv = findViewById(R.id.rv);
        // The activity passes itself as the adapter listener, so row events arrive in onItemClick,
        // onEdit and onSeeAuthFile.
        addressAdapter = new AddressListAdapter(false, this);
        distributeRv.setLayoutManager(new LinearLayoutManager(this));
        distributeRv.setAdapter(addressAdapter);

        delegateTab = findViewById(R.id.tab2);
        delegateTab.setOnClickListener(v -> vm.fetchModeData.setValue(true));
        delegateLayout = findViewById(R.id.layout2);
        name = findViewById(R.id.name);
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nameLD.setValue(s.toString().trim().length() > 0);
            }
        });
        phone = findViewById(R.id.phone);
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneLD.setValue(s.toString().trim().length() > 0);
            }
        });

        pcasTv = findViewById(R.id.addr);
        // The activity implements the dialog's listener interface, and onSelectedPCAS below turns
        // a selection into locationData.
        pcasTv.setOnClickListener(v -> new SelectPCASDialog().show(getSupportFragmentManager(), SelectPCASDialog.class.getName()));

        addrDetail = findViewById(R.id.address);
        addrDetail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                addrDetailLD.setValue(s.toString().trim().length() > 0);
            }
        });

        cancel = findViewById(R.id.cancel);
        // Clearing both values makes the observers below blank the form, and the text watchers
        // then set the three flags to false.
        cancel.setOnClickListener(v -> {
            vm.addressEntityData.setValue(null);
            vm.locationData.setValue(null);
        });

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(v -> {
            // The fields are checked in a fixed order: name, phone, region, then detail. The first
            // missing one shows its toast and stops the click, because activated only changes how
            // the button looks.
            final String name = this.name.getText().toString().trim();
            if (StringUtil.isEmpty(name)) {
                ToastUtil.showMessage("请填写收件人");
                return;
            }
            final String phone = this.phone.getText().toString().trim();
            if (StringUtil.isEmpty(phone)) {
                ToastUtil.showMessage("请填写手机号");
                return;
            }
            final AddressFormatter loc = vm.locationData.getValue();
            if (loc == null) {
                ToastUtil.showMessage("请选择省市区街道");
                return;
            }
            final String addrDetail = this.addrDetail.getText().toString().trim();
            if (StringUtil.isEmpty(addrDetail)) {
                ToastUtil.showMessage("请填写地址详情");
                return;
            }

            final AddressEntity addrData = vm.addressEntityData.getValue();
            // The prefilled entity is returned as-is only when every field matches it, including
            // all four region codes. For example, changing just the phone builds a new entity and
            // calls addAddress instead.
            if (addrData != null && name.equals(addrData.AcceptName)
                    && phone.equals(addrData.Mobile)

                    && loc.province.getCode().equals(addrData.Province)
                    && loc.city.getCode().equals(addrData.City)
                    && loc.area.getCode().equals(addrData.Area)
                    && loc.street.getCode().equals(addrData.Street)

                    && addrDetail.equals(addrData.getAddressDetails())) {
                onAddress(true, addrData);
                return;
            }

            // The new entity stores both the code and the display name for each of the four region
            // levels.
            AddressEntity addrEntity = new AddressEntity();
            addrEntity.setAcceptName(name);
            addrEntity.setMobile(phone);
            addrEntity.setProvince(loc.province.getCode());
            addrEntity.setProvinceName(loc.province.getName());
            addrEntity.setCity(loc.city.getCode());
            addrEntity.setCityName(loc.city.getName());
            addrEntity.setArea(loc.area.getCode());
            addrEntity.setAreaName(loc.area.getName());
            addrEntity.setStreet(loc.street.getCode());
            addrEntity.setStreetName(loc.street.getName());
            addrEntity.setAddressDetails(addrDetail);

            // No result is set here; the screen finishes once the action event of type 4 delivers
            // the added address.
            vm.addAddress(addrEntity);
        });

        // A custom factory is needed because AddressViewModel takes the application and the
        // busiOrgId. ViewModelProvider then reuses the same instance across configuration changes.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {

            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                return (T) new AddressViewModel(getApplication(), getIntent().getStringExtra("busiOrgId"));
            }

        }).get(AddressViewModel.class);

        vm.fetchModeData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDelegate) {
                // A null value counts as false, so the list tab is shown until the mode becomes
                // true.
                boolean d = Boolean.TRUE.equals(isDelegate);
                delegateLayout.setVisibility(d ? View.VISIBLE : View.GONE);
                distributeLayout.setVisibility(!d ? View.VISIBLE : View.GONE);
                delegateTab.setActivated(d);
                distributeTab.setActivated(!d);
            }
        });

        vm.addressData.observe(this, new Observer<List<GroupedAddress>>() {
            @Override
            public void onChanged(List<GroupedAddress> addressEntityList) {
                addressAdapter.updateItems(addressEntityList);
            }
        });

        vm.addressEntityData.observe(this, new Observer<AddressEntity>() {
            @Override
            public void onChanged(AddressEntity addressEntity) {
                // setText also fires the text watchers, so the completeness flags follow a prefill
                // or a clear.
                name.setText(addressEntity == null ? null : addressEntity.getAcceptName());
                phone.setText(addressEntity == null ? null : addressEntity.getMobile());

                addrDetail.setText(addressEntity == null ? null : addressEntity.getAddressDetails());
            }
        });
        vm.locationData.observe(this, new Observer<AddressFormatter>() {
            @Override
            public void onChanged(AddressFormatter loc) {
                pcasTv.setText(loc == null ? null : loc.format());
            }
        });
        LD.observe5(nameLD, phoneLD, vm.locationData, addrDetailLD, vm.addingAddressData, this, new LD.OnChanged5<Boolean, Boolean, AddressFormatter, Boolean, Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean, Boolean aBoolean2, AddressFormatter appLocation, Boolean aBoolean3, Boolean aBoolean4) {
                // The button looks enabled only when all three text flags are true, a region is
                // chosen and no add is in progress; any null flag counts as not satisfied.
                confirm.setActivated(Boolean.TRUE.equals(aBoolean)
                        && Boolean.TRUE.equals(aBoolean2)
                        && appLocation != null
                        && Boolean.TRUE.equals(aBoolean3)
                        && !Boolean.TRUE.equals(aBoolean4));
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                if (actionEvent != null) {
                    // Only event type 4 is handled, and its data is cast to AddressEntity; other
                    // types are ignored.
                    switch (actionEvent.type) {
                        case 4:
                            onAddress(true, (AddressEntity) actionEvent.data);
                    }
                }
            }
        });


    }

    @Override
    public void onSelectedPCAS(int levelMask, LocDataSource.Loc p, LocDataSource.Loc c, LocDataSource.Loc a, LocDataSource.Loc s) {
        vm.locationData.setValue(new AddressFormatter(p, c, a, s));
    }
}
