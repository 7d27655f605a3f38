/*
 * Picture callback whose onPictureTaken ignores the delivered image bytes and the camera.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {
    final CaptureIdCardActivity activity;

    public EmptyPictureCallback(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
