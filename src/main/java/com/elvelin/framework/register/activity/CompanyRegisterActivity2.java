/*
 * Collects a company's registration details: a business-license photo, the license's registration
 * location and validity date, the legal representative's ID card photos and personal fields, a
 * nationality and a shipping province. It then submits them through CompanyRegisterActivity2VM.
 * Click listeners open pickers and dialogs, and their callbacks (onPic, onSelectedPCAS,
 * datePickerCallBack, onItemClick) write into the view model's LiveData. The observers registered
 * in onCreate render that LiveData back into the views. The view model's action events prefill the
 * form from the ID card and license data carried by the events, and after a successful submit they
 * lead to the login screen.
 */
package com.elvelin.framework.register.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.CompanyRegister2Binding;

import com.elvelin.framework.boot.LoginActivity;
import com.elvelin.framework.common.DatePickerDialog;
import com.elvelin.framework.register.entity.BusinessLicenseInfoEntity;
import com.elvelin.framework.register.entity.IDCardInfoEntity;
import com.elvelin.framework.register.entity.RegisterInfoEntity;
import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.submit_resources.edit.PicChooseActivity;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.SelectPCASDialog;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.ui22.widget.TallListBottomDialog;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import base.ActionEvent;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class CompanyRegisterActivity2 extends PicChooseActivity implements
        SelectPCASDialog.OnSelectedPCAListener, DatePickerDialog.DatePickerListener
        , ListBottomDialog.OnItemClickListener {

    /**
     * Request ids handed to SelectPCASDialog and matched again in onSelectedPCAS, so one callback
     * can tell whether the license location or the shipping province was picked.
     */
    public int LOC_REQ_LICENSE = 0;
    public int LOC_REQ_RECEIVE = 1;
    private CompanyRegister2Binding binding;
    CompanyRegisterActivity2VM vm;
    /**
     * Passed to choosePic and returned as picType in onPic, where vm.uploadImage uses them to tell
     * the license photo and the two ID card sides apart.
     */
    public static final int REQUEST_CODE_CARD_POS = 0;
    public static final int REQUEST_CODE_CARD_NEG = 1;
    public static final int REQUEST_CODE_LICENSE = 2;

    /**
     * Runs before vm is assigned in onCreate. This works because every listener reads vm only when
     * it is clicked, after onCreate has finished.
     */
    private void init() {
        binding.businessLicenseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while the current license image is being processed or uploaded.
                // Every other state, including both failure states, lets the user pick a new
                // image.
                if (vm.licenseImageState.getValue() == ImageState.HANDLING
                        || vm.licenseImageState.getValue() == ImageState.UPLOADING) {
                    return;
                }
                choosePic(REQUEST_CODE_LICENSE);
            }
        });

        binding.licenseLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The license picker passes level 4 and its callback uses all four location parts.
                // The shipping picker below passes 1, and its callback reads only the province.
                SelectPCASDialog.newInstanceWithLevel(4, LOC_REQ_LICENSE)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
            }
        });

        binding.licenseEffectiveTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing "yes" stores the fixed text "长期有效" as the validity. Choosing "no" first
                // clears the value and then opens a date picker.
                new AlertDialog.Builder(CompanyRegisterActivity2.this)
                        .setTitle("注意")
                        .setMessage("您的营业执照是否是：长期有效?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //长期有效
                                vm.licenseValidDate.setValue("长期有效");
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing first means that if the picked date is rejected, the
                                // field stays empty and submit is blocked until a valid choice is
                                // made.
                                vm.licenseValidDate.setValue(null);
                                DatePickerDialog.newInstance(CompanyRegisterActivity2.this)
                                        .show(getFragmentManager(),
                                                DatePickerDialog.class.getSimpleName());

                            }
                        })
                        .show();


            }
        });

        binding.frontIdcardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vm.idCardFrontState.getValue() == ImageState.HANDLING
                        || vm.idCardFrontState.getValue() == ImageState.UPLOADING) {
                    return;
                }
                choosePic(REQUEST_CODE_CARD_POS);
            }
        });

        binding.backIdcardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vm.idCardBackState.getValue() == ImageState.HANDLING
                        || vm.idCardBackState.getValue() == ImageState.UPLOADING) {
                    return;
                }
                choosePic(REQUEST_CODE_CARD_NEG);
            }
        });

        binding.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPCASDialog.newInstanceWithLevel(1, LOC_REQ_RECEIVE)
                        .show(getSupportFragmentManager(), SelectPCASDialog.class.getName());
            }
        });

        binding.nationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current nationality is passed in as the preselected item, and the chosen
                // item is stored by onItemClick.
                TallListBottomDialog.newInstance2("选择国籍", vm.nationalityItems, vm.nationalityType.getValue(),
                        null)
                        .show(CompanyRegisterActivity2.this.getSupportFragmentManager(),
                                TallListBottomDialog.class.getSimpleName());
            }
        });

        binding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //营业执照相关资料
                if (Boolean.TRUE.equals(vm.loading.getValue())) return;
                // The checks run in form order and stop at the first failure, so the user sees one
                // toast at a time.
                Image licenseImage = vm.licenseImage.getValue();
                if (licenseImage == null) {
                    ToastUtil.showMessage("请拍照上传营业执照图片");
                    return;
                }
                // Both failure states ask for a retry. Any other state that is not
                // UPLOADED_SUCCESS is reported as still processing or uploading.
                if (licenseImage.state == ImageState.UPLOADED_FAIL
                        || licenseImage.state == ImageState.HANDLED_FAIL) {
                    ToastUtil.showMessage("营业执照图片处理/上传失败，需重试");
                    return;
                }
                if (licenseImage.state != ImageState.UPLOADED_SUCCESS) {
                    ToastUtil.showMessage("营业执照图片处理/上传中");
                    return;
                }
                // An image marked as uploaded but with no remote URL stops the submit silently,
                // with no toast.
                if (StringUtil.isEmpty(licenseImage.remoteUrl)) return;
                // All whitespace is removed, including spaces inside the text, so for example "AB
                // 12 34" becomes "AB1234" before the emptiness check and the submit.
                String companyName = binding.companyNameInput.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtil.showMessage("请填写公司名称");
                    return;
                }
                String licenseNumber = binding.licenseNumberInput.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(licenseNumber)) {
                    ToastUtil.showMessage("请填写营业执照号");
                    return;
                }
                //营业执照注册地
                if (vm.locationPcas.getValue() == null) {
                    ToastUtil.showMessage("请选择营业执照注册地");
                    return;
                }
                // Unlike the other text fields, the detail address is not stripped of whitespace.
                // A blank-only address therefore passes this check and keeps its inner spaces.
                String licenseAddress = binding.licenseAddressInput.getText().toString();
                if (TextUtils.isEmpty(licenseAddress)) {
                    ToastUtil.showMessage("请填写营业执照注册详细地址");
                    return;
                }
                // This holds either the fixed long-term text or a yyyy-MM-dd date written by
                // datePickerCallBack.
                if (StringUtil.isEmpty(vm.licenseValidDate.getValue())) {
                    ToastUtil.showMessage("请选择营业执照有效时间");
                    return;
                }
                //法人代表相关资料
                Image idCardFrontImage = vm.idCardFrontImage.getValue();
                if (idCardFrontImage == null) {
                    ToastUtil.showMessage("请拍照上传法人身份证正面照片");
                    return;
                }
                if (idCardFrontImage.state == ImageState.UPLOADED_FAIL
                        || idCardFrontImage.state == ImageState.HANDLED_FAIL) {
                    ToastUtil.showMessage("法人身份证正面照片处理/上传失败，需重试");
                    return;
                }
                if (idCardFrontImage.state != ImageState.UPLOADED_SUCCESS) {
                    ToastUtil.showMessage("法人身份证正面照片处理/上传中");
                    return;
                }
                if (StringUtil.isEmpty(idCardFrontImage.remoteUrl)) return;
                Image idCardBackImage = vm.idCardBackImage.getValue();
                if (idCardBackImage == null) {
                    ToastUtil.showMessage("请拍照上传法人身份证反面照片");
                    return;
                }
                if (idCardBackImage.state == ImageState.UPLOADED_FAIL
                        || idCardBackImage.state == ImageState.HANDLED_FAIL) {
                    ToastUtil.showMessage("法人身份证反面照片处理/上传失败，需重试");
                    return;
                }
                if (idCardBackImage.state != ImageState.UPLOADED_SUCCESS) {
                    ToastUtil.showMessage("法人身份证反面照片处理/上传中");
                    return;
                }
                if (StringUtil.isEmpty(idCardBackImage.remoteUrl)) return;

                String name = binding.nameInput.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showMessage("请填写法人代表名称");
                    return;
                }
                String phoneNumber = binding.phoneInput.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showMessage("请填写法人代表手机号码");
                    return;
                }
                String idNumber = binding.idcardNumberInput.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(idNumber)) {
                    ToastUtil.showMessage("请填写法人代表身份证号码");
                    return;
                }
                // The nationality, the location selections and the images are only checked here.
                // They are not among the arguments of submitRegistration and stay in the view
                // model's LiveData fields.
                if (vm.nationalityType.getValue() == null) {
                    ToastUtil.showMessage("请选择国籍");
                    return;
                }

                //收货地址信息
                if (vm.shProvince.getValue() == null) {
                    ToastUtil.showMessage("请选择收货地址所在省");
                    return;
                }
                //调用注册接口
                vm.submitRegistration(companyName, licenseNumber, licenseAddress,
                        name, phoneNumber, idNumber);
            }
        });
    }


    /**
     * The status label is hidden for TO_BE_HANDLED and UPLOADED_SUCCESS and shown for every other
     * state. Text is set only for four states, so any other visible state, including null, keeps
     * whatever text the label already had.
     */
    private void updateImgStateView(TextView textView, ImageState state) {
        textView.setVisibility(state == ImageState.TO_BE_HANDLED
                || state == ImageState.UPLOADED_SUCCESS ? View.GONE : View.VISIBLE);
        if (state == ImageState.HANDLING) {
            textView.setText("处理中");
        } else if (state == ImageState.HANDLED_FAIL) {
            textView.setText("处理失败");
        } else if (state == ImageState.UPLOADING) {
            textView.setText("上传中");
        } else if (state == ImageState.UPLOADED_FAIL) {
            textView.setText("上传失败");
        }
    }

    /**
     * The month arrives 1-based and is turned into Calendar's 0-based month. For example, (2030,
     * 3, 5) sets Calendar month 2, which is March, and stores "2030-03-05".
     */
    @Override
    public void datePickerCallBack(int year, int monthOfYear, int dayOfMonth) {
        Calendar now = Calendar.getInstance();
        // This instance is created after now and keeps the current time of day. Picking today's
        // date therefore compares as equal or later and is accepted, while any earlier day is
        // rejected.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, monthOfYear - 1, dayOfMonth);
        // A rejected date returns without storing anything, so the value cleared by the "no"
        // button stays null and the text stays empty.
        if (selectedDate.compareTo(now) < 0) {
            ToastUtil.showMessage("选择日期不可早于当前日！");
            return;
        }

        // Month and day are zero-padded to two digits. For example, 3 becomes "03" and 12 stays
        // "12".
        String m = String.valueOf(monthOfYear);
        if (monthOfYear < 10) {
            m = "0" + m;
        }

        String d = String.valueOf(dayOfMonth);
        if (dayOfMonth < 10) {
            d = "0" + d;
        }
        vm.licenseValidDate.setValue(year + "-" + m + "-" + d);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CompanyRegister2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();//监听触发
        // A custom factory is needed because the view model is built with the Application and the
        // "Account" and "OrderId" intent extras. ViewModelProvider returns the existing instance
        // when the activity is recreated, so the factory runs only when none exists yet.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CompanyRegisterActivity2VM(getApplication(),
                        getIntent().getStringExtra("Account"),
                        getIntent().getStringExtra("OrderId")
                );
            }
        }).get(CompanyRegisterActivity2VM.class);

        // This prefills the text inputs from previously saved registration info and overwrites
        // whatever the user has typed.
        vm.infoLiveData.observe(this, new Observer<RegisterInfoEntity>() {
            @Override
            public void onChanged(RegisterInfoEntity info) {
                // A null value is skipped and leaves the inputs unchanged.
                if (info == null) return;
                binding.companyNameInput.setText(info.CorporateName);
                binding.licenseNumberInput.setText(info.LicenseNumber);
                binding.licenseAddressInput.setText(info.LicenseAddressDetails);
                binding.nameInput.setText(info.RepresentativeName);
                binding.phoneInput.setText(info.RepresentativePhone);
                binding.idcardNumberInput.setText(info.RepresentativeIDNumber);
            }
        });


        vm.licenseValidDate.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.licenseEffectiveTimeText.setText(s);
            }
        });

        //国籍
        vm.nationalityType.observe(this, new Observer<ListBottomDialog.Item>() {
            @Override
            public void onChanged(ListBottomDialog.Item item) {
                binding.nation.setText(item == null ? "" : item.getName());
            }
        });


        vm.locationPcas.observe(this, new Observer<AddressFormatter>() {
            @Override
            public void onChanged(AddressFormatter af) {
                // The four names are joined with no separator, as province + city + area + street.
                // A null formatter clears the text.
                binding.licenseLocationText.setText(af == null ? "" : (af.province.getName() + af.city.getName() + af.area.getName() + af.street.getName()));
            }
        });
        vm.shProvince.observe(this, new Observer<LocDataSource.Loc>() {
            @Override
            public void onChanged(LocDataSource.Loc loc) {
                binding.companyLocationText.setText(loc == null ? "" : loc.getName());
            }
        });

        vm.licenseImage.observe(this, new Observer<Image>() {
            @Override
            public void onChanged(Image img) {
                // The local file, when present, is shown before the uploaded URL. This keeps the
                // picked photo visible during and after upload, and falls back to the remote URL
                // when no local file exists.
                binding.businessLicenseImg.setImageURI(img == null ? null :
                        (img.localUri != null ? img.localUri.toString() : img.remoteUrl));
            }
        });
        vm.licenseImageState.observe(this, new Observer<ImageState>() {
            @Override
            public void onChanged(ImageState imageState) {
                updateImgStateView(binding.textView1, imageState);
            }
        });

        vm.idCardFrontImage.observe(this, new Observer<Image>() {
            @Override
            public void onChanged(Image img) {
                binding.frontIdcardImg.setImageURI(img == null ? null : (img.localUri != null ? img.localUri.toString() : img.remoteUrl));
            }
        });
        vm.idCardFrontState.observe(this, new Observer<ImageState>() {
            @Override
            public void onChanged(ImageState imageState) {
                updateImgStateView(binding.textView2, imageState);
            }
        });


        vm.idCardBackImage.observe(this, new Observer<Image>() {
            @Override
            public void onChanged(Image img) {
                binding.backIdcardImg.setImageURI(img == null ? null : (img.localUri != null ? img.localUri.toString() : img.remoteUrl));
            }
        });
        vm.idCardBackState.observe(this, new Observer<ImageState>() {
            @Override
            public void onChanged(ImageState imageState) {
                updateImgStateView(binding.textView3, imageState);
            }
        });

        vm.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The button label switches between the loading and submit strings, matching the
                // guard at the start of the submit listener.
                binding.submit.setText(getString(loading ? R.string.loading : R.string.submit));
            }
        });

        // Event types are numeric codes. Type 10 carries ID card info, 11 carries business license
        // info, and 4 signals a successful submit. Other types are ignored here.
        vm.actionEvent().observe(this, new Observer<ActionEvent>() {
            @Override
            public void onChanged(ActionEvent ev) {
                if (ev == null) {
                    return;
                }

                if (ev.type == 10) {
                    // Only non-empty values are written, so a blank field in the event never wipes
                    // what the user typed.
                    IDCardInfoEntity infoEntity = (IDCardInfoEntity) ev.data;
                    if (!TextUtils.isEmpty(infoEntity.name)) {
                        binding.nameInput.setText(infoEntity.name);
                    }
                    if (!TextUtils.isEmpty(infoEntity.idNumber)) {
                        binding.idcardNumberInput.setText(infoEntity.idNumber);
                    }
                } else if (ev.type == 11) {
                    BusinessLicenseInfoEntity infoEntity = (BusinessLicenseInfoEntity) ev.data;
                    if (!TextUtils.isEmpty(infoEntity.corporateName)) {
                        binding.companyNameInput.setText(infoEntity.corporateName);
                    }
                    if (!TextUtils.isEmpty(infoEntity.licenseNumber)) {
                        binding.licenseNumberInput.setText(infoEntity.licenseNumber);
                    }
                    if (!TextUtils.isEmpty(infoEntity.licenseAddressStr)) {
                        binding.licenseAddressInput.setText(infoEntity.licenseAddressStr);
                    }
                } else if (ev.type == 4) {
                    // The dialog cannot be cancelled, so the only way out is confirming, which
                    // opens LoginActivity. This activity is not finished by that call.
                    new AlertDialog.Builder(CompanyRegisterActivity2.this)
                            .setTitle("提交成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(CompanyRegisterActivity2.this, LoginActivity.class));
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
    }

    @Override
    public void onItemClick(ListBottomDialog.Item item, Serializable data) {
        // The nationality dialog is the only list dialog this activity opens, so every item click
        // is stored as the nationality. The extra data argument is unused.
        vm.nationalityType.setValue(item);
    }


    @Override
    public void onPic(int picType, @NonNull List<Uri> filePaths) {
        // Only the first picked Uri is uploaded. picType is the request code given to choosePic,
        // so it decides which image slot receives the upload.
        vm.uploadImage(picType, filePaths.get(0));
    }

    @Override
    public void onSelectedPCAS(int id, LocDataSource.Loc province, LocDataSource.Loc city, LocDataSource.Loc district, LocDataSource.Loc street) {
        // The id echoes the value passed to SelectPCASDialog.newInstanceWithLevel, which routes
        // the selection to the license location or the shipping province.
        if (id == LOC_REQ_LICENSE) {
            AddressFormatter af = new AddressFormatter(province, city, district, street);
            // The four parts are wrapped in one AddressFormatter, which the locationPcas observer
            // turns into the displayed text and the submit check tests for null.
            vm.locationPcas.setValue(af);
        } else if (id == LOC_REQ_RECEIVE) {
            vm.shProvince.setValue(province);
            // The text is also set directly here, besides the shProvince observer setting the same
            // name, so the label updates immediately.
            binding.companyLocationText.setText(province.getName());
        }
    }
}
