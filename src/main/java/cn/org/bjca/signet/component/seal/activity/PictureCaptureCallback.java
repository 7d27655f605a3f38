/*
 * Passes the bytes of each taken picture as the only argument to a new PictureProcessTask of the
 * capture activity, so the work runs in that task and not in the camera callback.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.hardware.Camera;

class PictureCaptureCallback
    implements Camera.PictureCallback
{

    final CaptureSignActivity activity;

    public PictureCaptureCallback(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onPictureTaken(byte data[], Camera camera)
    {
        activity.new PictureProcessTask(null).execute(new byte[][] {data });
    }
}
