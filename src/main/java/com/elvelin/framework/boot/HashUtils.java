package com.elvelin.framework.boot;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public abstract class HashUtils {
    public static HashFunction hasher = Hashing.a();

    public static String hashString(String _str) {
        return hasher.newHasher()
            .putString(_str, com.google.common.base.Charsets.c)
            .hash()
            .toString();
    }
}
