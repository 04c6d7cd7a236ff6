/*
 * Static AES/CBC decryption of Base64 text, using UTF-8 key and IV strings.
 */
package com.decoder.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the cloud's device list: the list arrives as Base64 of AES/CBC/PKCS5Padding, with the
 * key and the IV sent beside it.
 */
public class AESUtils {

    /** Decrypts Base64 data; an empty string when it can't be decrypted. */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32 and the IV's 16. Otherwise init
            // throws and the method returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
