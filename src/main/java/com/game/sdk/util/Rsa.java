/*
 * getMD5 returns the MD5 digest of the text as 32 lower-case hex characters, or an empty string on
 * any exception.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

public class Rsa {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x keeps the leading zero of small bytes, so 0x0a gives "0a". A negative byte
            // prints as two unsigned digits, so -1 gives "ff".
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
