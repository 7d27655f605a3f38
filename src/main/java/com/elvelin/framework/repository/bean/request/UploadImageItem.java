/*
 * Tracks one image through upload: its local Uri and path, and the server's reply once it is
 * uploaded.
 */
package com.elvelin.framework.repository.bean.request;

import android.net.Uri;

import com.elvelin.framework.repository.bean.response.UploadPicRes;
import com.elvelin.framework.submit_resources.edit.Image;
import com.elvelin.framework.util.StringUtil;

public class UploadImageItem {

    public UploadPicRes.Data.imgurlData uploadedData;//上传成功后返回的图片信息
    public Uri localUri;//本地图片Uri

    public String filePath;//图片本地路径

    public UploadImageItem(Uri localUri) {
        this.localUri = localUri;
    }

    /**
     * 通过Uri和上传结果判断是否是同一张图片
     */
    public boolean isSameImage(UploadImageItem item) {
        // Two items match when both Uris are null or have the same string form and their upload
        // states also match: both not uploaded, or both uploaded with the same imgurl. For
        // example, the same Uri with one item uploaded and one not gives false.
        if (localUri == null && item.localUri == null
                || localUri != null && item.localUri != null && localUri.toString().equals(item.localUri.toString())) {
            if (uploadedData == null && item.uploadedData == null) {
            } else if (uploadedData == null || item.uploadedData == null) {
                return false;
            } else if (!uploadedData.imgurl.equals(item.uploadedData.imgurl)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public Image.LocalRemoteUrl toLocalRemoteUrl() {
        Image.LocalRemoteUrl localRemoteUrl = new Image.LocalRemoteUrl();
        // Either side may be null, so an item that is not uploaded yields only a local value.
        localRemoteUrl.local = localUri == null ? null : localUri.toString();
        localRemoteUrl.remote = uploadedData != null ? uploadedData.imgurl : null;
        return localRemoteUrl;
    }


    public boolean isUploaded() {
        // A reply with an empty imgurl still counts as not uploaded.
        return uploadedData != null && StringUtil.isNotEmpty(uploadedData.imgurl);
    }


    public boolean hasValidPath() {
        // Only checks that a path string is set, not that the file exists.
        return StringUtil.isNotEmpty(filePath);
    }

}
