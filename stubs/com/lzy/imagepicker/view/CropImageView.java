// Stand-in for com.lzy.imagepicker.view.CropImageView (jeasonlzy ImagePicker): only its Style enum.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
