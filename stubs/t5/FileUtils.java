// Stand-in for the ID-card camera library's FileUtils (minified as t5), which no registry serves:
// only the member the app calls.
package t5;

import android.os.Environment;

public class FileUtils {

    /** The root of the shared storage, under which the camera keeps its folder. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
