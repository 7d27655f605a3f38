/*
 * Returns the shared icon manager, typed as the IIconsManager interface.
 */
package com.elvelin.framework.etc.icons;

import android.content.Context;

public abstract class IconsManagerProvider {

    public static IIconsManager getIconsManager(Context context){
        return IconsManagerImpl.getInstance(context);
    }
}
