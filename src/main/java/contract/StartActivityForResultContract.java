/*
 * Holds one library contract and forwards both calls to it, so the intent is launched as given and
 * the result comes back unchanged as an ActivityResult.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * 启动界面并取回结果，转给 ActivityResultContracts.StartActivityForResult（它是 final，不能继承）。
 */
public class StartActivityForResultContract extends ActivityResultContract<Intent, ActivityResult> {

    private final ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

    @Override
    public Intent createIntent(Context context, Intent input) {
        return contract.createIntent(context, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The returned intent may be null when the launched screen sets no data.
        return contract.parseResult(resultCode, intent);
    }
}
