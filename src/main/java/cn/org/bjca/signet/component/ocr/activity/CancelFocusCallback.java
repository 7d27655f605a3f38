/*
 * Cancels the camera's autofocus as soon as a focus pass reports, whether or not it succeeded.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;

class CancelFocusCallback implements Camera.AutoFocusCallback {
    final CaptureIdCardActivity activity;

    public CancelFocusCallback(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        camera.cancelAutoFocus();
    }
}
