package com.elvelin.framework.ui22.goods.detail;

import java.io.Serializable;

/**
 * The value a SKU has for one spec (KindId is the spec's Key).
 */
public class SkuParamKeyAndValue implements Serializable {
    public String KindId;
    public String ValueName;

    public SkuParamKeyAndValue() {
    }

    public SkuParamKeyAndValue(String kindId, String valueName) {
        KindId = kindId;
        ValueName = valueName;
    }
}
