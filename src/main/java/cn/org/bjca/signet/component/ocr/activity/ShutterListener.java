/*
 * Camera shutter callback whose onShutter body is empty.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
    final CaptureIdCardActivity activity;

    public ShutterListener(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onShutter() {
    }
}
