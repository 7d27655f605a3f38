/*
 * Lifecycle states of an edit-list image; only the in-progress and failed states carry a desc
 * label, and the rest leave it null.
 */
package com.elvelin.framework.submit_resources.edit;

public enum ImageState {
    TO_BE_HANDLED, HANDLING("处理中"), HANDLED_FAIL("处理失败"), UPLOADING("上传中"), UPLOADED_SUCCESS, UPLOADED_FAIL("上传失败");
    public String desc;

    private ImageState(){}

    private ImageState(String desc){
        this.desc = desc;
    }
}
