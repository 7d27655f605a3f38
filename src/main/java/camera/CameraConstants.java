/*
 * Holds a camera directory name and its full path; the path is built once at class load from
 * FileUtils.getRootPath() and ends with a file separator.
 */
package camera;

import java.io.File;

import com.wildma.idcardcamera.utils.FileUtils;

public abstract class CameraConstants {
  public static final String CAMERA_DIR_NAME = "WildmaIDCardCamera" + File.separator;
  public static final String CAMERA_DIR_PATH =
          FileUtils.getRootPath()
                  + File.separator +CAMERA_DIR_NAME;
}
