/*
 * Keeps a list of picked images and sends them with a text in one chain of steps. startUpload
 * checks that there is at least one image. processPicsFrom then walks the list one item at a time,
 * and processPic copies, compresses and base64-encodes each local image. uploadPics sends the
 * encoded images in one request, and submitOrder posts the text with the returned image records.
 * Each stage waits on LiveData instead of blocking, so the next step starts from an observer
 * callback. loadingLive carries the progress message and is set to null when a stage ends or
 * fails; the UploadImageItem objects in picsLive are shared by all stages and gain their encoded
 * payload and upload result in place.
 */
package com.elvelin.framework.advice2;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.repository.bean.request.AddReBackImgsReq;
import com.elvelin.framework.repository.bean.request.UploadImageItem;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.bean.response.BooleanResponse;
import com.elvelin.framework.repository.bean.response.UploadPicRes;
import com.elvelin.framework.submit_resources.edit.ResourceEditViewModel;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.ActionEvent;
import base.BaseViewModel;
import request.RequestSender;
import utils.ListUtils;

public class AdviceViewModel extends BaseViewModel {
    /** 图片 */
    public MediatorLiveData<List<UploadImageItem>> picsLive = new MediatorLiveData<>();
    public MutableLiveData<String> resultLive = new MediatorLiveData<>();
    /** 加载中 */
    public MutableLiveData<String> loadingLive = new MediatorLiveData<>();


    public AdviceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Works on a copy and publishes a new list only when the item was present, so observers see a
     * fresh value; removing an unknown item, or calling this before any image exists, leaves
     * picsLive untouched, and matching uses UploadImageItem's equals.
     */
    public void removePic(UploadImageItem item) {
        List<UploadImageItem> list = picsLive.getValue();
        if (list != null) {
            List<UploadImageItem> temp = new ArrayList<>(list);
            if (temp.remove(item))
                picsLive.setValue(temp);
        }
    }

    /** 添加多张图片，替换anchorIndex处的项；越界时追加到末尾 */
    public void addPics(List<Uri> picsUri, int anchorIndex) {
        List<UploadImageItem> old = picsLive.getValue();
        final List<UploadImageItem> newList;
        if (old != null) {
            newList = new ArrayList<>(old.size() + picsUri.size());
            newList.addAll(old);
        } else {
            newList = new ArrayList<>(picsUri.size());
        }
        List<UploadImageItem> toAdd = new ArrayList<>(picsUri.size());
        // A URI whose localUri is already in the list as it was before this call is skipped, so
        // picking the same image again does not add it twice.
        for (Uri uri : picsUri) {
            boolean found = false;
            if (old != null) {
                for (UploadImageItem item : old) {
                    if (item.localUri.equals(uri)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) continue;
            toAdd.add(new UploadImageItem(uri));
        }
        // The item at anchorIndex is removed even when every picked URI was skipped. Example:
        // current [A, B, C], anchorIndex 1, new X and Y gives [A, X, Y, C]; anchorIndex 3 or more
        // gives [A, B, C, X, Y].
        if (anchorIndex < newList.size()) {
            newList.remove(anchorIndex);
            newList.addAll(anchorIndex, toAdd);
        } else {
            newList.addAll(toAdd);
        }
        picsLive.setValue(newList);
    }

    /**
     * With an empty or unset list this only shows a toast; otherwise processing starts at index 0
     * and the chain ends in uploadPics and then submitOrder.
     */
    public void startUpload(String type, final String content) {
        List<UploadImageItem> data = picsLive.getValue();
        // 至少上传一张
        if (data == null || data.size() == 0) {
            ToastUtil.showMessage("需上传至少一张图片");
            return;
        }
        /* 处理图片，先压缩，再base64 */
        processPicsFrom(data, 0, type, content);
    }

    /**
     * loadingLive shows the loading string until the response arrives. A failed response or one
     * without Data ends silently; otherwise the server message is toasted, and only a true result
     * sends a finish event.
     */
    public final void submitOrder(List<UploadPicRes.Data.imgurlData> imgs, String type, String content) {
        loadingLive.setValue(getApplication().getString(R.string.loading));
        RequestSender.send(new AddAdviceTask(type, content, imgs)).observe(getEventLive(), new Observer<BooleanResponse>() {
            @Override
            public void onChanged(BooleanResponse res) {
                loadingLive.setValue(null);
                if (!(res != null && res.isSuccess()))
                    return;
                if (res.Data == null) {
                    return;
                }
                ToastUtil.showMessage(res.Data.msg);
                if (res.Data.result) {
                    AdviceViewModel.this.sendEvent(ActionEvent.finish());
                }
            }
        });
    }

    /** 处理一张图片 */
    public MutableLiveData<String> processPic(UploadImageItem item, final int index) {
        // The returned LiveData gets the base64 string once the image has been copied, compressed
        // and encoded, or null if copying or compressing fails, with a toast naming the 1-based
        // image number.
        final MutableLiveData<String> result = new MutableLiveData<>();
        loadingLive.setValue("正在处理第" + (index + 1) + "张图片");
        Log.v("ResourceEditVm", "正在处理第" + (index + 1) + "张图片");
        // Step one copies the picked content URI into the cache, so the later steps work on a
        // plain file path.
        getEventLive().addSource(ResourceEditViewModel.copyUriToCache(getApplication(), item.localUri), new Observer<String>() {
            @Override
            public void onChanged(final String cachePath) {
                if (cachePath == null) {
                    // 失败
                    loadingLive.setValue(null);
                    result.setValue(null);
                    ToastUtil.showMessage("处理第" + (index + 1) + "张图片失败");
                    Log.v("ResourceEditVm", "处理第" + (index + 1) + "张图片失败");
                } else {
                    Log.v("ResourceEditVm", "复制选择文件到缓存文件夹成功:" + cachePath);
                    // 获取压缩文件
                    getEventLive().addSource(ResourceEditViewModel.compressImage(cachePath), new Observer<String>() {
                        @Override
                        public void onChanged(final String smallPath) {
                            Log.v("ResourceEditVm", "生成小文件:" + smallPath);
                            if (smallPath == null) {
                                // 失败
                                loadingLive.setValue(null);
                                result.setValue(null);
                                ToastUtil.showMessage("处理第" + (index + 1) + "张图片失败");
                                Log.v("ResourceEditVm", "处理第" + (index + 1) + "张图片失败");
                            } else {
                                Log.e("ResourceEditVM", "小文件大小："+new File(smallPath).length());
                                Log.v("ResourceEditVm", "正在编码第" + (index + 1) + "张图片");
                                loadingLive.setValue("正在编码第" + (index + 1) + "张图片");
                                // 编码
                                getEventLive().addSource(ListUtils.encodeBase64(smallPath), new Observer<String>() {
                                    @Override
                                    public void onChanged(String encoded) {
                                        // 删除文件
                                        if (new File(cachePath).delete()) {
                                            Log.v("ResourceEditVm", "删除缓存文件成功:" + cachePath);
                                        }
                                        if (new File(smallPath).delete()) {
                                            Log.v("ResourceEditVm", "删除小文件成功:" + smallPath);
                                        }
                                        loadingLive.setValue(null);
                                        result.setValue(encoded);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        return result;
    }

    /** 依次处理图片，直至处理完所有图片，然后上传图片 */
    public void processPicsFrom(final List<UploadImageItem> data,
                         final int index, final String type, final String content) {
        // Recursion advances one index per finished image, so images are handled strictly one
        // after another. Example: for [A uploaded, B new, C new] it skips A, encodes B, then C,
        // then calls uploadPics with all three.
        if (index < data.size()) {
            final UploadImageItem item = data.get(index);
            if (item.isUploaded() || item.hasValidPath()) {
                processPicsFrom(data, index + 1, type, content);
            } else {
                // 处理一张图片
                final MutableLiveData<String> result = processPic(item, index);
                // observeForever needs no lifecycle owner; the observer removes itself on the
                // first value, and a null value ends the chain without uploading.
                result.observeForever(new Observer<String>() {
                    @Override
                    public void onChanged(String filePath) {
                        result.removeObserver(this);
                        if (filePath != null) {
                            // The encoded string is stored in filePath, and uploadPics sends it as
                            // the ImgBase64Data payload.
                            item.filePath = filePath;
                            processPicsFrom(data, index + 1, type, content);
                        }
                    }
                });
            }
        } else {
            uploadPics(data, type, content);
        }
    }

    /**
     * Only items without an upload result are sent; if none are pending, the stored records are
     * submitted directly with no upload request.
     */
    public final void uploadPics(final List<UploadImageItem> data, final String type, final String content) {
        List<UploadImageItem> pending = new ArrayList<>();
        for (UploadImageItem item : data) {
            if (!item.isUploaded())
                pending.add(item);
        }
        if (pending.isEmpty()) {
            List<UploadPicRes.Data.imgurlData> datas = new ArrayList<>(data.size());
            for (UploadImageItem item : data) {
                datas.add(item.uploadedData);
            }
            submitOrder(datas, type, content);
            return;
        }
        final List<UploadPicRequest.ImgBase64Data> toUpload = new ArrayList<>(pending.size());
        for (UploadImageItem item : pending) {
            toUpload.add(new UploadPicRequest.ImgBase64Data(item.filePath));
        }
        loadingLive.setValue("正在上传图片...");
        RequestSender.send(new AddReBackImgsReq(toUpload)).observe(getEventLive(),
                new Observer<UploadPicRes>() {
                    @Override
                    public void onChanged(UploadPicRes res) {
                        loadingLive.setValue(null);
                        if (!(res != null && res.isSuccess()))
                            return;
                        if (res.Data == null || res.Data.imgurllist == null || res.Data.imgurllist.size() == 0) {
                            return;
                        }
                        // 把上传结果保存
                        if (pending.size() == res.Data.imgurllist.size()) {
                            for (int i = 0; i < res.Data.imgurllist.size(); i++) {
                                pending.get(i).uploadedData = res.Data.imgurllist.get(i);
                            }
                        }
                        // The submitted list puts the newly returned records first and earlier
                        // uploads after them. Example: data [A uploaded, B, C] with response [b,
                        // c] submits [b, c, a].
                        List<UploadPicRes.Data.imgurlData> datas = new ArrayList<>(res.Data.imgurllist);
                        List<UploadImageItem> uploadedItems = new ArrayList<>(data);
                        uploadedItems.removeAll(pending);
                        for (UploadImageItem item : uploadedItems) {
                            datas.add(item.uploadedData);
                        }

                        submitOrder(datas, type, content);
                    }
                });
    }
}
