/*
 * Decrypts Base64 text with Triple DES in ECB mode with PKCS5 padding, using the class's built-in
 * key, and returns the plaintext read as UTF-8.
 */
package com.melterel.network.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES解密：服务器返回的Base64密文(DESede/ECB/PKCS5Padding)
 */

public class DES3Model {

    private static final String KEY = "PLACEHOLDER_KEY_24_BYTES";

    /**
     * Throws when the text is not Base64 or does not decrypt with the key.
     */
    public static String decode(String encryptText) throws Exception {
        // The key is rebuilt on every call from the constant's UTF-8 bytes; DESedeKeySpec takes
        // the first 24 bytes and throws if there are fewer.
        SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // A wrong key or a cut-off text fails here in doFinal, with a padding or block-size
        // exception.
        byte[] decrypted = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }
}
