/*
 * Counts successful autofocus passes in the activity's focusCount. Only the first success, or any
 * failure, sends 110 so that CaptureHandler starts another autofocus pass.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;

class FocusCountCallback implements Camera.AutoFocusCallback {
    final CaptureIdCardActivity activity;

    public FocusCountCallback(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            CaptureIdCardActivity captureActivity = this.activity;
            // With focusCount at 0, a success raises it to 1 and refocuses once; later successes
            // stop the loop.
            captureActivity.focusCount++;
            if (this.activity.focusCount <= 1) {
                CaptureIdCardActivity.getCaptureHandler(this.activity).sendEmptyMessage(110);
            }
        } else {
            CaptureIdCardActivity.getCaptureHandler(this.activity).sendEmptyMessage(110);
        }

    }
}
