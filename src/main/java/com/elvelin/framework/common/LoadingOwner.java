/*
 * A screen or view model that reports and sets its loading state.
 */
package com.elvelin.framework.common;

/**
 * 能显示加载状态的界面或视图模型。
 */
public interface LoadingOwner {

    boolean isLoading();

    void setLoading(boolean loading);
}
