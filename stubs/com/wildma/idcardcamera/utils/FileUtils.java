// Stand-in for the ID-card camera library's FileUtils, which no registry serves:
// only the member the app calls.
package com.wildma.idcardcamera.utils;

import android.os.Environment;

public class FileUtils {

    /** The root of the shared storage, under which the camera keeps its folder. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
