/*
 * Holds the state of the screen for editing one order's credential material: the order id, the
 * available credential types, the chosen type, the picked images and one LiveData state per image.
 * The constructor requests the type list for a new order in mode 1 and, when given an id, loads
 * the saved detail. submit() starts a chain of callbacks: uploadImages picks the next image that
 * needs work, processImage copies it to the cache, and the nested observers compress, encode and
 * upload it. Each upload result calls uploadImages again, until no image needs work and
 * saveResource runs. A non-null loadingMessage marks work in progress and makes submit,
 * submitResource and cancelResource return early.
 */
package com.elvelin.framework.submit_resources.edit;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.detail.ResourceDetailReq;
import com.elvelin.framework.submit_resources.detail.ResourceDetailRes;
import com.elvelin.framework.submit_resources.list.CreditTypeRequest;
import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import events.AppEvents;
import com.elvelin.framework.etc.executor.BackgroundExecutor;
import com.elvelin.framework.webservices.ApiCallbacks;
import request.RequestSender;
import utils.ListUtils;
import base.ActionEvent;
import base.BaseViewModel;

public class ResourceEditViewModel extends BaseViewModel {
    public MediatorLiveData<String> orderId = new MediatorLiveData<>();
    public MediatorLiveData<List<ResourcesConditionRes.Item>> typeList = new MediatorLiveData<>();
    public MutableLiveData<ResourcesConditionRes.Item> selectedType = new MediatorLiveData<>();
    public MediatorLiveData<List<Image>> images = new MediatorLiveData<>();
    /**
     * Every Image in images needs an entry here, because the processing steps call
     * get(image).setValue without a null check; entries are added by the detail load and
     * addImages, and removed by removeImage and by a replacement in addImages.
     */
    public SimpleArrayMap<Image, MutableLiveData<ImageState>> imageStates = new SimpleArrayMap<>();//每张图的处理状态

    public MutableLiveData<Integer> editMode = new MediatorLiveData<>();
    public MutableLiveData<String> loadingMessage = new MediatorLiveData<>();

    public ResourceEditViewModel(Application app, String id, int mode) {
        super(app);
        this.orderId.setValue(id == null ? "" : id);
        this.editMode.setValue(mode);
        // The check uses the constructor's mode, not the emitted value, and requests only while
        // there is no order id and no list yet. When saveResource later sets editMode to 2, it has
        // already stored a non-empty orderId, so no second request is sent.
        typeList.addSource(editMode, new Observer<Integer>() {//获取资质类型列表
            @Override
            public void onChanged(Integer integer) {
                if (mode == 1 && StringUtil.isEmpty(orderId.getValue()) && typeList.getValue() == null) {
                    RequestSender.send(new CreditTypeRequest(), false).bindTo(typeList, new ApiCallbacks.ResponseCallback<ResourcesConditionRes>() {
                        @Override
                        public void onResponse(ResourcesConditionRes result) {
                            typeList.setValue(result.Data);
                        }
                    });
                }
            }
        });
        if (StringUtil.isNotEmpty(id)) {//查看详情
            loadingMessage.setValue(app.getString(R.string.loading));
            // loadingMessage is cleared before the checks, so a failed or empty response still
            // ends the busy state.
            RequestSender.send(new ResourceDetailReq(id), true).bindTo(images, new Observer<ResourceDetailRes>() {
                @Override
                public void onChanged(ResourceDetailRes result) {
                    loadingMessage.setValue(null);
                    if (result == null || !result.isSuccess() || result.Data == null)
                        return;
                    // A fresh Item holding only the type and its name, so it is a different object
                    // from every entry of typeList.
                    ResourcesConditionRes.Item item = new ResourcesConditionRes.Item();
                    item.type = result.Data.CreditType;
                    item.typeName = result.Data.CreditTypeName;
                    selectedType.setValue(item);//资质类型
                    if (result.Data.CreditPhotoVOs != null) {
                        List<Image> imgs = new ArrayList<>(result.Data.CreditPhotoVOs.size());
                        for (ResResource.Img img : result.Data.CreditPhotoVOs) {
                            Image image = new Image(img, result.Data.CreditType);
                            imgs.add(image);
                            // Images loaded from the server count as already uploaded, so
                            // uploadImages skips them unless their type no longer matches.
                            imageStates.put(image, new MutableLiveData<>(ImageState.UPLOADED_SUCCESS));
                        }
                        images.setValue(imgs);
                    }
                }
            });
        }
    }

    /**
     * Static helpers that pass events to postEvent; submitResource and cancelResource post their
     * results through them.
     */
    public static void postSubmitEvent(ResourceEditViewModel viewModel, ActionEvent event) {
        viewModel.postEvent(event);
    }

    public static void postCancelEvent(ResourceEditViewModel viewModel, ActionEvent event) {
        viewModel.postEvent(event);
    }

    public void removeImage(Image image) {//删除图片
        List<Image> list = images.getValue();
        if (list != null) {
            // A copy is edited and set, so images gets a new list instance. remove matches by
            // equals, and the state entry is dropped only when the image was in the list.
            List<Image> newList = new ArrayList<>(list);
            if (newList.remove(image)) {
                imageStates.remove(image);
                images.setValue(newList);
            }
        }
    }

    /**
     * A location inside the list replaces the image there with all the new ones. Example: [A,B,C],
     * location 1, new [x,y] gives [A,x,y,C]. Any other location appends. Uris already in the
     * current list, other than the replaced image's, are skipped, but duplicates within newUris are
     * not; when all are skipped the list stays as it was.
     */
    public void addImages(List<Uri> newUris, int location) {//添加新的图片。使用Uri
        List<Image> curImageList = images.getValue();
        List<Image> newImageList;
        if (curImageList != null) {
            newImageList = new ArrayList<>(curImageList.size() + newUris.size());
            newImageList.addAll(curImageList);
        } else
            newImageList = new ArrayList<>(newUris.size());
        List<Image> imagesToAdd = new ArrayList<>(newUris.size());
        Image replaced = (location >= 0 && location < newImageList.size()) ? newImageList.get(location) : null;
        Image newImage;
        outTag:
        for (Uri uri : newUris) {
            if (curImageList != null) {
                for (Image curImg : curImageList) {
                    // An existing image with no uri, such as one loaded from the server, never
                    // counts as a duplicate.
                    if (curImg != replaced && curImg.uri != null && curImg.uri.equals(uri))
                        continue outTag;//已存在的Uri，不要。
                }
            }
            newImage = new Image(uri);
            imagesToAdd.add(newImage);
            // The state entry is created before it is known whether a replacement happens;
            // TO_BE_HANDLED makes uploadImages process this image.
            imageStates.put(newImage, new MutableLiveData<>(ImageState.TO_BE_HANDLED));
        }
        if (replaced != null && !imagesToAdd.isEmpty()) {//替换当前位置的图片
            // Removing at location and then inserting at the same index keeps the new images where
            // the replaced one was.
            newImageList.remove(location);
            imageStates.remove(replaced);
            newImageList.addAll(location, imagesToAdd);
        } else {//添加到最后
            newImageList.addAll(imagesToAdd);
        }
        images.setValue(newImageList);
    }

    /**
     * Needs a saved order id. The cancel event and the resourceChanged post happen only when the
     * response reports success.
     */
    public void cancelResource() {//取消资料
        if (loadingMessage.getValue() != null || StringUtil.isEmpty(orderId.getValue()))
            return;
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        RequestSender.send(new ResourceCancelReq(orderId.getValue()), true).bindTo(getMediator(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                loadingMessage.setValue(null);
                if (response != null && response.isSuccess()) {
                    postCancelEvent(ResourceEditViewModel.this, new ActionEvent(3));
                    AppEvents.resourceChanged.post(true);
                }
            }
        });
    }

    public void submitResource() {//提交资料
        if (loadingMessage.getValue() != null || StringUtil.isEmpty(orderId.getValue()))
            return;
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        // On success, res.Data travels to the screen inside the ActionEvent.
        RequestSender.send(new ResourceSubmitReq(orderId.getValue()), true).bindTo(getMediator(), new Observer<ResourceSubmitRes>() {
            @Override
            public void onChanged(ResourceSubmitRes res) {
                loadingMessage.setValue(null);
                if (res == null || !res.isSuccess() || res.Data == null)
                    return;
                ResourceEditViewModel.postSubmitEvent(ResourceEditViewModel.this, new ActionEvent(2, res.Data));
            }
        });
    }

    /**
     * Checks run in order: busy state, then a chosen type, then at least one image; each failure
     * shows a toast and stops.
     */
    public void submit() {
        if (loadingMessage.getValue() != null)
            return;//当前上一个任务处理中
        ResourcesConditionRes.Item selectedQuality = selectedType.getValue();
        if (selectedQuality == null) {
            ToastUtil.showMessage("需选择资料类型");
            return;
        }
        final List<Image> curImages = images.getValue();
        if (curImages == null || curImages.size() == 0) {
            ToastUtil.showMessage("需上传至少一张图片");
            return;
        }

        uploadImages(selectedQuality, curImages);
    }

    //依次处理、上传图片，全部成功后保存
    public void uploadImages(ResourcesConditionRes.Item type, List<Image> curImages) {
        // Handles at most one image per call and returns; the upload callbacks call this method
        // again. Example: [A uploaded under the same type, B and C TO_BE_HANDLED] processes B and
        // returns; after B's upload, the loop skips A and B and processes C; the next call reaches
        // the end and saves. If B's upload fails, the next call stops at B with a toast and never
        // saves.
        for (int i = 0; i < curImages.size(); i++) {
            Image image = curImages.get(i);
            // Reads the state field on the Image, not the LiveData in imageStates; the two are
            // kept in step by the processing steps.
            if (image.state == ImageState.UPLOADED_FAIL || image.state == ImageState.HANDLED_FAIL) {
                ToastUtil.showMessage("存在处理/上传失败的图片，需重试或删除");
                return;
            }
            // position holds the type an image was stored under. When it differs from the chosen
            // type, the image is reset and sent again under the new type.
            if (image.position != null && image.position != type.type) {//已上传到其他类型下的图片，清除后重传
                imageStates.get(image).setValue(image.state = ImageState.TO_BE_HANDLED);
                image.imageInfo = null;
                image.position = null;
                processImage(type, curImages, image, i);
                return;
            }
            if (image.state == ImageState.TO_BE_HANDLED) {//处理--上传
                processImage(type, curImages, image, i);
                return;
            }
        }
        saveResource(type, curImages);
    }

    //处理单张图片
    public void processImage(final ResourcesConditionRes.Item type, final List<Image> curImages, final Image image, final int p) {
        // p starts at 0, so the message shows p + 1.
        loadingMessage.setValue("正在处理第" + (p + 1) + "张图片");
        image.state = ImageState.HANDLING;
        imageStates.get(image).setValue(ImageState.HANDLING);
        Log.v("ResourceEditVm", "正在处理第" + (p + 1) + "张图片");
        // The copy result is observed as a source of the base mediator; the nested observers carry
        // the type, the list and the index forward to the later steps.
        getMediator().addSource(copyUriToCache(getApplication(), image.uri), new ImageCopyObserver(this, image, p, type, curImages));
    }

    //从选择的文件复制到自己的缓存中。
    public static MutableLiveData<String> copyUriToCache(final Application app, final Uri uri) {
        final MutableLiveData<String> result = new MediatorLiveData<>();
        // The copy runs off the main thread, and postValue hands the cache path, or null after any
        // exception, back to the observers. The streams are closed in separate try blocks, so a
        // failure closing one still lets the other close.
        BackgroundExecutor.execute(new Runnable() {//后台复制
            @Override
            public void run() {
                InputStream inStream = null;
                OutputStream outStream = null;
                try {
                    inStream = new BufferedInputStream(app.getContentResolver().openInputStream(uri));
                    File outFile = new File(app.getCacheDir(), System.currentTimeMillis() + "");
                    outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    ListUtils.copy(inStream, outStream);
                    Log.v("ResourceEditVM", "缓存图片大小：" + outFile.length());
                    result.postValue(outFile.getAbsolutePath());
                } catch (Exception e) {
                    result.postValue(null);
                    e.printStackTrace();
                } finally {
                    if (inStream != null)
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (outStream != null)
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        });
        return result;
    }

    //服务器保存。前提是这些图片都已处理成功。
    public final void saveResource(final ResourcesConditionRes.Item type, final List<Image> curImages) {
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        RequestSender.send(new ResourceSaveReq(orderId.getValue(), type, curImages), true).bindTo(getMediator(), new Observer<ResourceSaveRes>() {
            @Override
            public void onChanged(ResourceSaveRes result) {
                loadingMessage.setValue(null);
                if (result == null || !result.isSuccess() || result.Data == null || StringUtil.isEmpty(result.Data.OrderId)) {
                    return;
                }
                orderId.setValue(result.Data.OrderId);
                editMode.setValue(2);
                ToastUtil.showMessage("资料已保存");
                AppEvents.resourceChanged.post(true);
            }
        });
    }

    //压缩缓存中的图片，大于2048000字节时压缩到原大小的四分之一。
    public static MutableLiveData<String> compressImage(final String sourcePath) {
        // A missing file has length 0. Examples: 1,000,000 bytes gives a 512000-byte limit;
        // 4,000,000 bytes gives 1,000,000.
        long lEngth = new File(sourcePath).length();
        return compressImageToSize(sourcePath, lEngth <= 2048000 ? 512000 : (int) (lEngth / 4));
    }

    //把图片压缩到指定大小以内，失败时结果为null。
    public static MutableLiveData<String> compressImageToSize(final String sourcePath, int maxSize) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        SystemUtil.compressImages(Arrays.asList(sourcePath), maxSize, new SystemUtil.OnSmallerSizeFilePath() {
            @Override
            public void onSmallerSizeFilePath(List<String> filePaths) {
                // The result is null when the callback gives no list, an empty list or a null
                // first path; otherwise it is the first path, since only one source is passed in.
                if (filePaths == null || filePaths.size() < 1 || filePaths.get(0) == null)
                    result.postValue(null);
                else
                    result.postValue(filePaths.get(0));
            }
        });
        return result;
    }

    /**
     * Last link of the chain. Each link holds the previous one, so the view model, image, type and
     * list are reached through uploadStarter.compressObserver.copyObserver. On failure it marks
     * the image UPLOADED_FAIL and calls uploadImages, which stops at that image with a toast; on
     * success markUploaded stores the data and the type, and uploadImages moves on.
     */
    static class ImageUploadResultObserver implements Observer<ResourceImgUploadRes> {
        final ImageUploadStarter uploadStarter;

        ImageUploadResultObserver(ImageUploadStarter up) {
            uploadStarter = up;
        }

        @Override
        public void onChanged(ResourceImgUploadRes result) {
            uploadStarter.compressObserver.copyObserver.viewModel.loadingMessage.setValue(null);
            if (result == null || !result.isSuccess() || result.Data == null) {
                uploadStarter.compressObserver.copyObserver.image.state = ImageState.UPLOADED_FAIL;//上传失败
                uploadStarter.compressObserver.copyObserver.viewModel.imageStates.get(uploadStarter.compressObserver.copyObserver.image).setValue(ImageState.UPLOADED_FAIL);
                uploadStarter.compressObserver.copyObserver.viewModel.uploadImages(uploadStarter.compressObserver.copyObserver.item, uploadStarter.compressObserver.copyObserver.images);
                return;
            }

            Image image = uploadStarter.compressObserver.copyObserver.image;
            image.markUploaded(result.Data, uploadStarter.compressObserver.copyObserver.item.type);
            uploadStarter.compressObserver.copyObserver.viewModel.imageStates.get(uploadStarter.compressObserver.copyObserver.image).setValue(ImageState.UPLOADED_SUCCESS);
            uploadStarter.compressObserver.copyObserver.viewModel.uploadImages(uploadStarter.compressObserver.copyObserver.item, uploadStarter.compressObserver.copyObserver.images);
        }
    }

    /**
     * Runs once the encoded string is ready: it deletes both the cache copy and the compressed
     * file, then uploads only the encoded string.
     */
    static class ImageUploadStarter implements Observer<String> {
        final ImageCompressObserver compressObserver;
        final String smallPath;

        ImageUploadStarter(ImageCompressObserver obs, String path) {
            compressObserver = obs;
            smallPath = path;
        }

        @Override
        public void onChanged(String inFileString) {//编码完成，删除临时文件后上传
            File origin = new File(compressObserver.cachePath);
            if (origin.delete())
                Log.v("ResourceEditVm", "删除缓存文件成功:" + compressObserver.cachePath);
            File small = new File(smallPath);
            if (small.delete())
                Log.v("ResourceEditVm", "删除小文件成功:" + smallPath);

            Log.v("ResourceEditVm", "正在上传第" + (compressObserver.copyObserver.p + 1) + "张图片");
            compressObserver.copyObserver.viewModel.loadingMessage.setValue("正在上传第" + (compressObserver.copyObserver.p + 1) + "张图片");
            Image image = compressObserver.copyObserver.image;
            image.state = ImageState.UPLOADING;
            compressObserver.copyObserver.viewModel.imageStates.get(compressObserver.copyObserver.image).setValue(ImageState.UPLOADING);
            RequestSender.send(new ResourceImgUploadReq(compressObserver.copyObserver.item, inFileString), true).bindTo(compressObserver.copyObserver.viewModel.getMediator(), new ImageUploadResultObserver(this));
        }
    }


    /**
     * On a compression failure it clears the busy state, marks the image HANDLED_FAIL and deletes
     * the cache copy. It does not call uploadImages, so the chain stops without saving, and a
     * later submit stops at this image with a toast.
     */
    static class ImageCompressObserver implements Observer<String> {
        final ImageCopyObserver copyObserver;
        final String cachePath;

        ImageCompressObserver(ImageCopyObserver observer, String path) {
            copyObserver = observer;
            cachePath = path;
        }

        @Override
        public void onChanged(String smallPath) {//压缩好到了缓存--压缩一定要成功，否则无法上传
            Log.v("ResourceEditVm", "生成小文件:" + smallPath);
            if (smallPath == null) {
                copyObserver.viewModel.loadingMessage.setValue(null);
                copyObserver.image.state = ImageState.HANDLED_FAIL;
                copyObserver.viewModel.imageStates.get(copyObserver.image).setValue(ImageState.HANDLED_FAIL);
                ToastUtil.showMessage("处理第" + (copyObserver.p + 1) + "张图片失败");
                Log.v("ResourceEditVm", "处理第" + (copyObserver.p + 1) + "张图片失败");
                File small = new File(cachePath);
                if (small.delete())
                    Log.v("ResourceEditVm", "删除缓存文件成功:" + cachePath);
                return;
            }
            Log.e("ResourceEditVM", "小文件大小：" + new File(smallPath).length());

            Log.v("ResourceEditVm", "正在编码第" + (copyObserver.p + 1) + "张图片");
            copyObserver.viewModel.loadingMessage.setValue("正在编码第" + (copyObserver.p + 1) + "张图片");
            // Encoding is started through the mediator, and the compressed file's path is kept so
            // ImageUploadStarter can delete it.
            copyObserver.viewModel.getMediator().addSource(ListUtils.encodeFile(smallPath), new ImageUploadStarter(this, smallPath));
        }
    }

    /**
     * First link of the chain. A null cache path marks the image HANDLED_FAIL and ends the chain;
     * otherwise the cache copy goes on to compression.
     */
    static class ImageCopyObserver implements Observer<String> {
        final ResourceEditViewModel viewModel;
        final Image image;
        final int p;//P从0开始。
        final ResourcesConditionRes.Item item;//选中的资料类型
        final List<Image> images;

        ImageCopyObserver(ResourceEditViewModel vm, Image i, int index, ResourcesConditionRes.Item type, List<Image> curImgs) {
            viewModel = vm;
            image = i;
            p = index;
            item = type;
            images = curImgs;
        }

        @Override
        public void onChanged(String cachePath) {//复制到了缓存
            if (cachePath == null) {
                viewModel.loadingMessage.setValue(null);
                image.state = ImageState.HANDLED_FAIL;
                viewModel.imageStates.get(image).setValue(ImageState.HANDLED_FAIL);
                ToastUtil.showMessage("处理第" + (p + 1) + "张图片失败");
                Log.v("ResourceEditVm", "处理第" + (p + 1) + "张图片失败");
                return;
            } else
                Log.v("ResourceEditVm", "复制选择文件到缓存文件夹成功:" + cachePath);
            viewModel.getMediator().addSource(compressImage(cachePath), new ImageCompressObserver(this, cachePath));
        }
    }
}
