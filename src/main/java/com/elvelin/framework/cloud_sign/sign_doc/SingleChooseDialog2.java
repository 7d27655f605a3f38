package com.elvelin.framework.cloud_sign.sign_doc;

import java.io.Serializable;

/**
 * Choice items for the single-choice pickers: each item shows its name.
 */
public class SingleChooseDialog2 {

    public interface Item extends Serializable {
        String getName();
    }
}
