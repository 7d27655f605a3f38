package com.elvelin.framework.base;

/**
 * View side of an MVP pair. The loading id tells the view which indicator to show or stop.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);

    P getPresenter();

    void showLoading(int loadingId);

    void stopLoading(int loadingId);

    void showMsg(String msg);
}
