/*
 * Edits the bank details of a cloud-sign application. The IS_INDIVIDUAL extra decides whether the
 * name and account-type rows show, and also sets the title text and the card-number hint. On
 * start, saved application info is fetched and copied only into fields that are still empty. The
 * bank comes from a list that is fetched once, cached, and picked in FilterableListActivity; it
 * comes back through onActivityResult. Province and city come from SelectPCASDialog and are kept
 * as tags on bank_loc. The action button gathers the fields into UserApplicationInfo, checks they
 * are complete, and submits them with CloudSignApi.updateBank.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.cloud_sign.Bean.CloudSignApplyInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignBankRes;
import com.elvelin.framework.cloud_sign.Bean.UserApplicationInfo;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.vip.R;

import java.io.Serializable;
import java.util.List;

public class CloudSignModifyBankActivity extends SuperActivity implements SelectPCASDialog.OnSelectedPCAListener {

    /**
     * Boolean intent extra. When it is missing, the default is false, which means enterprise mode.
     */
    public static final String IS_INDIVIDUAL = "IS_INDIVIDUAL";

    View name_layout, bank_tab, bank_loc_tab, bank_account_type_tab;

    TextView bank, bank_loc, enterprise_name_title;

    TextView name;

    EditText bank_card, enterprise_name;

    RadioGroup bank_account_type;

    private boolean isIndividual;

    TextView action;

    /**
     * This stays null until a bank-list request returns a non-null list, and the cached list is
     * reused after that.
     */
    List<CloudSignBankRes.Bank> banksList;

    /**
     * Request code used to match the bank picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_BANK = 0xB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_bank_cloud_sign);
        isIndividual = getIntent().getBooleanExtra(IS_INDIVIDUAL, false);
        initView();
        initUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BANK:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked bank is read as a Serializable extra under the key data. A null
                    // bank clears the text, and the tag keeps the whole bank object.
                    CloudSignBankRes.Bank bank = (CloudSignBankRes.Bank) data.getSerializableExtra("data");
                    this.bank.setText(bank == null ? null : bank.BankName);
                    this.bank.setTag(bank);
                }
                break;
        }
    }

    private void initUserInfo() {
        // A null message is passed to the presenter here, unlike the other requests on this
        // screen.
        CloudSignApi.getApplyInfo(new ActivityPresenter<CloudSignApplyInfoRes.Data>(CloudSignModifyBankActivity.this, null) {
            @Override
            public void handleData(@Nullable CloudSignApplyInfoRes.Data data) {
                if (data != null) {
                    fillUserInfo(data.infodata);
                }
            }
        });
    }

    private void fillUserInfo(CloudSignApplyInfoRes.Info info) {
        if (info != null) {
            // Each field is filled only while it is still empty, so anything the user typed or
            // picked before the response arrives is kept.
            if (TextUtils.isEmpty(name.getText().toString())) {
                name.setText(info.CORNAME);
            }
            if (TextUtils.isEmpty(enterprise_name.getText().toString())) {
                enterprise_name.setText(info.COMPANYNAME);
            }
            if (TextUtils.isEmpty(bank_card.getText().toString())) {
                bank_card.setText(info.CORBANKNO);
            }
            if (TextUtils.isEmpty(bank.getText().toString())) {
                bank.setText(info.CORBANKNAME);
            }
            if (TextUtils.isEmpty(bank_loc.getText().toString())) {
                // The text joins province and city, for example P and C show as PC. The two tags
                // keep them apart so getUserApplicationInfo can read each one.
                bank_loc.setText(info.CRTPVC + info.CRTCTY);
                bank_loc.setTag(R.id.province, info.CRTPVC);
                bank_loc.setTag(R.id.city, info.CRTCTY);
            }
            // The radio group is set only when nothing is checked yet. If the info is neither a
            // company nor a personal type, it stays unchecked.
            if (bank_account_type.getCheckedRadioButtonId() == View.NO_ID) {
                if (info.isBankAccountTypeCompany()) {
                    bank_account_type.check(R.id.bank_account_type_c);
                } else if (info.isBankAccountTypePersonal()) {
                    bank_account_type.check(R.id.bank_account_type_p);
                }
            }
        }
    }

    private void initView() {
        enterprise_name_title = (TextView) findViewById(R.id.enterprise_name_title);

        enterprise_name = (EditText) findViewById(R.id.enterprise_name);
        // Enterprise name and name are disabled, so they can only come from the fetched info.
        enterprise_name.setEnabled(false);

        name_layout = findViewById(R.id.name_layout);
        name_layout.setVisibility(isIndividual ? View.VISIBLE : View.GONE);

        name = (TextView) findViewById(R.id.name);
        name.setEnabled(false);

        bank_card = (EditText) findViewById(R.id.bank_card);

        bank_account_type_tab = findViewById(R.id.bank_account_type_tab);
        bank_account_type = (RadioGroup) findViewById(R.id.bank_account_type);
        bank_account_type_tab.setVisibility(isIndividual ? View.VISIBLE : View.GONE);

        bank_tab = findViewById(R.id.bank_tab);
        bank = (TextView) findViewById(R.id.bank);
        bank_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a list is cached, the picker opens without a second request.
                if (banksList != null) {
                    selectBank();
                } else {
                    CloudSignApi.getBankList(new ActivityPresenter<List<CloudSignBankRes.Bank>>(CloudSignModifyBankActivity.this,
                            getString(R.string.loading)) {
                        @Override
                        public void handleData(@Nullable List<CloudSignBankRes.Bank> banks) {
                            // A null response keeps any earlier list. If there is still no list,
                            // the picker does not open.
                            if (banks != null) {
                                banksList = banks;
                            }
                            if (banksList != null) {
                                selectBank();
                            }
                        }
                    });
                }
            }
        });

        bank_loc_tab = findViewById(R.id.bank_loc_tab);
        bank_loc = (TextView) findViewById(R.id.bank_loc);
        bank_loc_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked location comes back through onSelectedPCAS.
                SelectPCASDialog.newInstanceWithType(2, 2, 0)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getSimpleName());
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        action = (TextView) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApplicationInfo userApplicationInfo = getUserApplicationInfo();
                // When fields are missing, a toast is shown and nothing is submitted.
                if (!isInfoComplete(userApplicationInfo)) {
                    showToast("请填写完整信息");
                    return;
                }
                modifyBankInfo(userApplicationInfo);
            }
        });

        if (isIndividual) {
            enterprise_name_title.setText("主体名称：");
            bank_card.setHint("请填写实际经营者帐号");
        } else {
            enterprise_name_title.setText("企业名称：");
            bank_card.setHint("请填写公司银行卡号");
        }
    }

    /**
     * Name and account type are required only in individual mode. So an enterprise form with
     * account type -1 can still pass, as long as the other five fields are filled.
     */
    private static boolean isInfoComplete(UserApplicationInfo userApplicationInfo) {
        return !TextUtils.isEmpty(userApplicationInfo.enterpriseName)
                && (!userApplicationInfo.isIndividual || !TextUtils.isEmpty(userApplicationInfo.name))
                && !TextUtils.isEmpty(userApplicationInfo.bankCard)
                && !TextUtils.isEmpty(userApplicationInfo.bank)
                && !TextUtils.isEmpty(userApplicationInfo.bankProvince)
                && !TextUtils.isEmpty(userApplicationInfo.bankCity)
                && (!userApplicationInfo.isIndividual || userApplicationInfo.bankAccountType != -1);
    }

    private UserApplicationInfo getUserApplicationInfo() {
        UserApplicationInfo userApplicationInfo = new UserApplicationInfo();
        if (isIndividual) {
            userApplicationInfo.name = name.getText().toString();
        }
        userApplicationInfo.enterpriseName = enterprise_name.getText().toString();
        userApplicationInfo.bankCard = bank_card.getText().toString();
        userApplicationInfo.bank = bank.getText().toString();
        // Province and city come from the tags, not the text. They stay null until fillUserInfo or
        // the dialog sets them, and while they are null the completeness check fails.
        userApplicationInfo.bankProvince = (String) bank_loc.getTag(R.id.province);
        userApplicationInfo.bankCity = (String) bank_loc.getTag(R.id.city);
        userApplicationInfo.isIndividual = isIndividual;
        // 0 = company account, 1 = personal account, otherwise the raw checked id (-1 when none)
        int bankACTCheckId = bank_account_type.getCheckedRadioButtonId();
        int bankACTId;
        if (bankACTCheckId == R.id.bank_account_type_c) {
            bankACTId = 0;
        } else if (bankACTCheckId == R.id.bank_account_type_p) {
            bankACTId = 1;
        } else {
            bankACTId = bankACTCheckId;
        }
        userApplicationInfo.bankAccountType = bankACTId;
        return userApplicationInfo;
    }

    private void modifyBankInfo(UserApplicationInfo userApplicationInfo) {
        // The screen closes by calling finishActivity inside the presenter's execute override. No
        // handleData is overridden for this request.
        CloudSignApi.updateBank(userApplicationInfo, new ActivityPresenter(this, "正在提交信息") {
            @Override
            public void execute() {
                finishActivity();
            }
        });
    }

    private void selectBank() {
        // The cached list is sent as a Serializable extra. The cast requires the List that
        // getBankList returned to implement Serializable.
        startActivityForResult(new Intent(getApplicationContext(), FilterableListActivity.class)
                .putExtra("title", "选择开户行")
                .putExtra("data", (Serializable) banksList), REQUEST_CODE_BANK);
    }

    @Override
    public void onSelectedPCAS(int loc_type, LocDataSource.Loc p, LocDataSource.Loc c, LocDataSource.Loc a, LocDataSource.Loc t) {
        // Display text and tags are set the same way as in fillUserInfo. The area and town
        // arguments are ignored.
        bank_loc.setText(p.getName() + c.getName());
        bank_loc.setTag(R.id.province, p.getName());
        bank_loc.setTag(R.id.city, c.getName());
    }
}
