/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters, two per digest byte.
 */
package com.fa158.baoma.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * 返回字符串的 32 位小写 MD5
     */
    public static String MD5(String s) {
        try {
            // Hashing UTF-8 bytes gives the same digest for non-ASCII text on any device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte into 0 to 255, so byte -1 prints as ff, and %02x
                // pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires MD5 and UTF-8 on every platform, so these are wrapped as unchecked
            // rather than declared.
            throw new RuntimeException(e);
        }
    }
}
