/*
 * Collects a person's name, ID number and phone and two ID card photos, then submits them through
 * CloudSignApi along a path chosen by intent flags, and may go on to face verification, agent
 * registration, activation and cloud-sign login. onCreate reads the flags, initView uses them to
 * set the title, visibility and editability of each view, and the action button validates the
 * input before branching to one submit path. Each server callback starts the next step. imageItems
 * is the state shared by photo capture, server prefill, instance restore and upload, and msspID
 * carries the identifier from face verification or registration into login through
 * cloudSignCallback.
 */
package com.elvelin.framework.cloud_sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvelin.framework.base.ActivityPresenter;
import com.elvelin.framework.base.BaseRefRunnable;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignActiveInfoRes2;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthTypesRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignAuthorizedPersonRes;
import com.elvelin.framework.cloud_sign.Bean.CloudSignFaceResData;
import com.elvelin.framework.cloud_sign.Bean.CloudSignRes;
import com.elvelin.framework.cloud_sign.Bean.IdCard;
import com.elvelin.framework.cloud_sign.Bean.UploadImageBean;
import com.elvelin.framework.cloud_sign.Bean.UserApplicationInfo;
import com.elvelin.framework.cloud_sign.agent.CloudSignAgentBridge;
import com.elvelin.framework.cloud_sign.agent.CloudSignResult;
import com.elvelin.framework.cloud_sign.agent.ICloudSignAgent;
import com.elvelin.framework.cloud_sign.camera.IDCardCaptureActivity;
import com.elvelin.framework.in24.first_auth.CloudSignActivity;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.framework.util.RoleUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import imagecompress.ImageCompressor;
import cloudsign.CloudSignAgentResult;

public class ActiveCloudSignInfoActivity extends SuperActivity implements ListBottomDialog.OnItemClickListener {

    /**
     * The two card request codes also serve as indexes into imageItems: onActivityResult stores
     * the result for code 0 in slot 0 (shown in image) and for code 1 in slot 1 (shown in image2).
     */
    private static final int REQUEST_CODE_CARD_POS = 0;
    private static final int REQUEST_CODE_CARD_NEG = 1;
    private static final int REQUEST_CODE_FACE = 2;

    /**
     * Intent extra keys read in onCreate; a missing boolean extra reads as false and a missing
     * string as null.
     */
    public static final String IS_APPLY = "isApply";
    public static final String IS_SLAVE = "isSlave";
    public static final String SLAVE_PHONE = "slavePhone";
    public static final String SLAVE_TYPE = "slaveType";
    public static final String IN_MODIFY_MODE = "inModifyMode";
    public static final String IN_ENHANCED_CHANGE_MODE = "inEnhancedChangeMode";
    public static final String IS_IN_SLAVE_PROCESS = "isInSlaveProcess";
    public static final String NOT_LOGIN_AFTER_REGISTER = "notLoginAfterRegister";

    EditText name, id, phone;
    View type_tab, change_tab;
    TextView type, change;
    /**
     * Slot 0 pairs with the image view and slot 1 with image2; a null slot means no photo yet,
     * which isCardImageComplete treats as incomplete.
     */
    UploadImageBean[] imageItems = new UploadImageBean[]{null, null, null};
    View imageLayout;
    SimpleDraweeView image, image2;
    View protocalLayout;
    ImageView agreeIndicator;
    TextView protocal;
    TextView action;

    boolean isApply;
    boolean isSlave;
    String slavePhone, slaveType;
    boolean inModifyMode;
    boolean inEnhancedChangeMode;
    boolean isInSlaveProcess;
    boolean notLoginAfterRegister;

    /**
     * Lists cached after their first fetch; null means not fetched yet, so the next tap on the row
     * requests them from the server.
     */
    List<CloudSignAuthTypesRes.AuthType> authTypes;
    List<CloudSignAuthorizedPersonRes.AuthorizedPerson> authorizedPersons;

    /**
     * Set by face verification (already activated) or by agent registration, then read by the
     * login calls and saved across recreation.
     */
    String msspID;

    /**
     * Gates submission; initView sets it to isSlave, so slave flows start as agreed while their
     * protocol row is hidden.
     */
    boolean agreeProtocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_cloud_sign_id_card_22q2);
        // All flags must be read before initView, because it uses them to choose the title,
        // visibility and editability of the views.
        isApply = getIntent().getBooleanExtra(IS_APPLY, false);
        isSlave = getIntent().getBooleanExtra(IS_SLAVE, false);
        slavePhone = getIntent().getStringExtra(SLAVE_PHONE);
        slaveType = getIntent().getStringExtra(SLAVE_TYPE);
        inModifyMode = getIntent().getBooleanExtra(IN_MODIFY_MODE, false);
        inEnhancedChangeMode = getIntent().getBooleanExtra(IN_ENHANCED_CHANGE_MODE, false);
        isInSlaveProcess = getIntent().getBooleanExtra(IS_IN_SLAVE_PROCESS, false);
        notLoginAfterRegister = getIntent().getBooleanExtra(NOT_LOGIN_AFTER_REGISTER, false);
        initView();
        // Modify and enhanced-change modes start with empty fields; enhanced mode fills them only
        // after a person is picked, through initAuthorizedPersonInfo.
        if (!inModifyMode && !inEnhancedChangeMode) {
            initUserInfo();
        }
    }

    /**
     * The first call fetches and caches the types and then shows the picker from the cache; later
     * taps open it without a request. The chosen item arrives in onItemClick.
     */
    private void selectAuthType() {
        if (!selectAuthTypeByLocalData()) {
            CloudSignApi.getAuthTypes(new ActivityPresenter<List<CloudSignAuthTypesRes.AuthType>>(this, getString(R.string.loading)) {
                @Override
                public void handleData(List<CloudSignAuthTypesRes.AuthType> authTypes) {
                    ActiveCloudSignInfoActivity.this.authTypes = authTypes;
                    selectAuthTypeByLocalData();
                }
            });
        }
    }

    /**
     * Returns whether the picker was shown, so the caller knows to fetch; if a fetch delivers
     * null, nothing is shown and the next tap fetches again.
     */
    private boolean selectAuthTypeByLocalData() {
        if (authTypes != null) {
            ListBottomDialog.newInstance("选择授权类型",
                    new ArrayList<>(authTypes),
                    null, null)
                    .show(getSupportFragmentManager(), ListBottomDialog.class.getSimpleName());
        }
        return authTypes != null;
    }

    /**
     * Uses the same fetch-once, then show-from-cache pattern as selectAuthType, for authorized
     * persons.
     */
    private void selectAuthorizedPerson() {
        if (!selectAuthorizedPersonByLocalData()) {
            CloudSignApi.getAuthorizedPersons(new ActivityPresenter<List<CloudSignAuthorizedPersonRes.AuthorizedPerson>>(this, getString(R.string.loading)) {
                @Override
                public void handleData(List<CloudSignAuthorizedPersonRes.AuthorizedPerson> authorizedPersons) {
                    ActiveCloudSignInfoActivity.this.authorizedPersons = authorizedPersons;
                    selectAuthorizedPersonByLocalData();
                }
            });
        }
    }

    private boolean selectAuthorizedPersonByLocalData() {
        if (authorizedPersons != null) {
            // Each person becomes a pair of (AuthCart, AuthName): the first is stored as the id
            // tag and drives the info lookup, and the second is the visible label.
            ArrayList<APair> apairs = new ArrayList<>();
            for (CloudSignAuthorizedPersonRes.AuthorizedPerson person : authorizedPersons) {
                apairs.add(new APair(person.AuthCart, person.AuthName));
            }
            ChangeAuthorizedPersonDialog.newInstance(apairs, new ChangeAuthorizedPersonDialog.AListener() {
                @Override
                public void onItemClick(APair pair) {
                    change.setText(pair.second.toString());
                    change.setTag(R.id.id, pair.first);
                    change.setTag(R.id.name, pair.second);
                    // Loading the chosen person's data overwrites and locks the identity fields
                    // and photos, or clears and unlocks them when the person has no AuthCart.
                    initAuthorizedPersonInfo((String) pair.first);
                }
            }).show(getSupportFragmentManager(), "");
        }
        return authorizedPersons != null;
    }

    private void initUserInfo() {
        // A slave whose slaveType is not "12" is prefilled from the slave's own record, looked up
        // by phone; with an empty phone nothing is fetched. Every other case is prefilled from the
        // current client's info.
        if (isSlave && !"12".equals(slaveType)) {
            if (!TextUtils.isEmpty(slavePhone)) {
                CloudSignApi.getAuthInfo(slavePhone, slaveType, new ActivityPresenter<CloudSignActiveInfoRes2.Data>(this, null) {
                    @Override
                    public void handleData(CloudSignActiveInfoRes2.Data data) {
                        fillUserInfo(data.authdata);
                        fillUserImage2(data.picdata);
                        int state = data.authdata.State;
                        // In this branch initView hid the action button, because slaveType is not
                        // "12". This callback shows it again only when the returned State is 0 or
                        // the screen is in the slave process.
                        action.setVisibility(state == 0 || isInSlaveProcess ? View.VISIBLE : View.GONE);
                    }
                });
            }
        } else {
            CloudSignApi.getClientInfo(new ActivityPresenter<CloudSignActiveInfoRes.Data>(this, null) {
                @Override
                public void handleData(CloudSignActiveInfoRes.Data data) {
                    // force is !isApply: outside the apply flow, server values overwrite the
                    // fields and lock them; in the apply flow they fill only empty fields and stay
                    // editable.
                    fillUserInfo(data.infodata, !isApply);
                    // force is false, so the photo views stay as initView left them.
                    fillUserImage(data.idCard, false);
                }
            });
        }
    }

    private void initAuthorizedPersonInfo(String authCart) {
        // An empty AuthCart clears the fields and photos and makes them editable again, through
        // the null-with-force branches.
        if (!TextUtils.isEmpty(authCart)) {
            CloudSignApi.getAuthInfoNoActive(authCart, new ActivityPresenter<CloudSignActiveInfoRes.Data>(this, null) {
                @Override
                public void handleData(CloudSignActiveInfoRes.Data data) {
                    fillUserInfo(data.infodata, true);
                    fillUserImage(data.idCard, true);
                }
            });
        } else {
            fillUserInfo(null, true);
            fillUserImage(null, true);
        }
    }

    /**
     * Without force, fills only fields that are still empty and leaves editability alone, and null
     * data does nothing. With force, it overwrites and locks all three fields, or clears and
     * unlocks them when data is null.
     */
    private void fillUserInfo(CloudSignActiveInfoRes.Info data, boolean force) {
        if (data != null) {
            if (force || TextUtils.isEmpty(name.getText().toString())) {
                name.setText(data.AUTHNAME);
            }
            if (force || TextUtils.isEmpty(id.getText().toString())) {
                id.setText(data.AUTHCART);
            }
            if (force || TextUtils.isEmpty(phone.getText().toString())) {
                phone.setText(data.AUTHPHONE);
            }
            if (force) {
                name.setEnabled(false);
                id.setEnabled(false);
                phone.setEnabled(false);
            }
        } else if (force) {
            name.setText(null);
            id.setText(null);
            phone.setText(null);
            name.setEnabled(true);
            id.setEnabled(true);
            phone.setEnabled(true);
        }
    }

    /**
     * Prefill variant for a slave record. It fills only empty fields, never changes editability,
     * and also sets the type text and its id and name tags, which isInfoComplete reads through
     * getUserApplicationInfo.
     */
    private void fillUserInfo(CloudSignActiveInfoRes2.Info data) {
        if (data != null) {
            if (TextUtils.isEmpty(name.getText().toString())) {
                name.setText(data.AuthName);
            }
            if (TextUtils.isEmpty(id.getText().toString())) {
                id.setText(data.AuthCart);
            }
            if (TextUtils.isEmpty(phone.getText().toString())) {
                phone.setText(data.AuthPhone);
            }
            if (TextUtils.isEmpty(type.getText().toString())) {
                type.setText(data.TypeName);
                type.setTag(R.id.id, data.Type);
                type.setTag(R.id.name, data.TypeName);
            }
        }
    }

    /**
     * Slot 0 is built from BackUrl and shown in image, slot 1 from FrontUrl and shown in image2. A
     * null or empty URL empties the slot. With force, a view stays tappable only when it has no
     * server photo, so existing photos cannot be replaced but missing ones can be captured.
     */
    private void fillUserImage(IdCard data, boolean force) {
        String downImgUrl = data != null ? data.BackUrl : null;
        String upImgUrl = data != null ? data.FrontUrl : null;
        imageItems[0] = downImgUrl != null && downImgUrl.length() > 0 ? new UploadImageBean(2, 1, downImgUrl, true) : null;
        updateCardView(downImgUrl, false, image);
        imageItems[1] = upImgUrl != null && upImgUrl.length() > 0 ? new UploadImageBean(2, 2, upImgUrl, true) : null;
        updateCardView(upImgUrl, false, image2);
        if (force) {
            image.setEnabled(downImgUrl == null || downImgUrl.length() == 0);
            image2.setEnabled(upImgUrl == null || upImgUrl.length() == 0);
        }
    }

    /**
     * Style 1 fills slot 0 and image, style 2 fills slot 1 and image2, and any other style is
     * ignored. A null list leaves every slot untouched. These beans are built without a path, yet
     * they still count as present in isCardImageComplete.
     */
    private void fillUserImage2(List<CloudSignActiveInfoRes2.PicInfo> picdata) {
        if (picdata != null) {
            for (CloudSignActiveInfoRes2.PicInfo info : picdata) {
                if (info.style == 1) {
                    imageItems[0] = new UploadImageBean(0, info.style);
                    updateCardView(info.imgurl, false, image);
                } else if (info.style == 2) {
                    imageItems[1] = new UploadImageBean(0, info.style);
                    updateCardView(info.imgurl, false, image2);
                }
            }
        }
    }

    private void initView() {
        // The title follows a priority order. For example, isApply together with isSlave gives the
        // apply title, because isApply is tested first.
        String title = isApply ? "申请云签章" :
                inEnhancedChangeMode ? "更换被授权人" :
                        inModifyMode ? "修改被授权人" :
                                isSlave ? (isInSlaveProcess ? "授权管理" : "新增被授权人") : "激活云签章";
        ((TitleBar) findViewById(R.id.titleBar)).setTitle(title);
        name = findViewById(R.id.name);
        id = findViewById(R.id.id);
        phone = findViewById(R.id.phone);
        type_tab = findViewById(R.id.type_tab);
        type = findViewById(R.id.type);
        type_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAuthType();
            }
        });
        // The type row appears only in the case where isInfoComplete requires a type: a slave
        // whose slaveType is not "12".
        if (isSlave && !"12".equals(slaveType)) {
            type_tab.setVisibility(View.VISIBLE);
        } else {
            type_tab.setVisibility(View.GONE);
        }

        change_tab = findViewById(R.id.change_tab);
        change = findViewById(R.id.change);
        change_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAuthorizedPerson();
            }
        });
        if (inEnhancedChangeMode) {
            change_tab.setVisibility(View.VISIBLE);
        } else {
            change_tab.setVisibility(View.GONE);
        }

        imageLayout = findViewById(R.id.imageLayout);
        // The apply flow hides the photos; the action handler also skips the photo check when
        // isApply is set.
        imageLayout.setVisibility(isApply ? View.GONE : View.VISIBLE);
        image = findViewById(R.id.image);
        image2 = findViewById(R.id.image2);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_CODE_CARD_POS);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_CODE_CARD_NEG);
            }
        });
        protocalLayout = findViewById(R.id.protocalLayout);
        // Slave flows hide the protocol row, and the setAgreeProtocal(isSlave) call below marks
        // them as agreed, so the protocol check never blocks them. Non-slaves start unagreed and
        // toggle the flag by tapping the row.
        if (isSlave) {
            protocalLayout.setVisibility(View.GONE);
        } else {
            protocalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAgreeProtocal(!agreeProtocal);
                }
            });
            protocalLayout.setVisibility(View.VISIBLE);
        }
        agreeIndicator = findViewById(R.id.protocol_agree_img);
        // agreeIndicator has to be bound first, because setAgreeProtocal dereferences it.
        setAgreeProtocal(isSlave);
        protocal = findViewById(R.id.protocal);
        protocal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
                        .putExtra("url", "https://portal.example/h5/auth_use.html")
                );
            }
        });
        action = findViewById(R.id.action);
        // For an existing slave, one with a phone, the button shows here only when slaveType is
        // "12"; otherwise initUserInfo's callback decides. In the slave process the identity
        // fields, type row and photos are locked, and the phone is locked by the statement below.
        if (isSlave && !TextUtils.isEmpty(slavePhone)) {
            action.setVisibility("12".equals(slaveType) ? View.VISIBLE : View.GONE);
            if (isInSlaveProcess) {
                name.setEnabled(false);
                id.setEnabled(false);
                type_tab.setEnabled(false);
                image.setEnabled(false);
                image2.setEnabled(false);
            }
        } else {
            action.setVisibility(View.VISIBLE);
        }
        // The phone stays editable in the apply, modify, enhanced-change and new-slave flows,
        // except for a slave opened with a phone.
        phone.setEnabled(!(
                (isSlave && !TextUtils.isEmpty(slavePhone)) || // 非授权人手机号不可修改
                        (!isApply && !isSlave && !inModifyMode && !inEnhancedChangeMode) // 非申请流程手机号不可修改
        ));
        // Sets the initial label; onItemClick refreshes it when the type changes.
        updateActionName();
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (fields, then photos unless applying, then protocol), and
                // the first failure shows a toast and stops. After that, modify and enhanced modes
                // ask for confirmation, a slave in the process goes straight to face verification,
                // a new slave submits info and photos in one request, and everyone else submits
                // info first and photos afterwards.
                UserApplicationInfo info = getUserApplicationInfo();
                boolean isInfoComplete = isInfoComplete(info);
                boolean isCardImageComplete = isCardImageComplete();
                // 申请时不需要一同提交图片
                if (!isInfoComplete) {
                    showToast("请填写完整信息");
                } else if (!isApply && !isCardImageComplete) {
                    showToast("请拍照完整证件照片");
                } else if (!agreeProtocal) {
                    showToast("需同意" + getString(R.string.cloud_sign_active_protocal) + "才能继续");
                } else if (inModifyMode || inEnhancedChangeMode) {
                    new AlertDialog.Builder(ActiveCloudSignInfoActivity.this).setMessage("您将重置授权人信息，原有证书将失效，是否确认重置")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadNewAuthInfo(info);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } else {
                    if (isSlave) {
                        if (isInSlaveProcess) {
                            CloudSignCommonwork.runFaceVerify(new ActivityPresenter<String>(ActiveCloudSignInfoActivity.this, null) {
                                @Override
                                public void handleData(String path) {
                                    uploadUserFaceImage(path);
                                }
                            });
                        } else {
                            uploadUserInfoWithImages(info);
                        }
                    } else {
                        uploadUserInfo(info);
                    }
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The type tags stay null until onItemClick or the slave prefill sets them.
     */
    private UserApplicationInfo getUserApplicationInfo() {
        UserApplicationInfo info = new UserApplicationInfo();
        info.name = name.getText().toString();
        info.id = id.getText().toString();
        info.phone = phone.getText().toString();
        info.type = (String) type.getTag(R.id.id);
        info.typeName = (String) type.getTag(R.id.name);
        info.isSlave = isSlave;
        return info;
    }

    private boolean isInfoComplete(UserApplicationInfo info) {
        // The type is required only for a slave whose slaveType is not "12"; for example, a
        // non-slave with a name, ID and phone is complete with no type at all.
        return !TextUtils.isEmpty(info.name)
                && !TextUtils.isEmpty(info.id)
                && !TextUtils.isEmpty(info.phone)
                && (!info.isSlave || ("12".equals(slaveType) || (!TextUtils.isEmpty(info.type) && !TextUtils.isEmpty(info.typeName))));
    }

    /**
     * Checks only for non-null slots, so beans prefilled from the server count as photos.
     */
    private boolean isCardImageComplete() {
        return imageItems[0] != null
                && imageItems[1] != null
                ;
    }

    private void setAgreeProtocal(boolean agreeProtocal) {
        this.agreeProtocal = agreeProtocal;
        agreeIndicator.setActivated(agreeProtocal);
    }

    private void uploadUserInfo(final UserApplicationInfo info) {
        // The first argument is true for non-slaves. On success the apply flow opens the success
        // screen, and every other caller goes on to upload photos tagged with the submitted phone.
        CloudSignApi.addAuthInfo(!isSlave, inModifyMode, info, new ActivityPresenter(this, "正在提交信息") {
            @Override
            public void execute() {
                if (isApply) {
                    startActivity(new Intent(getApplicationContext(), CloudSignApplySuccessActivity.class)
                            .putExtra("data", getString(R.string.cloud_sign_apply_success)));
                    finishActivity();
                } else {
                    uploadUserCardImage(info.phone);
                }
            }
        });
    }

    /**
     * The mssp id is fetched before the change request so that, once the server returns true, the
     * agent can clear the local certificate for that id. A broadcast then closes the manage
     * screen. On false the screen stays open.
     */
    private void uploadNewAuthInfo(final UserApplicationInfo info) {
        CloudSignApi.getMsspId(true, new ActivityPresenter<String>(this, getString(R.string.loading)) {
            @Override
            public void handleData(final String msspId) {
                CloudSignApi.changeAuthInfo(info, new UploadImageBean[]{
                        imageItems[0],
                        imageItems[1]
                }, new ActivityPresenter<Boolean>(ActiveCloudSignInfoActivity.this, "正在提交信息") {
                    @Override
                    public void handleData(Boolean flag) {
                        if (flag) {
                            cloudSignCallback
                                    .agent
                                    .clearCert(msspId);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("FinishManageCloudSignActivity"));
                            finishActivity();
                        }
                    }
                });
            }
        });
    }

    private void uploadUserCardImage(String phone) {
        // Only slave photos carry the phone number; non-slave beans are sent as they are.
        if (isSlave && imageItems[0] != null) {
            imageItems[0].phone = phone;
        }
        if (isSlave && imageItems[1] != null) {
            imageItems[1].phone = phone;
        }
        CloudSignApi.uploadAuthImages(!isSlave, new UploadImageBean[]{
                imageItems[0],
                imageItems[1]
        }, new ActivityPresenter(this, "正在提交证件照片") {
            @Override
            public void execute() {
                // After the photos upload, the apply flow shows success, modify mode clears the
                // certificate before broadcasting and closing, a new slave returns RESULT_OK to
                // the caller, and all other cases continue to face verification.
                if (isApply) {
                    startActivity(new Intent(getApplicationContext(), CloudSignApplySuccessActivity.class)
                            .putExtra("data", getString(R.string.cloud_sign_apply_success)));
                    finishActivity();
                } else if (inModifyMode) {
                    CloudSignCommonwork.clearCertificate(ActiveCloudSignInfoActivity.this, new BaseRefRunnable<ActiveCloudSignInfoActivity>(ActiveCloudSignInfoActivity.this) {
                        @Override
                        public void execute() {
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("FinishManageCloudSignActivity"));
                            finishActivity();
                        }
                    });
                } else if (isSlave && !isInSlaveProcess) {
                    setResult(RESULT_OK);
                    finishActivity();
                } else {
                    CloudSignCommonwork.runFaceVerify(new ActivityPresenter<String>(ActiveCloudSignInfoActivity.this, null) {
                        @Override
                        public void handleData(String path) {
                            uploadUserFaceImage(path);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the info and both photos in one request. On a true result, type "12" simply finishes,
     * and any other type opens the returned contract PDF for confirmation, with this activity
     * passed as the last argument. On a false result nothing happens.
     */
    private void uploadUserInfoWithImages(final UserApplicationInfo info) {
        CloudSignApi.addAuthInfoAll(info, new UploadImageBean[]{
                imageItems[0],
                imageItems[1]
        }, new ActivityPresenter<CloudSignAuthRes.Data>(ActiveCloudSignInfoActivity.this, "正在提交信息") {
            @Override
            public void handleData(CloudSignAuthRes.Data data) {
                if (data.result) {
                    if ("12".equals(info.type)) {
                        finishActivity();
                    } else {
                        CloudSignCommonwork.downloadAndOpenPdf(
                                ActiveCloudSignInfoActivity.this,
                                "确认授权",
                                data.contenturl,
                                10,
                                data.pkid,
                                null,
                                null,
                                4,
                                ActiveCloudSignInfoActivity.this
                        );
                    }
                }
            }
        });
    }

    private void uploadUserFaceImage(String path) {
        // The first argument is true for non-slaves and for slaveType "12", the same value
        // goRegister passes to activateClient.
        CloudSignApi.addFaceVerify(
                !isSlave || "12".equals(slaveType),
                path, 2,
                new ActivityPresenter<CloudSignFaceResData>(ActiveCloudSignInfoActivity.this, "正在提交照片") {
                    @Override
                    public void handleData(CloudSignFaceResData data) {
                        if (data.result) {
                            // An activating user needs a registration code, which must not be
                            // empty. An activated one stores msspid and continues to verify its
                            // user list. Any other state closes the screen.
                            if (data.isActivating()) {
                                if (TextUtils.isEmpty(data.regist)) {
                                    showError("获取邀请码失败");
                                } else {
                                    goRegister(data.regist);
                                }
                            } else if (data.isActivated()) {
                                msspID = data.msspid;
                                loginCloudSignWithoutCert();
                            } else {
                                finishActivity();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Registers with the agent using the code; on success the agent's result is cast to a string
     * and becomes msspID before activation is saved on the server. An agent failure shows an error
     * dialog and leaves the screen open.
     */
    private void goRegister(String regist) {
        cloudSignCallback.agent.register(
                regist, new ICloudSignAgent.Callback() {
                    @Override
                    public void onResult(CloudSignResult result) {
                        if (result.isSuccess()) {
                            msspID = (String) ((CloudSignAgentResult) result).result;
                            CloudSignApi.activateClient(!isSlave || "12".equals(slaveType), new ActivityPresenter<CloudSignRes.CloudSignResData>(ActiveCloudSignInfoActivity.this, "正在保存用户激活状态") {
                                @Override
                                public void handleData(CloudSignRes.CloudSignResData data) {
                                    if (data.result) {
                                        showError("激活成功");
                                        // A caller that asked for no login gets RESULT_OK right
                                        // after activation; otherwise modify mode also closes the
                                        // manage screen, and login follows.
                                        if (notLoginAfterRegister) {
                                            setResult(Activity.RESULT_OK);
                                            finishActivity();
                                            return;
                                        }
                                        if (inModifyMode) {
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("FinishManageCloudSignActivity"));
                                        }
                                        loginCloudSign();
                                    } else {
                                        // 激活未成功
                                        startActivity(new Intent(getApplicationContext(), CloudSignTextActivity.class)
                                                .putExtra("data", getString(R.string.cloud_sign_not_save_activation)));
                                        finishActivity();
                                    }
                                }
                            });
                        } else {
                            String error = result.errMsg;
                            CloudSignErrors.showErrorDialog(ActiveCloudSignInfoActivity.this, error);
                        }
                    }
                }
        );
    }

    private void pickImage(int requestCode) {
        // The capture screen is told it is taking the front side only for request code 0.
        IDCardCaptureActivity.start(ActiveCloudSignInfoActivity.this, requestCode == REQUEST_CODE_CARD_POS, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The request code is used directly as the slot index and the
        // captured path is read from the data extra.
        if (resultCode == Activity.RESULT_OK) {
            onGotImage(requestCode, data.getStringExtra("data"));
        }
    }

    private void onGotImage(int index, String path) {
        // The first constructor argument is 0 for slaves and 2 otherwise, and the second is index
        // plus 1. For example, request code 1 fills slot 1 with a 2 as its second argument, and
        // the preview goes to image2.
        imageItems[index] = new UploadImageBean(isSlave ? 0 : 2, index + 1, path);

        File inFile = new File(imageItems[index].path);
        File outFile = ImageCompressor.with(this).compress(inFile);
        Log.e("图片压缩", "压缩前：" + inFile.length() + ";压缩后：" + outFile.length());
        // The slot keeps the compressed file's path, so that path is the one uploaded and saved in
        // instance state.
        imageItems[index].path = outFile.getAbsolutePath();
        if (index == 0 || index == 1) {
            final SimpleDraweeView target = index == 0 ? image : image2;
            // With no bound view there is no preview, but the compressed photo stays in its slot.
            if (target == null) return;
            updateCardView(imageItems[index].path, true, target);
        }
    }

    private void updateCardView(String path, boolean isFile, SimpleDraweeView target) {
        target.setImageURI(isFile ? "file://" + path : path);
    }

    /**
     * Field initializer built with this activity. msspID is read when a callback runs, not when
     * the bridge is built. The first callback finishes the screen on every outcome, after opening
     * the next step or showing the error; for role "6" it only makes sure the protocol is signed.
     */
    CloudSignAgentBridge cloudSignCallback = new CloudSignAgentBridge(this, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult result) {
            if (result.isSuccess()) {
                if ("6".equals(RoleUtil.getRoleId())) {
                    CloudSignCommonwork.ensureProtocolSigned(ActiveCloudSignInfoActivity.this, null);
                } else {
                    startActivity(new Intent(getApplicationContext(), CloudSignActivity.class)
                            .putExtra("msspID", msspID));
                }
            } else {
                CloudSignErrors.showErrorDialog(ActiveCloudSignInfoActivity.this, result.errMsg);
            }
            finish();
        }
    }, new ICloudSignAgent.Callback() {
        @Override
        public void onResult(CloudSignResult result) {
            // On success this callback passes msspID and this same bridge to loginUser; on failure
            // it shows the error and finishes.
            if (result.isSuccess()) {
                CloudSignCommonwork.loginUser(msspID, cloudSignCallback);
            } else {
                CloudSignErrors.showErrorDialog(ActiveCloudSignInfoActivity.this, result.errMsg);
                finish();
            }
        }
    });

    private void loginCloudSign() {
        // Fetches a sign token and hands it with msspID (set by goRegister) to the bridge's login.
        CloudSignApi.getSignToken(new ActivityPresenter<String>(ActiveCloudSignInfoActivity.this, getString(R.string.loading)) {
            @Override
            public void handleData(String token) {
                cloudSignCallback.onLogin(msspID, token);
            }
        });
    }

    private void loginCloudSignWithoutCert() {
        // The login route for a user that face verification reports as already activated; it
        // verifies the user list for the stored msspID.
        CloudSignCommonwork.verifyUserList(msspID, cloudSignCallback, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo slots and msspID survive recreation, for example when the capture screen
        // returns to a recreated activity.
        outState.putParcelableArray("data", imageItems);
        outState.putString("msspID", msspID);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // after process death the array comes back as Parcelable[], so copy it into the typed array
        Parcelable[] savedItems = savedInstanceState.getParcelableArray("data");
        imageItems = savedItems != null ? Arrays.copyOf(savedItems, savedItems.length, UploadImageBean[].class) : null;
        if (imageItems != null) {
            // Each slot is checked on its own, so if only one photo was taken only that preview is
            // restored; every restored preview is rendered as a local file.
            if (imageItems[0] != null) {
                updateCardView(imageItems[0].path, true, image);
            }
        }
        if (imageItems != null) {
            if (imageItems[1] != null) {
                updateCardView(imageItems[1].path, true, image2);
            }
        }
        // Restored so callbacks that arrive after recreation can still log in with it.
        msspID = savedInstanceState.getString("msspID");
    }

    private void updateActionName() {
        // The confirm label is used in modify and enhanced modes or when the chosen type is "12"
        // (those paths submit without a further step); otherwise the button reads as a next step.
        if (inModifyMode || inEnhancedChangeMode || "12".equals((String) type.getTag(R.id.id))) {
            action.setText(R.string.confirm);
        } else {
            action.setText("下一步");
        }
    }

    @Override
    public void onItemClick(ListBottomDialog.Item item, Serializable other) {
        // The auth type picker is the only ListBottomDialog this screen opens, so the item is cast
        // to AuthType. Its tags feed getUserApplicationInfo, and the label is refreshed because
        // type "12" changes it.
        CloudSignAuthTypesRes.AuthType authType = ((CloudSignAuthTypesRes.AuthType) item);
        type.setText(authType.TypeName);
        type.setTag(R.id.id, authType.Type);
        type.setTag(R.id.name, authType.TypeName);
        updateActionName();
    }
}
