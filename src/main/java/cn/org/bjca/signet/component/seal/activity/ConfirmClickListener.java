/*
 * Encodes the bitmap shown in the signature image view as PNG and then as Base64. It returns the
 * text under BUNDLE_KEY_SIGN_IMAGE with result code 18, which the launching activity reads as a
 * finished signature.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

class ConfirmClickListener
    implements View.OnClickListener
{
    final CaptureSignActivity activity;

    public ConfirmClickListener(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onClick(View v)
    {
        // The cast throws if the view holds any drawable other than a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable)CaptureSignActivity.getSignImageView(activity).getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte bytes[] = stream.toByteArray();
        // Flag 0 is Base64.DEFAULT, so the encoded text contains line breaks.
        String resultBase64 = Base64.encodeToString(bytes, 0);
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_SIGN_IMAGE", resultBase64);
        activity.setResult(18, intent);
        activity.finish();
    }
}
