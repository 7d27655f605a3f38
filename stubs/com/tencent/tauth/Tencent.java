// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves. Without the SDK no
// QQ share can have been made, so a result handed back is reported to the listener as cancelled.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) listener.onCancel();
        return false;
    }
}
