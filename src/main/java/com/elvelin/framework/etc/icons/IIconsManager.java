package com.elvelin.framework.etc.icons;

import androidx.lifecycle.LiveData;

public interface IIconsManager {

    /**
     * Derives the name of the unselected variant, e.g. "home" gives "home_gray".
     */
    String getGrayImgName(String name);

    /**
     * 根据名字获取指定图标。
     *
     * 未选中状态的图标为空时，使用选中状态的图标
     * @param name1 选中状态时
     * @param name2 未选中状态时
     * @return LD<StateListDrawable>
     */
    LiveData getIco(String name1,String name2);

    /**
     * 根据名字获取指定图标。
     *
     *  @param name 图标名
     *  @param isSelected 控件状态
     */
    LiveData getIco(String name, boolean isSelected);


    void removeIco(String name);
}
