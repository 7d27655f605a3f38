// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves: the listener of a
// QQ login/share result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
