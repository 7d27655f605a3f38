/*
 * One-shot event from a view model to its screen: code picks the kind and data carries any
 * payload.
 */
package com.elvelin.framework.common.mvvm;

/**
 * BaseViewModel 发给界面的一次性事件：code 是种类，data 是附带的数据。
 * 2 = 提示（data 为文字或字符串资源），4 = 完成/成功，5 = 失败，其他由各界面自定。
 */
public class UiEvent {
    public static final int MESSAGE = 2;
    public static final int DONE = 4;
    public static final int FAIL = 5;

    public final int code;
    public final Object data;

    public UiEvent(int code) {
        this(code, null);
    }

    public UiEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    /**
     * success, finish and ofData all use DONE, so a screen cannot tell them apart by code, only by
     * whether data is null.
     */
    public static UiEvent success() {
        return new UiEvent(DONE);
    }

    public static UiEvent finish() {
        return new UiEvent(DONE);
    }

    public static UiEvent ofData(Object data) {
        return new UiEvent(DONE, data);
    }

    public static UiEvent failure() {
        return new UiEvent(FAIL);
    }

    public static UiEvent message(Object msg) {
        return new UiEvent(MESSAGE, msg);
    }
}
