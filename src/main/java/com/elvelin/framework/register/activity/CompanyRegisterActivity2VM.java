/*
 * Holds the state of the second company registration step as LiveData for the screen to observe:
 * license and ID card images with their states, address, nationality, valid date and a loading
 * flag. When an order id is given, the constructor loads the saved registration and fills these
 * fields, marking the three images as already uploaded. A picked image goes through a chain of
 * nested observers: copy the Uri to cache, compress, encode to base64, then upload. Each step
 * updates that image's state LiveData, and upload results raise parse events. submitRegistration
 * reads the current field values and sends them with the remote image URLs, raising a done event
 * on success.
 */
package com.elvelin.framework.register.activity;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.response.LocRes;
import com.elvelin.framework.register.entity.RegisterInfoEntity;
import com.elvelin.framework.register.response.BusinessLicenseInfoResponse;
import com.elvelin.framework.register.response.IDCardInfoResponse;
import com.elvelin.framework.register.response.RegisterInfoResponse;
import com.elvelin.framework.submit_resources.edit.ImageState;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.ui22.pcas.AddressFormatter;
import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.widget.ListBottomDialog;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;

import base.ActionEvent;
import base.BaseViewModel;

import request.RequestSender;

import utils.ListUtils;

import java.io.File;
import java.util.ArrayList;

public class CompanyRegisterActivity2VM extends BaseViewModel {
    /**
     * Set true when a load or submit request starts and false when its response observer runs,
     * whatever the result.
     */
    public MutableLiveData<Boolean> loading = new MediatorLiveData<>();
    public MediatorLiveData<RegisterInfoEntity> infoLiveData = new MediatorLiveData<>();
    public MediatorLiveData<String> licenseValidDate = new MediatorLiveData<>();
    public MediatorLiveData<Image> licenseImage = new MediatorLiveData<>();
    public MediatorLiveData<Image> idCardFrontImage = new MediatorLiveData<>();
    public MediatorLiveData<Image> idCardBackImage = new MediatorLiveData<>();
    /**
     * State of each image slot. uploadImage moves it through HANDLING and UPLOADING to an uploaded
     * or failed state, while a loaded registration sets it straight to UPLOADED_SUCCESS.
     */
    public MutableLiveData<ImageState> licenseImageState = new MediatorLiveData<>();
    public MutableLiveData<ImageState> idCardFrontState = new MediatorLiveData<>();
    public MutableLiveData<ImageState> idCardBackState = new MediatorLiveData<>();
    public MediatorLiveData<AddressFormatter> locationPcas = new MediatorLiveData<>();
    public MediatorLiveData<LocDataSource.Loc> shProvince = new MediatorLiveData<>();
    public MediatorLiveData<ListBottomDialog.Item> nationalityType = new MediatorLiveData<>();

    /**
     * Index 0 stands for nationality code "1" and index 1 for every other code. Load and submit
     * both rely on this order and on these exact item instances.
     */
    public ArrayList<ListBottomDialog.Item> nationalityItems = new ArrayList<>();

    /**
     * Both ids are sent with the submission; orderId also selects which saved registration is
     * loaded.
     */
    public String ownerId;
    public String orderId;

    public CompanyRegisterActivity2VM(@NonNull Application application, String ownerId, String orderId) {
        super(application);
        this.ownerId = ownerId;
        this.orderId = orderId;
        nationalityItems.add(new Nationality("中国内地"));
        nationalityItems.add(new Nationality("其他"));

        // A new registration has no order id, so nothing is loaded and the fields start empty.
        if (StringUtil.isNotEmpty(orderId)) {
            loadRegisterInfo();
        }
    }

    public void loadRegisterInfo() {
        loading.setValue(true);
        RequestSender.send(new GetRegisterInfoReq(orderId))
                .subscribe(infoLiveData, (Observer<RegisterInfoResponse>) response -> {
                    loading.setValue(false);
                    // A null or unsuccessful response, or null Data, leaves every field as it was;
                    // only loading is reset.
                    if (response != null && response.isSuccess()) {
                        RegisterInfoEntity entity = response.Data;
                        if (entity != null) {
                            infoLiveData.setValue(entity);

                            licenseValidDate.setValue(entity.LicenseValidDate);
                            // The four address levels are rebuilt from the entity's code and name
                            // pairs, so the screen can show the saved address and submit can read
                            // its codes.
                            locationPcas.setValue(new AddressFormatter(
                                    new LocRes.Loc(entity.LicenseAddressProvince, entity.LicenseAddressProvinceName),
                                    new LocRes.Loc(entity.LicenseAddressCity, entity.LicenseAddressCityName),
                                    new LocRes.Loc(entity.LicenseAddressTown, entity.LicenseAddressTownName),
                                    new LocRes.Loc(entity.LicenseAddressStreet, entity.LicenseAddressStreetName)));
                            shProvince.setValue(new LocRes.Loc(entity.SHProvince, entity.SHProvinceName));
                            if (!StringUtil.isEmpty(entity.NationalityType)) {
                                // Example: "1" selects the first item, any other non-empty value
                                // such as "2" selects the second, and an empty value leaves
                                // nationality unset.
                                nationalityType.setValue( "1".equals(entity.NationalityType)? nationalityItems.get(0): nationalityItems.get(1));
                            }
                            // Images built from a URL already carry that remote URL and
                            // UPLOADED_SUCCESS, so a submit without re-picking sends the stored
                            // URLs.
                            Image idCardFrontImg = new Image(entity.FrontOfIDCard);
                            idCardFrontImage.setValue(idCardFrontImg);
                            idCardFrontState.setValue(ImageState.UPLOADED_SUCCESS);

                            Image idCardBackImg = new Image(entity.BackOfIDCard);
                            idCardBackImage.setValue(idCardBackImg);
                            idCardBackState.setValue(ImageState.UPLOADED_SUCCESS);

                            Image licenseImg = new Image(entity.LicenseImgUrl);
                            licenseImage.setValue(licenseImg);
                            licenseImageState.setValue(ImageState.UPLOADED_SUCCESS);
                        }
                    }
                });
    }

    /**
     * type 0 is the ID card front, 1 the back and 2 the business license. The type picks the image
     * slot, its state LiveData and the label used in failure toasts, and is carried down the chain
     * to choose the upload request.
     */
    public void uploadImage(int type, @NonNull Uri data) {
        Image image = new Image(data);
        String imageName = null;
        MutableLiveData<ImageState> imageState = null;
        if (type == 2) {
            imageState = licenseImageState;
            // The new image is published before processing so the screen can show the local
            // picture while it is handled.
            licenseImage.setValue(image);
            imageName = "营业执照照片";
        } else if (type == 0) {
            imageState = idCardFrontState;
            idCardFrontImage.setValue(image);
            imageName = "法人身份证正面照";
        } else if (type == 1) {
            imageState = idCardBackState;
            idCardBackImage.setValue(image);
            imageName = "法人身份证背面照";
        }
        imageState.setValue(ImageState.HANDLING);

        String finalImageName = imageName;
        MutableLiveData<ImageState> finalImageState = imageState;
        // Starts the pipeline: the cache copy's path is delivered to ImageProcessObserver, which
        // goes on to compress, encode and upload.
        getMediator().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), image.localUri),
                new ImageProcessObserver(image, finalImageState, finalImageName, type));
    }

    /**
     * Each of these three helpers only forwards the event through sendEvent. The upload observers
     * call them with code 11 for license data and 10 for ID card front data, and submit calls the
     * first with a done event.
     */
    public static void notifyRegisterSuccess(CompanyRegisterActivity2VM vm, ActionEvent event) {
        vm.sendEvent(event);
    }

    public static void notifyLicenseParsed(CompanyRegisterActivity2VM vm, ActionEvent event) {
        vm.sendEvent(event);
    }
    public static void notifyIdCardParsed(CompanyRegisterActivity2VM vm, ActionEvent event) {
        vm.sendEvent(event);
    }

    public void submitRegistration(String corpName,
                                   String businessLicenseNumber,
                                   String corpAddrDetail,
                                   String legalpersonName,
                                   String legalpersonCellphone,
                                   String socialCreditCode) {

        loading.setValue(true);

        // Image URLs, address codes, valid date, nationality and province are read from their
        // LiveData at call time, so the screen must have set them before submitting. The long-term
        // flag is true only when the date text equals the fixed long-term marker string.
        // Nationality is compared by identity with the first item: that item gives "1", and
        // anything else, including no choice, gives "2".
        RequestSender.send(new RegSubmitReq(ownerId, orderId, licenseImage.getValue().remoteUrl,
                corpName, businessLicenseNumber,
                locationPcas.getValue().province.getCode(),
                locationPcas.getValue().city.getCode(),
                locationPcas.getValue().area.getCode(),
                locationPcas.getValue().street.getCode(),
                corpAddrDetail, licenseValidDate.getValue(), "长期有效".equals(licenseValidDate.getValue()),
                idCardFrontImage.getValue().remoteUrl, idCardBackImage.getValue().remoteUrl,
                legalpersonName, legalpersonCellphone, socialCreditCode,
                nationalityType.getValue()==nationalityItems.get(0)? "1":"2",
                shProvince.getValue().getCode()))
                .subscribe(getMediator(), (Observer<BaseResponse>) response-> {
                    loading.setValue(false);
                    // Only a successful response raises the done event; a failure just clears the
                    // loading flag.
                    if (response != null && response.isSuccess()) {
                        notifyRegisterSuccess(this, ActionEvent.done());
                    }
                });

    }

    /**
     * A nationality choice. It is static so that it holds no reference to the view model, since
     * the list travels in the dialog's Serializable arguments.
     */
    public static class Nationality implements ListBottomDialog.Item {
        private final String name;

        public Nationality(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * First link of the upload chain. Its image, state LiveData, label and type are shared by the
     * nested observers, which as inner classes reach them and the view model directly.
     */
    class ImageProcessObserver implements Observer<String> {
        Image image;
        MutableLiveData<ImageState> stateLive;
        String label;
        int type;

        public ImageProcessObserver(Image image, MutableLiveData<ImageState> stateLive, String label, int type) {
            this.image = image;
            this.stateLive = stateLive;
            this.label = label;
            this.type = type;
        }

        @Override
        public void onChanged(String path) {
            handleFilePath(path);
        }

        private void handleFilePath(String path) {
            if (path == null) {
                // Assigning inside setValue keeps the Image's own state and the LiveData equal.
                stateLive.setValue(image.state = ImageState.HANDLED_FAIL);
                ToastUtil.showMessage("处理" + label + "失败");
            } else {
                // Compression is given a size target of 400 * 1024, that is 409,600, and its
                // result path goes to CompressObserver.
                getMediator().addSource(ResourceEditViewModel.compressImageToSize(path, 400 * 1024),
                        new CompressObserver(path));
            }
        }

        /**
         * Second link: it receives the compressed file path and keeps the cache copy's path so
         * that the copy can be deleted later.
         */
        class CompressObserver implements Observer<String> {
            String sourcePath;

            public CompressObserver(String sourcePath) {
                this.sourcePath = sourcePath;
            }

            @Override
            public void onChanged(String compressedPath) {
                // On compression failure the cache copy is removed here, since no later step will
                // delete it.
                if (compressedPath == null) {
                    stateLive.setValue(image.state = ImageState.HANDLED_FAIL);
                    ToastUtil.showMessage("处理" + label + "失败");
                    //delete file
                    new File(sourcePath).delete();
                } else {
                    // The base64 result goes to UploadObserver, which deletes both the cache copy
                    // and the compressed file once encoding is done.
                    getMediator().addSource(ListUtils.toBase64(compressedPath), new UploadObserver(compressedPath));
                }
            }

            class UploadObserver implements Observer<String> {
                String compressedPath;

                public UploadObserver(String compressedPath) {
                    this.compressedPath = compressedPath;
                }

                @Override
                public void onChanged(String base64) {
                    //delete file
                    new File(sourcePath).delete();
                    // The temporary files are deleted before the upload is sent, since only the
                    // base64 text is needed from here on.
                    new File(compressedPath).delete();
                    stateLive.setValue(image.state = ImageState.UPLOADING);
                    // Type 2 uploads as a license, while types 0 and 1 upload as the ID card front
                    // or back.
                    if (type == 2) {
                        RequestSender.send(new LicenseImgUploadReq(base64))
                                .subscribe(getMediator(), new LicenseUploadObserver());
                    } else {
                        RequestSender.send(new IDCardUploadReq(type == 0 ? IDCardUploadReq.Param.FRONT : IDCardUploadReq.Param.BACK, base64), true)
                                .subscribe(getMediator(), new IdCardUploadObserver());
                    }
                }

                /**
                 * Success needs a non-null successful response with a non-empty licenseImgUrl.
                 * setUploadedUrl stores the URL and already marks the image UPLOADED_SUCCESS, and
                 * event 11 hands the parsed license data to the screen.
                 */
                class LicenseUploadObserver implements Observer<BusinessLicenseInfoResponse> {

                    @Override
                    public void onChanged(BusinessLicenseInfoResponse response) {
                        if (response != null && response.isSuccess() && response.Data != null && !StringUtil.isEmpty(response.Data.licenseImgUrl)) {
                            image.setUploadedUrl(response.Data.licenseImgUrl);
                            stateLive.setValue(ImageState.UPLOADED_SUCCESS);
                            notifyLicenseParsed(CompanyRegisterActivity2VM.this, new ActionEvent(11, response.Data));
                        } else {
                            stateLive.setValue(image.state = ImageState.UPLOADED_FAIL);
                        }
                    }
                }
                class IdCardUploadObserver implements Observer<IDCardInfoResponse> {

                    @Override
                    public void onChanged(IDCardInfoResponse response) {
                        // Uses the same success check as the license upload. Only the front side
                        // (type 0) raises event 10 with the parsed data; the back side just
                        // records its URL.
                        if (response != null && response.isSuccess() && response.Data != null && !StringUtil.isEmpty(response.Data.licenseImgUrl)) {
                            image.setUploadedUrl(response.Data.licenseImgUrl);
                            stateLive.setValue(ImageState.UPLOADED_SUCCESS);
                            if (type == 0) {
                                notifyIdCardParsed(CompanyRegisterActivity2VM.this, new ActionEvent(10, response.Data));
                            }
                        } else {
                            stateLive.setValue(image.state = ImageState.UPLOADED_FAIL);
                        }
                    }
                }
            }
        }
    }
}
