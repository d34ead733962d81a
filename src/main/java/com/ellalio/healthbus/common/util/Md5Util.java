/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.ellalio.healthbus.common.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String value) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] chars = value.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char is narrowed to its low 8 bits, so the text is hashed as one byte per char
            // rather than as UTF-8.
            bytes[i] = (byte) chars[i];
        }

        byte[] md5Array = messageDigest.digest(bytes);
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < md5Array.length; i++) {
            int digestInt = md5Array[i] & 0xff;

            // Values below 16 get a leading zero so every byte gives two digits; 0x0a becomes
            // "0a", not "a".
            if (digestInt < 16) {
                md5StrBuff.append("0");
            }

            md5StrBuff.append(Integer.toHexString(digestInt));
        }

        return md5StrBuff.toString();
    }

}
