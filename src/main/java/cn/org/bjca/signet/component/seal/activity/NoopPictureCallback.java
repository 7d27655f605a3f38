/*
 * A picture callback whose onPictureTaken does nothing with the bytes it receives, so no
 * processing follows for that picture stage.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.hardware.Camera;

class NoopPictureCallback
    implements Camera.PictureCallback
{

    final CaptureSignActivity activity;

    public NoopPictureCallback(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onPictureTaken(byte data[], Camera camera)
    {
    }
}
