/*
 * Exposes a specification group's key, display name and value list.
 */
package com.elvelin.framework.ui22.goods.detail;

import java.util.List;

public interface ISkuParam {
    String getParamKeyId();

    String getParamKeyName();

    List<Object> getValues();
}
