/*
 * Lets the user edit invoice settings and save them, sometimes through an extra signing step.
 * onCreate binds the views, pre-fills the text fields from the InvoiceInfo passed under the data
 * extra and builds an InvoiceEditViewModel from that same object. LiveData observers then drive
 * visibility and button states. Clicks route through onClick, and submit validates the form
 * according to the toggle and the chosen InvoiceType before calling submitInvoiceEdit. The view
 * model answers through action events: action 4 either finishes with RESULT_OK or opens
 * YqzAuthActivity under request SIGN, whose successful result finishes the same way, and action 5
 * just finishes.
 */
package com.elvelin.framework.ui23.invoice_manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.pickshopping.ui.YqzAuthActivity;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.util.LD;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserTypeUtil;
import com.elvelin.vip.R;

import base.ActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class InvoiceInfoEditActivity extends AppCompatActivity implements View.OnClickListener, ListBottomDialog.OnItemClickListener<InvoiceType>, SelectPCASDialog.OnSelectedPCAListener {
    /**
     * Request code for YqzAuthActivity; onActivityResult acts only when this code arrives together
     * with RESULT_OK.
     */
    private static final int SIGN = 1;
    InvoiceEditViewModel vm;
    ImageView toggle;
    View typeTab;
    TextView typeTv;
    View invoiceInfoModule;
    EditText invoiceName;
    View moreSubModule;
    EditText id;
    EditText addressAndPhoneEt;
    EditText bankEt;
    View receiveModule;
    EditText receiver;
    EditText phone;
    View addrTab;
    TextView addr;
    EditText addrDetail;
    View info;
    View codeLayout;
    EditText codeEt;
    TextView getCode, codeMsg;
    TextView confirm;

    /**
     * Puts the current settings under the data extra, which onCreate reads back. The caller
     * receives the saved InvoiceInfo under the same key when the result is RESULT_OK.
     */
    public static void startForResult(InvoiceInfo data, Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InvoiceInfoEditActivity.class).putExtra("data", data), requestCode);
    }

    private void submit() {
        // confirm is activated only while the view model's submitting value is false (see its
        // observer), so taps during a pending save are ignored.
        if (!confirm.isActivated()) {
            return;
        }
        // code stays null for users who are not the second type, so no captcha is sent for them.
        String code = null;
        // A captcha is demanded only for second-type users; the same test decides whether
        // codeLayout is shown.
        if (vm.userType.getValue() != null && UserTypeUtil.isSecondType(vm.userType.getValue())) {
            code = codeEt.getText().toString().trim();
            if (code.length() == 0) {
                ToastUtil.showMessage("请填写验证码");
                return;
            }
        }
        // With invoice info turned on, the fields are checked in order and the first empty one
        // shows a toast and stops the submit.
        if (vm.hasInvoiceInfo.getValue()) {
            InvoiceType invoiceType = vm.invoiceType.getValue();
            if (invoiceType == null) {
                ToastUtil.showMessage("请选择开票类型");
                return;
            }
            String invoiceName = this.invoiceName.getText().toString().trim();
            if (invoiceName.length() == 0) {
                ToastUtil.showMessage("请填写开票名称");
                return;
            }
            String id = this.id.getText().toString().trim();
            if (id.length() == 0) {
                ToastUtil.showMessage("请填写纳税人识别号");
                return;
            }
            // An electronic normal invoice needs only the type, name and tax id. The receiving,
            // region, address-and-phone and bank values are all sent as null, and the checks below
            // are skipped.
            if (invoiceType == InvoiceType.NORMAL_ELEC) {
                vm.submitInvoiceEdit(true, invoiceType, invoiceName, id, null, null, null,
                        null, null, null, code);
                return;
            }
            // Every other type also needs a receiving contact, a phone, a region and a detailed
            // address.
            String receiver = this.receiver.getText().toString().trim();
            if (receiver.length() == 0) {
                ToastUtil.showMessage("请填写收票联系人");
                return;
            }
            String phone = this.phone.getText().toString().trim();
            if (phone.length() == 0) {
                ToastUtil.showMessage("请填写收票联系电话");
                return;
            }
            // The region is not read from a text field; it is the value the view model holds,
            // which onSelectedPCAS sets.
            AddressFormatter addressFormatter = this.vm.address.getValue();
            if (addressFormatter == null) {
                ToastUtil.showMessage("请填写所在地区");
                return;
            }
            String addressDetail = this.addrDetail.getText().toString().trim();
            if (addressDetail.length() == 0) {
                ToastUtil.showMessage("请填写详细地址");
                return;
            }
            // INCRE_VALUE additionally needs the address-and-phone and bank-account fields; the
            // remaining paper types send those two as null.
            if (invoiceType == InvoiceType.INCRE_VALUE) {
                String message = this.addressAndPhoneEt.getText().toString().trim();
                if (message.length() == 0) {
                    ToastUtil.showMessage("请填写地址及电话");
                    return;
                }
                String bankAccount = this.bankEt.getText().toString().trim();
                if (bankAccount.length() == 0) {
                    ToastUtil.showMessage("请填写开户行及账号");
                    return;
                }
                vm.submitInvoiceEdit(true, invoiceType, invoiceName, id, receiver, phone, addressFormatter,
                        addressDetail, message, bankAccount, code);
            } else {
                vm.submitInvoiceEdit(true, invoiceType, invoiceName, id, receiver, phone, addressFormatter,
                        addressDetail, null, null, code);
            }
        } else {
            // With the toggle off, only the false flag and any captcha are sent; every invoice
            // field is null.
            vm.submitInvoiceEdit(false, null, null, null, null, null,
                    null, null, null, null, code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful signing step ends the editor just like a direct save, handing back the view
        // model's invoiceInfo under the data key.
        if (requestCode == SIGN && resultCode == RESULT_OK) {
            ToastUtil.showMessage("保存成功");
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", vm.invoiceInfo));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check://toggle
                // Flips the stored flag; the observers then update the toggle state, the hint view
                // and the module visibility.
                vm.hasInvoiceInfo.setValue(!vm.hasInvoiceInfo.getValue());
                break;
            case R.id.tab1:
                // Lists every InvoiceType with the current one preselected; the pick comes back
                // through onItemClick.
                ListBottomDialog.newInstance("开票类型", new ArrayList<>(Arrays.asList(InvoiceType.values())), vm.invoiceType.getValue(), null)
                        .show(getSupportFragmentManager(), ListBottomDialog.class.getSimpleName());
                break;
            case R.id.tab2:
                // The chosen region comes back through onSelectedPCAS.
                new SelectPCASDialog().show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
                break;
            case R.id.get_code:
                vm.sendCaptcha();
                break;
            case R.id.confirm://submit
                submit();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_info_edit_activity);
        toggle = findViewById(R.id.check);
        typeTab = findViewById(R.id.tab1);
        typeTv = findViewById(R.id.type);
        invoiceInfoModule = findViewById(R.id.layout);
        invoiceName = findViewById(R.id.name);
        id = findViewById(R.id.id);
        moreSubModule = findViewById(R.id.more);
        addressAndPhoneEt = findViewById(R.id.address_phone_input);
        bankEt = findViewById(R.id.bank);
        receiveModule = findViewById(R.id.layout2);
        receiver = findViewById(R.id.receiver);
        phone = findViewById(R.id.phone);
        addrTab = findViewById(R.id.tab2);
        addr = findViewById(R.id.addr);
        addrDetail = findViewById(R.id.address);
        codeLayout = findViewById(R.id.code);
        codeEt = findViewById(R.id.code_et);
        getCode = findViewById(R.id.get_code);
        codeMsg = findViewById(R.id.textView1);
        info = findViewById(R.id.info);
        confirm = findViewById(R.id.confirm);


        // Only the text fields are filled here; the type and region reach the screen through the
        // view model, which is built from this same object.
        InvoiceInfo data = (InvoiceInfo) getIntent().getSerializableExtra("data");
        if (data != null) {
            invoiceName.setText(data.BillingName);
            id.setText(data.TaxIdentification);
            addressAndPhoneEt.setText(data.Address);
            bankEt.setText(data.AccountNumber);
            receiver.setText(data.ReceivingContact);
            phone.setText(data.ReceivingPhone);
            addrDetail.setText(data.ReceivingAddress);
        }

        toggle.setOnClickListener(this);
        typeTab.setOnClickListener(this);
        addrTab.setOnClickListener(this);
        getCode.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The custom factory passes the application and the incoming data into the view model.
        // ViewModelProvider returns the existing instance on recreation, so this constructor runs
        // only once per screen instance.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new InvoiceEditViewModel(getApplication(), data);
            }
        }).get(InvoiceEditViewModel.class);

        vm.userType.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                // A null type hides the captcha row, matching submit, which skips the captcha
                // check in that case.
                codeLayout.setVisibility(type != null && UserTypeUtil.isSecondType(type) ? View.VISIBLE : View.GONE);
            }
        });
        // The callback receives both the flag and the invoice type, so the layout reacts to either
        // change. Example: flag true with NORMAL_ELEC shows the info module and hides both the
        // extra module and the receive module, while INCRE_VALUE shows all three.
        LD.observe2(vm.hasInvoiceInfo, vm.invoiceType, this, new LD.OnChanged2<Boolean, InvoiceType>() {
            @Override
            public void onChanged(Boolean hasInvoiceInfo, InvoiceType invoiceType) {
                if (hasInvoiceInfo == null) {
                    return;
                }
                if (hasInvoiceInfo) {
                    typeTab.setVisibility(View.VISIBLE);
                    if (invoiceType != null) {
                        typeTv.setText(invoiceType.name);
                        invoiceInfoModule.setVisibility(View.VISIBLE);
                        moreSubModule.setVisibility(invoiceType == InvoiceType.INCRE_VALUE ? View.VISIBLE : View.GONE);
                        receiveModule.setVisibility(invoiceType == InvoiceType.NORMAL_ELEC ? View.GONE : View.VISIBLE);
                    } else {
                        // Until a type is picked, only the type tab is shown.
                        typeTv.setText(null);
                        invoiceInfoModule.setVisibility(View.GONE);
                        moreSubModule.setVisibility(View.GONE);
                        receiveModule.setVisibility(View.GONE);
                    }
                } else {
                    typeTab.setVisibility(View.GONE);
                    invoiceInfoModule.setVisibility(View.GONE);
                    receiveModule.setVisibility(View.GONE);
                }
            }
        });

        vm.hasInvoiceInfo.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasInvoiceInfo) {
                if (hasInvoiceInfo == null) {
                    return;
                }
                toggle.setActivated(hasInvoiceInfo);
                // The info view is the inverse of the toggle: it is shown only while invoice info
                // is off.
                info.setVisibility(hasInvoiceInfo ? View.GONE : View.VISIBLE);
            }
        });

        vm.address.observe(this, new Observer<AddressFormatter>() {
            @Override
            public void onChanged(AddressFormatter addressFormatter) {
                addr.setText(addressFormatter != null ? addressFormatter.format() : null);
            }
        });

        vm.submitting.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean submitting) {
                // Deactivating confirm while submitting is what makes submit return early.
                confirm.setActivated(!submitting);
            }
        });

        vm.countdownSeconds.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                // At zero the button offers a fresh code and becomes activated. Any other value,
                // for example 42, shows the re-get text formatted with that count and stays
                // deactivated.
                getCode.setText(seconds == 0 ? getString(R.string.getcode) : getString(R.string.re_get_param, seconds));
                getCode.setActivated(seconds == 0);
            }
        });
        vm.captchaMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // An empty or null message hides the line instead of showing blank text.
                if (StringUtil.isEmpty(msg)) {
                    codeMsg.setVisibility(View.GONE);
                } else {
                    codeMsg.setText(msg);
                    codeMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        vm.getActionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent actionEvent) {
                if (actionEvent == null) {
                    return;
                }
                switch (actionEvent.action) {
                    // Action 4 signals a finished save. When its data is an InvoiceEditRes.Data,
                    // the save needs signing, so its type, html and orderId are forwarded and the
                    // result returns under SIGN.
                    case 4:
                        if (actionEvent.data instanceof InvoiceEditRes.Data) {
                            //返回了链接，跳转到云签章
                            InvoiceEditRes.Data data = (InvoiceEditRes.Data) actionEvent.data;
                            startActivityForResult(new Intent(InvoiceInfoEditActivity.this, YqzAuthActivity.class)
                                    .putExtra("type", 5)
                                    .putExtra("subType", data.type)
                                    .putExtra("webUrl", data.html)
                                    .putExtra("orderId", data.orderId), SIGN);
                        }else {
                            // Any other data means no signing is needed, so the screen finishes
                            // with the result at once.
                            ToastUtil.showMessage("保存成功");
                            setResult(Activity.RESULT_OK, new Intent().putExtra("data", vm.invoiceInfo));
                            finish();
                        }

                        break;
                    case 5:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onSelectedPCAS(int requestCode, LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc town, LocDataSource.Loc location) {
        // Stores the four picked levels as one formatter; the address observer then shows its
        // formatted text and submit reads it back.
        vm.address.setValue(new AddressFormatter(province, city, town, location));
    }

    @Override
    public void onItemClick(InvoiceType invoiceType, Serializable serializable) {
        // Second-type users may only pick NORMAL_ELEC; any paper type shows a toast and leaves the
        // selection unchanged.
        if (UserTypeUtil.isSecondType(vm.userType.getValue()) && invoiceType != InvoiceType.NORMAL_ELEC) {
            ToastUtil.showMessage("纸质类型发票需要激活云签章");
            return;
        }
        // Setting the value only on a real change avoids re-running the visibility observers for
        // the same type.
        if (vm.invoiceType.getValue() != invoiceType) {
            vm.invoiceType.setValue(invoiceType);
        }
    }
}
