/*
 * Wraps a single string payload in a response that can be parcelled. Only Data is written and
 * read, in the same order, and CREATOR rebuilds each instance through the Parcel constructor.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class StringResponse extends BaseResponse implements Parcelable {
    public String Data;

    /**
     * Reads Data back in the same order that writeToParcel wrote it.
     */
    public StringResponse(Parcel in) {
        Data = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Data);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<StringResponse> CREATOR = new Creator<StringResponse>() {
        public StringResponse createFromParcel(Parcel source) {
            return new StringResponse(source);
        }

        public StringResponse[] newArray(int size) {
            return new StringResponse[size];
        }
    };
}
