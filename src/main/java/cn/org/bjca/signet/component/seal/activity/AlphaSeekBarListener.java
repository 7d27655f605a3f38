/*
 * Applies the seek bar position as the signature image's alpha only when the user lets go of the
 * thumb, then starts an AlphaAdjustTask on the activity's captured bitmap.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.widget.SeekBar;

class AlphaSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    final CaptureSignActivity activity;

    public AlphaSeekBarListener(CaptureSignActivity captureSignActivity)
    {
        activity = captureSignActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // 将0-100的进度换算为0-255的透明度
        CaptureSignActivity.setAlpha(activity, (int)(((float)seekBar.getProgress() / 100F) * 255F));
        activity.new AlphaAdjustTask(CaptureSignActivity.getCapturedBitmap(activity)).execute(new Void[] {
            null
        });
    }
}
