/*
 * Receives the captured picture bytes, marks capture ready again and stops the preview. It then
 * hands the bytes to CaptureHandler as message 333 for decoding and OCR; null data is ignored.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.hardware.Camera;
import android.os.Message;

class PictureTakenCallback implements Camera.PictureCallback {
    final CaptureIdCardActivity activity;

    public PictureTakenCallback(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null) {
            // Setting captureReady again undoes the clear made when 222 took the picture, so a
            // later 222 can shoot.
            CaptureIdCardActivity.setCaptureReady(this.activity, true);
            CaptureIdCardActivity.setPreviewing(this.activity, false);
            CaptureIdCardActivity.getCamera(this.activity).stopPreview();
            Message message = Message.obtain();
            message.what = 333;
            message.obj = data;
            CaptureIdCardActivity.getCaptureHandler(this.activity).sendMessage(message);
            CaptureIdCardActivity.setAutoFocusing(this.activity, false);
        }

    }
}
