/*
 * Screen for creating a new address or editing an existing one, driven by a GroupedAddress extra
 * (null means create) and a required clientType extra. onCreate builds AddEditAddressViewModel
 * through a factory and then picks one of two modes. For client types that
 * UserTypeUtil.isFirstType accepts, receiver and phone come from vm.authInfo and no verification
 * code is needed; otherwise they are typed in, and a code with a resend countdown is required.
 * Form inputs are mirrored into LiveData fields, which drive the confirm button's activated state
 * and are read again on click before vm.submitAddress. Events from the view model either open a
 * signing screen, whose result is passed back, or finish with a result.
 */
package com.elvelin.framework.ui22.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import base.ActionEvent;
import app.vip.ui.SimpleTextWatcher;

import com.elvelin.framework.common.OnConfirmListener;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.UserAuthInfoEntity;
import com.elvelin.framework.pickshopping.response.BusiOrgRes;
import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.ui22.widget.ConfirmDialog;
import com.elvelin.framework.ui22.widget.TitleBarWithTextOption;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.vip.R;

/**
 * Receives ConfirmDialog answers through confirm and region picks through onSelectedPCAS.
 */
public class AddEditAddressActivity extends AppCompatActivity implements OnConfirmListener<Integer>, SelectPCASDialog.OnSelectedPCAListener {
    /**
     * REQ_CODE_SIGN is used with startActivityForResult for the signing screen; the other two
     * codes are handed to ConfirmDialog and come back in confirm.
     */
    public static final int REQ_CODE_SIGN = 0;
    public static final int REQ_CODE_DELETE = 1;
    public static final int REQ_CODE_SET_DEFAULT = 2;
    /**
     * Set to -1 when the extra is absent, which makes onCreate call finish.
     */
    private int clientType;
    /**
     * Null when creating a new address.
     */
    private GroupedAddress groupedAddress;
    AddEditAddressViewModel vm;
    /**
     * Current receiver and phone. In first-type mode they are fed from vm.authInfo, with "" when a
     * value is missing; in the other mode they hold the trimmed edit-text content.
     */
    MediatorLiveData<String> receiverLD = new MediatorLiveData<>();
    MediatorLiveData<String> phoneLD = new MediatorLiveData<>();
    MutableLiveData<String> addressDetailLD = new MutableLiveData<>();
    /**
     * Trimmed code text. It is never set in first-type mode, where the code check is skipped.
     */
    MutableLiveData<String> codeLD = new MutableLiveData<>();
    TitleBarWithTextOption titleBar;
    View idTab;
    TextView idTv;
    View busiOrgTab;
    TextView busiTv;
    TextView busiInfo;
    TextView receiverTv;
    EditText receiverEt;
    TextView phoneTv;
    EditText phoneEt;
    View addrTab;
    TextView addrTv;
    EditText addressEt;
    ImageView isDefaultImg;
    View codeLayout;
    EditText code;
    TextView getCode;
    TextView confirm;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void startForResult(Activity a, GroupedAddress groupedAddress, int clientType, int reqCode) {
        a.startActivityForResult(new Intent(a, AddEditAddressActivity.class)
                .putExtra("groupedAddress", groupedAddress).putExtra("clientType", clientType), reqCode);
    }

    /**
     * A positive answer reaches confirm with REQ_CODE_SET_DEFAULT, which sets vm.isDefault to
     * true.
     */
    public void setDefaultWhenAlreadyHasOtherDefault() {
        ConfirmDialog.newInstance(
                "\u5df2\u6709\u9ed8\u8ba4\u5730\u5740"
                , "\u786e\u5b9a\u53d8\u66f4\u4e3a\u5f53\u524d\u5730\u5740\uff1f"
                , getString(R.string.confirm), getString(R.string.cancel), REQ_CODE_SET_DEFAULT)
                .show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    /**
     * A positive answer reaches confirm with REQ_CODE_DELETE, which calls vm.deleteAddress.
     */
    public void delete() {
        ConfirmDialog.newInstance(
                "\u5220\u9664\u540e\u5730\u5740\u5c06\u5931\u6548"
                , "\u662f\u5426\u8981\u5220\u9664\uff1f"
                , getString(R.string.confirm), getString(R.string.cancel), REQ_CODE_DELETE)
                .show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    private void chooseBusiOrg() {
        new BusiOrgSelectDialog().show(getSupportFragmentManager(), BusiOrgSelectDialog.class.getSimpleName());
    }

    private void chooseUser() {
        new UserSelectDialog().show(getSupportFragmentManager(), UserSelectDialog.class.getSimpleName());
    }

    /**
     * Called by ConfirmDialog with the request code it was created with; any other code does
     * nothing.
     */
    @Override
    public void confirm(Integer requestCode) {
        if (requestCode == REQ_CODE_DELETE) {
            vm.deleteAddress();
        } else if (requestCode == REQ_CODE_SET_DEFAULT) {
            vm.isDefault.setValue(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the signing screen closes this screen. It returns the signing
        // screen's intent with vm.pendingAddress added under the AddressEntity key; any other
        // result leaves the form open.
        if (requestCode == REQ_CODE_SIGN) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data.putExtra("AddressEntity", vm.pendingAddress));
                finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientType = getIntent().getIntExtra("clientType", -1);
        if (clientType == -1) finish();
        setContentView(R.layout.add_edit_address_activity);
        groupedAddress = (GroupedAddress) getIntent().getSerializableExtra("groupedAddress");
        // The factory passes clientType and groupedAddress into the view model. ViewModelProvider
        // only calls it when this activity has no instance yet, so a recreated activity keeps its
        // existing view model.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AddEditAddressViewModel(getApplication(), clientType, groupedAddress);
            }
        }).get(AddEditAddressViewModel.class);

        titleBar = findViewById(R.id.titleBar);
        idTab = findViewById(R.id.tab5);
        idTv = findViewById(R.id.id);

        busiOrgTab = findViewById(R.id.tab1);
        busiTv = findViewById(R.id.busi);
        busiInfo = findViewById(R.id.busi_org_name);

        receiverTv = findViewById(R.id.tab2);
        receiverEt = findViewById(R.id.receiver);
        phoneTv = findViewById(R.id.tab3);
        phoneEt = findViewById(R.id.phone);

        addrTab = findViewById(R.id.tab4);
        addrTv = findViewById(R.id.addr);
        addressEt = findViewById(R.id.address);
        // The text is trimmed, so input made only of whitespace counts as empty in both
        // validations.
        addressEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                addressDetailLD.setValue(s.toString().trim());
            }
        });
        isDefaultImg = findViewById(R.id.check);
        isDefaultImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag; the isDefault observer below updates the image.
                vm.isDefault.setValue(!vm.isDefault.getValue());
            }
        });

        codeLayout = findViewById(R.id.layout);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is checked again because setActivated only changes appearance and
                // does not block clicks; any missing value makes the click return silently.
                BusiOrgRes.BusiOrg selectedBusi = vm.selectedBusiOrg.getValue();
                if (selectedBusi == null) return;
                String receiver = receiverLD.getValue();
                if (StringUtil.isEmpty(receiver)) return;
                String phone = phoneLD.getValue();
                if (StringUtil.isEmpty(phone)) return;
                AddressFormatter addr = vm.location.getValue();
                if (addr == null) return;
                String address = addressDetailLD.getValue();
                if (StringUtil.isEmpty(address)) return;
                boolean codeOk;
                String verifyCode = null;
                // The code is only read and sent outside first-type mode; in that mode verifyCode
                // stays null.
                if (!UserTypeUtil.isFirstType(clientType)) {
                    verifyCode = codeLD.getValue();
                    codeOk = StringUtil.isNotEmpty(verifyCode);
                } else {
                    codeOk = true;
                }
                if (!codeOk) return;
                vm.submitAddress(selectedBusi, receiver, phone, addr, address, verifyCode);
            }
        });
        // Delete is only offered when editing an address whose UserAddress is not Expired; 0 and
        // null remove the title-bar option and its listener.
        boolean hasDelete = groupedAddress != null && !groupedAddress.UserAddress.Expired;
        titleBar.setOption(hasDelete ? R.string.delete : 0);
        titleBar.setOptionListener(hasDelete ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        } : null);
        vm.selectedBusiOrg.observe(this, new Observer<BusiOrgRes.BusiOrg>() {
            @Override
            public void onChanged(BusiOrgRes.BusiOrg org) {
                showBusiOrgName(org);
            }

            void showBusiOrgName(BusiOrgRes.BusiOrg org) {
                busiTv.setText(org != null ? org.BusiOrgName : null);
            }
        });
        // First-type mode: read-only TextViews show the auth name and phone, tapping either one
        // opens the user chooser, and the code row is hidden.
        if (UserTypeUtil.isFirstType(clientType)) {
            receiverEt.setVisibility(View.GONE);
            phoneEt.setVisibility(View.GONE);
            receiverTv.setVisibility(View.VISIBLE);
            phoneTv.setVisibility(View.VISIBLE);
            vm.authInfo.observe(this, new Observer<UserAuthInfoEntity>() {
                @Override
                public void onChanged(UserAuthInfoEntity userAuthInfoEntity) {
                    showAuthInfo(userAuthInfoEntity);
                }

                void showAuthInfo(UserAuthInfoEntity entity) {
                    receiverTv.setText(entity != null ? entity.AUTHNAME : null);
                    phoneTv.setText(entity != null ? entity.AUTHPHONE : null);
                }
            });
            receiverLD.addSource(vm.authInfo, new Observer<UserAuthInfoEntity>() {
                @Override
                public void onChanged(UserAuthInfoEntity userAuthInfoEntity) {
                    syncReceiver(userAuthInfoEntity);
                }

                void syncReceiver(UserAuthInfoEntity entity) {
                    // A null entity or field becomes "", which both validations treat as missing.
                    receiverLD.setValue(entity == null || entity.AUTHNAME == null ? "" : entity.AUTHNAME);
                }
            });
            phoneLD.addSource(vm.authInfo, new Observer<UserAuthInfoEntity>() {
                @Override
                public void onChanged(UserAuthInfoEntity userAuthInfoEntity) {
                    syncPhone(userAuthInfoEntity);
                }

                void syncPhone(UserAuthInfoEntity entity) {
                    phoneLD.setValue(entity == null || entity.AUTHPHONE == null ? "" : entity.AUTHPHONE);
                }
            });
            receiverTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseUser();
                }
            });
            phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseUser();
                }
            });
            codeLayout.setVisibility(View.GONE);
        } else {
            // Other mode: the editable fields feed receiverLD and phoneLD, and a verification-code
            // row with its own watcher and resend button is shown.
            receiverEt.setVisibility(View.VISIBLE);
            receiverEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    receiverLD.setValue(s.toString().trim());
                }
            });
            phoneEt.setVisibility(View.VISIBLE);
            phoneEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    phoneLD.setValue(s.toString().trim());
                }
            });
            receiverTv.setVisibility(View.GONE);
            phoneTv.setVisibility(View.GONE);

            code = findViewById(R.id.code);
            code.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    codeLD.setValue(s.toString().trim());
                }
            });
            getCode = findViewById(R.id.get_code);
            getCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vm.requestVerifyCode();
                }
            });
            vm.countdownSeconds.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    showCountdown(integer);
                }

                // Positive seconds show the resend text with the count and deactivate the button;
                // for example, 60 shows the count 60. Zero or less restores the get-code text and
                // activates the button.
                void showCountdown(Integer seconds) {
                    if (seconds > 0) {
                        getCode.setText(getString(R.string.re_get_param, seconds));
                        getCode.setActivated(false);
                    } else {
                        getCode.setText(R.string.getcode);
                        getCode.setActivated(true);
                    }
                }
            });

            codeLayout.setVisibility(View.VISIBLE);
        }
        // Create mode: the merchant org must be chosen through BusiOrgSelectDialog, and the id row
        // and the applicable-org text are hidden.
        if (groupedAddress == null) {
            confirm.setText("\u786e\u5b9a");
            titleBar.setTitle(R.string.pickshopping_order_new_user_address);

            idTab.setVisibility(View.GONE);

            busiOrgTab.setVisibility(View.VISIBLE);
            busiOrgTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseBusiOrg();
                }
            });
            busiInfo.setVisibility(View.GONE);
        } else {
            // Edit mode: the id is shown, the org chooser is hidden, and the applicable orgs are
            // listed from groupedAddress.BusOrganList.
            confirm.setText("\u4fdd\u5b58\u4fee\u6539");
            titleBar.setTitle(R.string.pickshopping_order_address_et);
            AddressEntity addressEntity = groupedAddress.UserAddress;

            idTv.setText(groupedAddress.AddressId);
            idTab.setVisibility(View.VISIBLE);

            busiOrgTab.setVisibility(View.GONE);

            StringBuilder builder = new StringBuilder();
            builder.append("\u9002\u7528\u5546\u6237\uff1a");
            for (GroupedAddress.BusOrg busiOrg : groupedAddress.BusOrganList) {
                builder.append(busiOrg.BusiOrgName).append("\u3001");
            }
            // Removes the separator added after the last name. For example, names A and B give the
            // prefix, then A, the separator, then B.
            builder.deleteCharAt(builder.length() - 1);
            busiInfo.setText(builder);
            busiInfo.setVisibility(View.VISIBLE);
            // In first-type mode receiver and phone come from auth info, so only the other mode's
            // edit texts are prefilled. setText fires the text watchers, which also fill the
            // matching LiveData fields.
            if (!UserTypeUtil.isFirstType(clientType)) {
                receiverEt.setText(addressEntity.getAcceptName());
                phoneEt.setText(addressEntity.getMobile());
            }
            addressEt.setText(addressEntity.getAddressDetails());
        }

        // The picker reports back through onSelectedPCAS.
        addrTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectPCASDialog().show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
            }
        });
        vm.location.observe(this, new Observer<AddressFormatter>() {
            @Override
            public void onChanged(AddressFormatter formatter) {
                showAddress(formatter);
            }

            void showAddress(AddressFormatter formatter) {
                addrTv.setText(formatter != null ? formatter.format() : null);
            }
        });
        vm.isDefault.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDefault) {
                showDefault(isDefault);
            }

            void showDefault(Boolean isDefault) {
                isDefaultImg.setActivated(isDefault);
            }
        });
        // Called with the seven values in the order passed. The button is activated only when
        // every required field is present, the code check passes, and vm.loading is not true.
        LD.observe7(vm.selectedBusiOrg, receiverLD, phoneLD, vm.location, addressDetailLD, codeLD, vm.loading, this, new LD.OnChanged7<BusiOrgRes.BusiOrg, String, String, AddressFormatter, String, String, Boolean>() {
            @Override
            public void onChanged(BusiOrgRes.BusiOrg selectedBusiOrg, String receiver, String phone, AddressFormatter location, String addressDetail, String code, Boolean loading) {
                updateConfirmState(selectedBusiOrg, receiver, phone, location, addressDetail, code, loading);
            }

            void updateConfirmState(BusiOrgRes.BusiOrg selectedBusiOrg, String receiver, String phone, AddressFormatter location, String addressDetail, String code, Boolean loading) {
                boolean codeOk = UserTypeUtil.isFirstType(clientType) || StringUtil.isNotEmpty(code);
                confirm.setActivated(selectedBusiOrg != null && StringUtil.isNotEmpty(receiver) && StringUtil.isNotEmpty(phone) && location != null && StringUtil.isNotEmpty(addressDetail) && codeOk && !Boolean.TRUE.equals(loading));
            }
        });
        vm.getEvents().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                handleActionEvent(actionEvent);
            }

            // Event types: 10 opens the signing screen with the pending address url and order id
            // under REQ_CODE_SIGN; 4 shows a toast and returns the event's AddressEntity; 11
            // finishes with RESULT_OK and no data. Other types are ignored.
            void handleActionEvent(ActionEvent actionEvent) {
                if (actionEvent == null) return;
                switch (actionEvent.type) {
                    case 10:
                        startActivityForResult(new Intent(AddEditAddressActivity.this, YqzAuthActivity.class)
                                .putExtra("webUrl", vm.pendingAddress.url)
                                .putExtra("type", 3)
                                .putExtra("orderId", vm.pendingAddress.orderId), REQ_CODE_SIGN);
                        break;
                    case 4:
                        ToastUtil.showMessage("\u6210\u529f");
                        // The data of a type 4 event must be an AddressEntity, or this cast throws
                        // ClassCastException.
                        setResult(RESULT_OK, new Intent().putExtra("AddressEntity", (AddressEntity) actionEvent.data));
                        finish();
                        break;
                    case 11:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Called by SelectPCASDialog with the picked locations. Storing a new AddressFormatter updates
     * addrTv and the confirm state through their observers.
     */
    @Override
    public void onSelectedPCAS(int style, LocDataSource.Loc c, LocDataSource.Loc p, LocDataSource.Loc a, LocDataSource.Loc s) {
        vm.location.setValue(new AddressFormatter(c, p, a, s));
    }
}
