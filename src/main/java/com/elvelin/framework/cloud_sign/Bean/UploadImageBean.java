/*
 * Describes one image to upload, with its type, style, local path, phone and upload status, and
 * can pass between Android components either serialized or parcelled.
 */
package com.elvelin.framework.cloud_sign.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadImageBean implements Serializable, Parcelable {
    public int type;
    public int style;
    public String path;
    public String phone;

    public boolean uploadSuccess;

    public UploadImageBean(int type, int style, String path) {
        this.type = type;
        this.style = style;
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.style);
        dest.writeString(this.path);
        dest.writeString(this.phone);
        // The boolean is stored as a single byte, 1 for true and 0 for false, and the reading
        // constructor treats any non-zero byte as true.
        dest.writeByte(this.uploadSuccess ? (byte) 1 : (byte) 0);
    }

    /**
     * No path is set here and uploadSuccess starts true, so this form marks an image already
     * counted as uploaded.
     */
    public UploadImageBean(int type, int style) {
        this.type = type;
        this.style = style;
        this.uploadSuccess = true;
    }

    public UploadImageBean(int type, int style, String path, boolean uploadSuccess) {
        this.type = type;
        this.style = style;
        this.path = path;
        this.uploadSuccess = uploadSuccess;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing either order alone
     * would shift every later value.
     */
    public UploadImageBean(Parcel in) {
        this.type = in.readInt();
        this.style = in.readInt();
        this.path = in.readString();
        this.phone = in.readString();
        this.uploadSuccess = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UploadImageBean> CREATOR = new Parcelable.Creator<UploadImageBean>() {
        @Override
        public UploadImageBean createFromParcel(Parcel source) {
            return new UploadImageBean(source);
        }

        @Override
        public UploadImageBean[] newArray(int size) {
            return new UploadImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
