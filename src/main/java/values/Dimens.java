/*
 * Holds the resource id of the default gap dimension as a constant.
 */
package values;

import androidx.annotation.DimenRes;

public abstract class Dimens {

    /**
     * 默认间距
     */
    public static final @DimenRes
    int default_gap = 2131165286;

}
