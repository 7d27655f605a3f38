/*
 * After any autofocus pass, successful or not, schedules 222 for 300 ms later if capture is still
 * ready, so CaptureHandler takes the picture.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;

class RetryFocusCallback implements Camera.AutoFocusCallback {
    final CaptureIdCardActivity activity;

    public RetryFocusCallback(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (CaptureIdCardActivity.isCaptureReady(this.activity)) {
            CaptureIdCardActivity.getCaptureHandler(this.activity).sendEmptyMessageDelayed(222, 300L);
        }

    }
}
