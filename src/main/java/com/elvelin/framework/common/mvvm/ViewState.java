/*
 * A UiEvent under another name; of(data) wraps data in a DONE event.
 */
package com.elvelin.framework.common.mvvm;

/**
 * 同 UiEvent，可直接交给 BaseViewModel.emitState。
 */
public class ViewState extends UiEvent {

    public ViewState(int code, Object data) {
        super(code, data);
    }

    public static ViewState of(Object data) {
        return new ViewState(DONE, data);
    }
}
