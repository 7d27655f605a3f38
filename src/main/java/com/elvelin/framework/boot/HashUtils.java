/*
 * Hashes a UTF-8 string with Guava's MD5 and returns the digest as lowercase hex; login hashes
 * passwords with it.
 */
package com.elvelin.framework.boot;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public abstract class HashUtils {
    public static HashFunction hasher = Hashing.md5();

    public static String hashString(String _str) {
        return hasher.newHasher()
            .putString(_str, com.google.common.base.Charsets.UTF_8)
            .hash()
            .toString();
    }
}
