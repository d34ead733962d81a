package com.ellalio.healthbus.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES/ECB/PKCS5Padding using a fixed 128-bit key.
 * The encrypted bytes are returned Base64-encoded.
 */

public class AesUtil {


    static String key = "AES_KEY_16_BYTES";

    public static String encrypt(String input) throws Exception {

        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(input.getBytes("utf-8"));

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
