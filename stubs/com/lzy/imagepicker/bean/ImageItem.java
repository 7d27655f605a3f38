// Stand-in for com.lzy.imagepicker.bean.ImageItem (jeasonlzy ImagePicker): a picked image's path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
