/*
 * Lets a two-value pair serve as an id/name entry, taking the id from the first value's text and
 * the name from the second's.
 */
package com.elvelin.framework.cloud_sign;

import androidx.core.util.Pair;

import java.io.Serializable;

public class APair<F, S> extends Pair<F, S> implements Serializable, ListDialog.IdName {
    public APair(F first, S second) {
        super(first, second);
    }

    @Override
    public String getId() {
        // A null first value throws a NullPointerException here.
        return this.first.toString();
    }

    @Override
    public String getName() {
        return this.second.toString();
    }
}
