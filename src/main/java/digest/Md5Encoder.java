/*
 * Gets a new MessageDigest per call and keeps no state between calls.
 */
package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a byte array as lower-case hex.
 */
public class Md5Encoder {
    public String encode(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Each of the 16 digest bytes becomes two digits, 32 in all; a negative byte prints
            // unsigned, e.g. -1 gives ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
