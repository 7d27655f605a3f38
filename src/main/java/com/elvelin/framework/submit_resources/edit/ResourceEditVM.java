/*
 * Holds the state for creating or editing a resource submission as LiveData: order id, type
 * options, chosen type, image list, step and a loading message. The constructor either fetches the
 * type list for a new order or loads an existing order's type and photos. `submit` validates, then
 * `uploadImages` uploads images one at a time through copy, compress, encode and upload, each
 * finished upload calling `uploadImages` again. Once nothing is left to upload, `saveResource`
 * stores the order and moves to step 2. A non-null `loadingMessage` marks work in progress and
 * blocks new actions; results reach the UI as `UiEvent` codes 1, 2 and 3 through `emitState`.
 */
package com.elvelin.framework.submit_resources.edit;

import android.app.Application;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.AppConfig;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.UiEvent;
import com.elvelin.framework.etc.executor.BackgroundExecutor;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.submit_resources.ResResource;
import com.elvelin.framework.submit_resources.detail.ResourceDetailReq;
import com.elvelin.framework.submit_resources.detail.ResourceDetailRes;
import com.elvelin.framework.submit_resources.list.ResourcesConditionReq;
import com.elvelin.framework.submit_resources.list.ResourcesConditionRes;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.SystemUtil;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.webservices.ApiCallbacks;
import com.elvelin.framework.webservices.WebServiceClient;
import com.elvelin.vip.DensityUtil;
import com.elvelin.vip.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceEditVM extends BaseViewModel {
    /**
     * Empty string, never null, when no order exists yet; replaced by the id returned from a
     * successful save.
     */
    public MediatorLiveData<String> orderId = new MediatorLiveData<>();
    /**
     * Filled at most once from the server, because the fetch below only runs while this is still
     * null.
     */
    MediatorLiveData<List<ResourcesConditionRes.Item>> conditionItems = new MediatorLiveData<>();
    /**
     * The type chosen for the order; `submit` refuses to continue while it is null.
     */
    MutableLiveData<ResourcesConditionRes.Item> selectedItem = new MediatorLiveData<>();
    MediatorLiveData<List<Image>> images = new MediatorLiveData<>();
    MutableLiveData<Integer> step = new MediatorLiveData<>();
    /**
     * Doubles as the busy flag: `submit`, `submitResource` and `cancelResource` return early while
     * it is non-null, and every request path sets it back to null when done or failed.
     */
    MutableLiveData<String> loadingMessage = new MediatorLiveData<>();

    public ResourceEditVM(@NonNull Application application, String orderId, int step) {
        super(application);
        // A null id is stored as "" so the `isEmpty` checks elsewhere treat both the same.
        this.orderId.setValue(orderId == null ? "" : orderId);
        this.step.setValue(step);
        // As a mediator source, this observer runs only while `conditionItems` has an active
        // observer, so the type list is fetched when the UI starts watching it.
        conditionItems.addSource(this.step, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                // checks the step passed to the constructor, not the observed value
                if (step == 1 && StringUtils.isEmpty(ResourceEditVM.this.orderId.getValue())
                        && conditionItems.getValue() == null) {
                    // 获取资料类型列表
                    WebServiceClient.request(new ResourcesConditionReq())
                            .observe(conditionItems, new ApiCallbacks.ResponseCallback<ResourcesConditionRes>() {
                                @Override
                                public void onSuccess(@NonNull ResourcesConditionRes data) {
                                    conditionItems.setValue(data.Data);
                                }
                            });
                }
            }
        });
        // For an existing order the type and photos come from the server instead of the type list.
        if (StringUtils.isNotEmpty(orderId)) {
            loadingMessage.setValue(application.getString(R.string.loading));
            // 如果orderId有传递，则初始化图片列表
            WebServiceClient.requestLive(new ResourceDetailReq(orderId), true)
                    .observe(images, new Observer<ResourceDetailRes>() {
                        @Override
                        public void onChanged(@Nullable ResourceDetailRes data) {
                            // The loading message is cleared before any checks, so a failed load
                            // still unblocks the screen.
                            loadingMessage.setValue(null);
                            if (data == null || !data.isSuccess() || data.Data == null) {
                                return;
                            }
                            // Rebuilds a type option from the order's own type so `selectedItem`
                            // holds the saved choice without the type list.
                            ResourcesConditionRes.Item item = new ResourcesConditionRes.Item();
                            item.type = data.Data.CreditType;
                            item.typeName = data.Data.CreditTypeName;
                            selectedItem.setValue(item);
                            if (data.Data.CreditPhotoVOs != null) {
                                List<Image> tmp = new ArrayList<>(data.Data.CreditPhotoVOs.size());
                                for (ResResource.Img img : data.Data.CreditPhotoVOs) {
                                    // Each saved photo is wrapped together with the order's
                                    // `CreditType`.
                                    tmp.add(new Image(img, data.Data.CreditType));
                                }
                                images.setValue(tmp);
                            }
                        }
                    });
        }
    }

    /**
     * Merges newly picked uris into the image list. Uris already in the list are skipped. If
     * `position` is inside the list and anything new remains, the image at `position` is replaced
     * by the new ones; otherwise they are appended. Example: list [A,B,C], position 1, uris
     * [B,D,E] gives insert [D,E] and result [A,D,E,C]; with position 3 the result is [A,B,C,D,E].
     */
    public void addImages(List<Uri> uris, int position) {
        List<Image> list = images.getValue();
        List<Image> tmp;
        if (list != null) {
            tmp = new ArrayList<>(list.size() + uris.size());
            tmp.addAll(list);
        } else {
            tmp = new ArrayList<>(uris.size());
        }
        List<Image> insert = new ArrayList<>(uris.size());
        uris:
        for (Uri uri : uris) {
            if (list != null) {
                for (Image image : list) {
                    if (image.uri.equals(uri)) {
                        // Skips to the next uri, so a uri already present is never added twice.
                        continue uris;
                    }
                }
            }
            insert.add(new Image(uri));
        }
        // When every uri was a duplicate, nothing is removed at `position`.
        if (position < tmp.size() && !insert.isEmpty()) {
            tmp.remove(position);
            tmp.addAll(position, insert);
        } else {
            tmp.addAll(insert);
        }
        // A new list instance is always set, so observers get a fresh value.
        images.setValue(tmp);

    }

    /**
     * Works on a copy and only publishes when `list.remove` (which matches by `equals`) actually
     * removed something.
     */
    public void removeImage(Image image) {
        List<Image> list1 = images.getValue();
        if (list1 != null) {
            List<Image> list = new ArrayList<>(list1);
            if (list.remove(image)) {
                images.setValue(list);
            }
        }
    }

    /**
     * Checks busy state, chosen type and at least one image, in that order, before starting
     * uploads.
     */
    public void submit() {
        if (loadingMessage.getValue() != null) {
            return;
        }
        ResourcesConditionRes.Item type = selectedItem.getValue();
        if (type == null) {
            ToastUtils.show("需选择资料类型");
            return;
        }
        List<Image> images = this.images.getValue();
        if (images == null || images.size() == 0) {
            ToastUtils.show("需上传至少一张图片");
            return;
        }
        uploadImages(type, images);
    }

    /**
     * Walks the images in order and starts at most one upload, then returns; each upload's
     * callback calls this method again. Only when the loop finishes is the order saved. Example:
     * [uploaded under type 3, new, new] with type 3 skips index 0, uploads index 1, re-enters,
     * uploads index 2, re-enters and saves.
     */
    public void uploadImages(ResourcesConditionRes.Item type, List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            Image img = images.get(i);
            // A failed image halts the whole chain until the user retries or deletes it.
            if (img.isFailed()) {
                ToastUtils.show("存在上传失败的图片，需重试或删除");
                return;
            } else if (img.uploadedType != null && img.uploadedType.intValue() != type.type) {
                img.reset();
                img.uploadedData = null;
                img.uploadedType = null;
                uploadImage(type, images, img, i);
                return;
            } else if (!img.needsUpload()) {
                continue;
            } else {
                uploadImage(type, images, img, i);
                return;
            }
        }
        saveResource(type, images);
    }

    /**
     * Runs the steps for one image in sequence: copy the picked uri to the cache, compress the
     * copy, encode the small file, then send the upload request. Each step's LiveData is added as
     * a source of `getState()`, so the next step starts from its observer once the result is
     * posted.
     */
    public void uploadImage(final ResourcesConditionRes.Item type, final List<Image> images, final Image image, final int index) {
        // Messages use a 1-based number, so index 0 is reported as image 1.
        loadingMessage.setValue("正在处理第" + (index + 1) + "张图片");
        android.util.Log.v("ResourceEditVm", "正在处理第" + (index + 1) + "张图片");
        getState().addSource(cacheImage(image.uri), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String copiedPath) {
                android.util.Log.v("ResourceEditVm", "复制选择文件到缓存文件夹成功:" + copiedPath);
                // A null path means the copy threw; clearing the message unblocks the screen so
                // the user can submit again.
                if (copiedPath == null) {
                    loadingMessage.setValue(null);
                    ToastUtils.show("处理第" + (index + 1) + "张图片失败");
                    return;
                }
                getState().addSource(compressFile(copiedPath), new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String smallPath) {
                        android.util.Log.v("ResourceEditVm", "生成小文件:" + smallPath);
                        if (smallPath == null) {
                            // When compression fails, the cached copy is deleted so it does not
                            // stay in the cache dir.
                            new File(copiedPath).delete();
                            loadingMessage.setValue(null);
                            ToastUtils.show("处理第" + (index + 1) + "张图片失败");
                            android.util.Log.v("ResourceEditVm", "处理第" + (index + 1) + "张图片失败");
                            return;
                        }
                        android.util.Log.e("ResourceEditVM", "小文件大小：" + new File(smallPath).length());
                        android.util.Log.v("ResourceEditVm", "正在编码第" + (index + 1) + "张图片");
                        loadingMessage.setValue("正在编码第" + (index + 1) + "张图片");
                        getState().addSource(encodeFile(smallPath), new Observer<String>() {
                            @Override
                            public void onChanged(@Nullable String encode) {
                                // Both temporary files are deleted once encoding has produced its
                                // result, before the upload starts.
                                File cf = new File(copiedPath);
                                if (cf.delete()) {
                                    android.util.Log.v("ResourceEditVm", "删除缓存文件成功:" + copiedPath);
                                }
                                File sf = new File(smallPath);
                                if (sf.delete()) {
                                    android.util.Log.v("ResourceEditVm", "删除小文件成功:" + smallPath);
                                }
                                android.util.Log.v("ResourceEditVm", "正在上传第" + (index + 1) + "张图片");
                                loadingMessage.setValue("正在上传第" + (index + 1) + "张图片");
                                image.setUploading();
                                // The same list is posted again so observers redraw the image's
                                // new uploading state.
                                ResourceEditVM.this.images.postValue(ResourceEditVM.this.images.getValue());
                                WebServiceClient.requestLive(new ResourceImgUploadReq(type, encode), true)
                                        .observe(getState(), new Observer<ResourceImgUploadRes>() {
                                            @Override
                                            public void onChanged(@Nullable ResourceImgUploadRes data) {
                                                loadingMessage.setValue(null);
                                                if (data == null || !data.isSuccess() || data.Data == null) {
                                                    // Marks the failure and re-enters `uploadImages`,
                                                    // which stops at this image and shows the
                                                    // retry-or-delete message.
                                                    image.setFailed();
                                                    ResourceEditVM.this.images.postValue(ResourceEditVM.this.images.getValue());
                                                    uploadImages(type, images);
                                                    return;
                                                }
                                                // Stores the server data with the type used, so a
                                                // later type change is detected at the
                                                // `uploadedType` check and triggers a re-upload.
                                                image.setUploaded(data.Data, type.type);
                                                ResourceEditVM.this.images.postValue(ResourceEditVM.this.images.getValue());
                                                uploadImages(type, images);
                                            }
                                        });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs `SystemUtil.encodeFile` on the background executor and posts its result, so the caller
     * observes it on the main thread.
     */
    private MutableLiveData<String> encodeFile(final String path) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(SystemUtil.encodeFile(path));
            }
        });
        return result;
    }

    /**
     * Copies the uri's content into a cache file named after the current millisecond time. The
     * absolute path is posted on success and null on any exception. Both streams are closed in
     * `finally` whether or not the copy succeeded.
     */
    private MutableLiveData<String> cacheImage(final Uri uri) {
        final MediatorLiveData<String> result = new MediatorLiveData<>();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream input = null;
                BufferedOutputStream output = null;
                try {
                    input = new BufferedInputStream(getApplication().getContentResolver().openInputStream(uri));
                    File file = new File(getApplication().getCacheDir(), "" + System.currentTimeMillis());
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    DensityUtil.copyStream(input, output);
                    android.util.Log.v("ResourceEditVM", "缓存图片大小：" + file.length());
                    result.postValue(file.getAbsolutePath());
                } catch (Exception e) {
                    result.postValue(null);
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return result;
    }

    private MutableLiveData<String> compressFile(String path) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        File file = new File(path);
        // The size argument is 500*1024 (512,000) for files up to 2*1024*1000 (2,048,000) bytes,
        // else a quarter of the length. Example: 8,000,000 bytes gives 2,000,000.
        SystemUtil.compressFiles(Arrays.asList(path), file.length() <= 2 * 1024 * 1000 ? 500 * 1024 : (int) (file.length() / 4), new SystemUtil.OnSmallerSizeFilePath() {
            @Override
            public void onSmallerSizeFilePath(List<String> smallPath) {
                // A missing list, an empty list or a null first entry all count as failure and
                // post null.
                if (smallPath == null || smallPath.size() < 1 || smallPath.get(0) == null) {
                    result.postValue(null);
                } else {
                    result.postValue(smallPath.get(0));
                }
            }
        });
        return result;
    }

    /**
     * Sends the current order id (empty for a new order), the type and all images. Only a response
     * carrying an `OrderId` counts as saved; any other response just clears the loading message.
     */
    private void saveResource(final ResourcesConditionRes.Item type, final List<Image> images) {
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        WebServiceClient.requestLive(new ResourceSaveReq(orderId.getValue(), type, images), true)
                .observe(getState(), new Observer<ResourceSaveRes>() {
                    @Override
                    public void onChanged(@Nullable ResourceSaveRes data) {
                        loadingMessage.setValue(null);
                        if (data == null || !data.isSuccess() || data.Data == null || StringUtils.isEmpty(data.Data.OrderId)) {
                            return;
                        }
                        // The returned id replaces the old one, so `submitResource` and
                        // `cancelResource` can act on a newly created order.
                        orderId.setValue(data.Data.OrderId);
                        step.setValue(2);
                        emitState(new UiEvent(1));
                        // 资料修改
                        AppConfig.resourceChanged.set(true);
                    }
                });
    }

    /**
     * Sends the saved order for submission; nothing happens while busy or before an order id
     * exists. The response data is handed to the UI inside `UiEvent` 2.
     */
    public void submitResource() {
        if (loadingMessage.getValue() != null) {
            return;
        }
        if (StringUtils.isEmpty(orderId.getValue())) {
            return;
        }
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        WebServiceClient.requestLive(new ResourceSubmitReq(orderId.getValue()), true)
                .observe(getState(), new Observer<ResourceSubmitRes>() {
                    @Override
                    public void onChanged(@Nullable ResourceSubmitRes data) {
                        loadingMessage.setValue(null);
                        if (data == null || !data.isSuccess() || data.Data == null) {
                            return;
                        }
                        emitState(new UiEvent(2, data.Data));
                    }
                });
    }

    /**
     * Cancels the saved order under the same guards. Success only needs `isSuccess`, not a `Data`
     * body, and it also sets the shared change flag.
     */
    public void cancelResource() {
        if (loadingMessage.getValue() != null) {
            return;
        }
        if (StringUtils.isEmpty(orderId.getValue())) {
            return;
        }
        loadingMessage.setValue(getApplication().getString(R.string.loading));
        WebServiceClient.requestLive(new ResourceCancelReq(orderId.getValue()), true)
                .observe(getState(), new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(@Nullable BaseResponse data) {
                        loadingMessage.setValue(null);
                        if (data == null || !data.isSuccess()) {
                            return;
                        }
                        emitState(new UiEvent(3));
                        // 资料修改
                        AppConfig.resourceChanged.set(true);
                    }
                });
    }
}
