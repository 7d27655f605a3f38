/*
 * Holds a LiveData observer that passes on only successful replies: onChanged filters, then
 * onResponse calls onSuccess.
 */
package com.elvelin.framework.webservices;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;

public class ApiCallbacks {

    /**
     * 只在返回成功时回调；失败（null 或 Code 不是成功）时不回调。
     * 子类覆盖 onResponse 或 onSuccess 其中之一。
     */
    public static class ResponseCallback<T extends BaseResponse> implements Observer<T> {
        @Override
        public void onChanged(T t) {
            // Null is checked first, so isSuccess is never called on a missing reply.
            if (t != null && t.isSuccess()) {
                onResponse(t);
            }
        }

        /**
         * An override that skips super.onResponse never reaches onSuccess.
         */
        public void onResponse(T t) {
            onSuccess(t);
        }

        public void onSuccess(@NonNull T t) {
        }
    }
}
